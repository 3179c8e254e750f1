package com.lantalio.atom.meglive.facelib.network.base;

/**
 * Receives the outcome of a face library request on the main thread: exactly one of the two
 * methods per request.
 */
public abstract class NetListener {

    /** The server answered; message.body holds the response text. */
    public abstract void onMsgSearchComplete(NetMessage message);

    /** No usable answer (no connection, or an HTTP error status). */
    public abstract void onNetError(NetMessage message);
}
