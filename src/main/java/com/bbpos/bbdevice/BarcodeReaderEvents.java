package com.bbpos.bbdevice;

/**
 * The events of an attached barcode reader.
 */
final class BarcodeReaderEvents {
    /**
     * Callbacks for the barcode reader's connection state and for each scanned code it returns.
     */
    interface BarcodeListener {
        void onBarcodeReaderConnected();

        void onBarcodeReaderDisconnected();

        void onReturnBarcode(String barcode);
    }

    private BarcodeReaderEvents() {
    }
}
