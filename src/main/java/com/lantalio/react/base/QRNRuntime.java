package com.lantalio.react.base;

/**
 * Holds the QRN configuration the app set at start (ReactSdk.init) for the whole process.
 */
public class QRNRuntime {

    private static final QRNRuntime INSTANCE = new QRNRuntime();

    private volatile QRNConfigure mQRNConfigure;

    private QRNRuntime() {
    }

    public static QRNRuntime getInstance() {
        return INSTANCE;
    }

    public QRNConfigure getQRNConfigure() {
        return mQRNConfigure;
    }

    public void setQRNConfigure(QRNConfigure configure) {
        mQRNConfigure = configure;
    }
}
