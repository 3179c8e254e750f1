/*
 * Checks the QR code jobs reached by Bus name once BusManager is initialised with BusInit: the
 * scan page's class is looked up, a link is turned into a QR bitmap and decoded back to the same
 * string, and both a blank picture and an unknown job name give null.
 */
package com.elvalio.atom.qrcode.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.elvalio.atom.qrcode.QrScanActivity;

import ctrip.android.bus.Bus;
import ctrip.android.bus.BusManager;
import ctrip.common.bus.BusInit;
import ctrip.foundation.FoundationContextHolder;

/** The QR code jobs other parts reach by Bus name "qrcode/..." (gallery, H5, RN, scheme handler). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QRCodeBusObjectTest {

    @Test
    public void createAndDecodeQrImageThroughBus() {
        FoundationContextHolder.setContext(RuntimeEnvironment.getApplication());
        BusManager.init(new BusInit()); // as AppInitializer.initBus does
        assertEquals(QrScanActivity.class, Bus.callData(null, "qrcode/getQRScanActivity"));

        // The link holds query separators and a percent-escaped character, so the round trip shows
        // they come back exactly as given, not decoded or cut.
        String url = "https://m.ctrip.com/webapp/a?b=1&c=%E4%B8%AD";
        Bitmap qr = (Bitmap) Bus.callData(null, "qrcode/createQRImage", url);
        assertNotNull(qr);
        assertEquals(url, Bus.callData(null, "qrcode/decodeBitmap2Url", qr));

        // a picture without a code decodes to nothing
        Bitmap blank = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        // An all-white image has no code in it, so decoding gives null rather than an empty
        // string.
        blank.eraseColor(0xffffffff);
        assertNull(Bus.callData(null, "qrcode/decodeBitmap2Url", blank));
        // A job name nothing answers to also gives null instead of throwing.
        assertNull(Bus.callData(null, "qrcode/noSuchJob"));
    }
}
