package com.megvii.megcardquality;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Rect;

import com.megvii.megcardquality.bean.CardDetectConfig;
import com.megvii.megcardquality.bean.CardResultType;
import com.megvii.megcardquality.bean.ImageType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The card quality detector's result rules. The native detector is absent here, as on a device
 * whose library fails to load; release() is not called after init as it posts its log to Megvii.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MegCardDetectManagerTest {

    @Test
    public void detectionAnswersInitOrParameterErrorsAndNeverAnEmptyResult() {
        MegCardDetectManager manager = MegCardDetectManager.getInstance();
        Application app = RuntimeEnvironment.getApplication();
        byte[] frame = new byte[640 * 480 * 3 / 2];

        // Before any init: nothing to detect with, nothing to release, no config to update.
        assertEquals(CardResultType.CardQualityFailedInitError,
                manager.cardDetect(frame, 640, 480, ImageType.MegCard_ImageType_NV21, null).cardResultType);
        assertEquals(CardResultType.CardQualityFailedInitError, manager.release().cardResultType);
        assertEquals(CardResultType.CardQualityFailedInitError, manager.updateConfigInfo(null).cardResultType);
        // Missing inputs to init.
        assertEquals(CardResultType.CardQualityFailedInitError,
                manager.init(app, new CardDetectConfig(), new byte[0]).cardResultType);
        assertEquals(CardResultType.CardQualityFailedInitError, manager.init(null, new CardDetectConfig(), new byte[]{1}).cardResultType);

        // The native detector cannot start: init must say so.
        assertEquals(CardResultType.CardQualityFailedInitError,
                manager.init(app, new CardDetectConfig(), new byte[]{1}).cardResultType);

        // With a config, bad frames and regions are parameter errors, before the detector is asked.
        assertEquals(CardResultType.CardQualityFailedParameterError,
                manager.cardDetect(frame, 640, 480, ImageType.MegCard_ImageType_NV21, new Rect(0, 0, 641, 480)).cardResultType);
        assertEquals(CardResultType.CardQualityFailedParameterError,
                manager.cardDetect(frame, 640, 480, ImageType.MegCard_ImageType_NV21, new Rect(-1, 0, 10, 10)).cardResultType);
        assertEquals(CardResultType.CardQualityFailedParameterError,
                manager.cardDetect(null, 640, 480, ImageType.MegCard_ImageType_NV21, null).cardResultType);
        assertEquals(CardResultType.CardQualityFailedParameterError,
                manager.cardDetect(Bitmap.createBitmap(64, 48, Bitmap.Config.RGB_565), null).cardResultType);
        // A valid frame reaches the detector, which has no handle: init error.
        assertEquals(CardResultType.CardQualityFailedInitError,
                manager.cardDetect(frame, 640, 480, ImageType.MegCard_ImageType_NV21, new Rect(0, 0, 640, 480)).cardResultType);
    }
}
