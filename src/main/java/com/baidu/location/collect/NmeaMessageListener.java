/*
 * Forwards each NMEA sentence from the platform to the owning LocationService's handler as message
 * 5, with the sentence as its object; the timestamp is not passed on.
 */
package com.baidu.location.collect;

import android.location.OnNmeaMessageListener;
import android.os.Message;

/**
 * 将接收到的NMEA信息转发给LocationService的Handler
 */
public class NmeaMessageListener implements OnNmeaMessageListener {
    final LocationService owner;

    NmeaMessageListener(LocationService service) {
        owner = service;
    }

    /**
     * 接收到nmea信息
     */
    @Override
    public void onNmeaMessage(String nmea, long timestamp) {
        // Sentences are dropped while the service has no handler.
        if (owner.handler != null) {
            Message msg = owner.handler.obtainMessage(5, nmea);
            owner.handler.sendMessage(msg);
        }
    }
}
