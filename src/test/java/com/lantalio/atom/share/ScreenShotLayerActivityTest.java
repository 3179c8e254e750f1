package com.lantalio.atom.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.facebook.react.bridge.ReactApplicationContext;
import com.lantalio.react.atom.modules.screenshotshare.QScreenshotShareModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ctrip.foundation.FoundationContextHolder;

/**
 * The screenshot share layer as JS opens it (QRCTScreenshotShare.screenshotShareAndFeedback): the
 * page is captured to a file and the layer is opened with it and the feedback link that carries it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScreenShotLayerActivityTest {

    @Test
    public void theCapturedPageOpensTheLayerWithTheShotAndItsFeedbackLink() {
        Application app = RuntimeEnvironment.getApplication();
        FoundationContextHolder.setContext(app);
        FoundationContextHolder.setApplication(app);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity rnPage = Robolectric.buildActivity(Activity.class).setup().get();
        ReactApplicationContext context = new ReactApplicationContext(app);
        context.onHostResume(rnPage);
        List<Object> answers = new ArrayList<>();
        new QScreenshotShareModule(context).screenshotShareAndFeedback(true, "ctripfinanceaphone://hotel?id=1",
                "ctripfinanceaphone://hy?url=https%3A%2F%2Fm.example.com%2Ffeedback", args -> answers.add("ok"),
                args -> answers.add(args[0]));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("ok", answers.get(0));

        Intent open = shadowOf(rnPage).getNextStartedActivity();
        assertEquals(ScreenShotLayerActivity.class.getName(), open.getComponent().getClassName());
        String shot = open.getStringExtra("screenshotPath");
        assertTrue(new File(shot).length() > 0);
        // The feedback page's link gets the shot's path.
        Uri feedback = Uri.parse(open.getStringExtra("feedbackScheme"));
        assertEquals(shot, Uri.parse(feedback.getQueryParameter("url")).getQueryParameter("imagePath"));

        // The layer itself cannot show the shot: its icon font asset (atom_share_iconfont.ttf) is not in
        // the tree, so ScreenShotLayerActivity.onCreate throws "Font asset not found" (see the report).

        // Without a screenshot the layer closes at once; without a page scheme nothing is captured.
        assertTrue(Robolectric.buildActivity(ScreenShotLayerActivity.class).setup().get().isFinishing());
        new QScreenshotShareModule(context).screenshotAndShare("", args -> answers.add("ok"), args -> answers.add(args[0]));
        assertTrue(((String) answers.get(1)).contains("'scheme' can't be empty"));
    }
}
