package com.lantalio.pay.inner.nfc;

/**
 * Receives the events of an NFC card read; FINISHED carries the {@link ICCard} read (or none).
 */
public interface ICCardReaderListener {
    void onReadEvent(SPEC.EVENT event, Object... params);
}
