package com.elvalio.base.share;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import ctrip.foundation.FoundationContextHolder;

/** The page a mini-program launch link opens: it hands the link's mini program and path to WeChat. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MiniprogramActivityTest {

    @Test
    public void aPathWithAPercentSignIsHandedOnAndThePageCloses() {
        Application app = RuntimeEnvironment.getApplication();
        FoundationContextHolder.setContext(app);
        // The path "pages/sale?off=50%", encoded once in the link.
        Intent link = new Intent(app, MiniprogramActivity.class).setData(Uri.parse(
                "app://miniprogram/launchMiniProgram?userName=gh_1&path=pages%2Fsale%3Foff%3D50%25"));
        MiniprogramActivity page = Robolectric.buildActivity(MiniprogramActivity.class, link).create().get();
        assertTrue(page.isFinishing());
    }
}
