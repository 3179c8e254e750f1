package com.lantalio.atom.meglive.facelib.util;

import com.lantalio.atom.meglive.facelib.network.request.TraceRequest;

/** Sends one trace request when run; FaceLibLog runs it on its own thread. */
final class TraceSender implements Runnable {

    private final TraceRequest request;

    TraceSender(TraceRequest request) {
        this.request = request;
    }

    @Override
    public void run() {
        try {
            request.send();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
