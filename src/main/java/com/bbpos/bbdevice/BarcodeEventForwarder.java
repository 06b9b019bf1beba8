package com.bbpos.bbdevice;

final class BarcodeEventForwarder implements BarcodeReaderEvents.BarcodeListener {
	private BBDeviceController controller;

	BarcodeEventForwarder(BBDeviceController bBDeviceController) {
		this.controller = bBDeviceController;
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
	public void onReturnBarcode(String str) {
		this.controller.handleBarcodeResult(str);
	}
}
