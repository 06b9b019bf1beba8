/*
 * Relays barcode reader events to the BBDeviceController given at construction: each of the three
 * listener callbacks calls the matching controller handler, passing the scanned barcode on
 * unchanged.
 */
package com.bbpos.bbdevice;

final class BarcodeEventForwarder implements BarcodeReaderEvents.BarcodeListener {
	private BBDeviceController controller;

	BarcodeEventForwarder(BBDeviceController controller) {
		this.controller = controller;
	}

	@Override
	public void onBarcodeReaderConnected() {
		this.controller.handleBarcodeReaderConnected();
	}

	@Override
	public void onBarcodeReaderDisconnected() {
		this.controller.handleBarcodeReaderDisconnected();
	}

	@Override
	public void onReturnBarcode(String barcode) {
		this.controller.handleBarcodeResult(barcode);
	}
}
