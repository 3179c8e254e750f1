/*
 * Runs the looper thread that hosts DecodeHandler. getHandler waits on a one-shot latch until run
 * has created the handler, so callers receive it only after it exists.
 */
package com.elvalio.atom.qrcode.decode;

import android.os.Handler;
import android.os.Looper;

import com.elvalio.atom.qrcode.CaptureActivity;

import java.util.concurrent.CountDownLatch;

/**
 * This thread does all the heavy lifting of decoding the images.
 */
public final class DecodeThread extends Thread {

	private final CaptureActivity activity;
	private final CountDownLatch handlerReady;
	private Handler handler;

	DecodeThread(CaptureActivity activity) {
		this.activity = activity;
		this.handlerReady = new CountDownLatch(1);
	}

	Handler getHandler() {
		try {
			// If the wait is interrupted, the handler returned may still be null.
			handlerReady.await();
		} catch (InterruptedException ie) {
		}
		return handler;
	}

	@Override
	public void run() {
		Looper.prepare();
		handler = new DecodeHandler(activity);
		handlerReady.countDown();
		Looper.loop();
	}

}
