/*
 * Receives barcode-read events: start, timeout, or the returned barcode string.
 */
package com.bbpos.bbdevice;

interface BarcodeCallback {
	void onStart();
	void onTimeout();
	void onReturnBarcode(String barcode);
}
