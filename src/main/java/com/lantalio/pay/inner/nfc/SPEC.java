package com.lantalio.pay.inner.nfc;

/**
 * Names used by the NFC card reader: the events it reports and the properties it reads.
 */
public final class SPEC {

    private SPEC() {
    }

    /** Stages of a read, reported to {@link ICCardReaderListener}. */
    public enum EVENT {
        IDLE, READING, FINISHED, ERROR
    }

    /** Properties an application on the card may hold. */
    public enum PROP {
        SERIAL, HOLDER_NAME, HOLDER_ID, DATE
    }
}
