/*
 * Shows that two file inputs answered through the chooser sheet keep their own callbacks. One is
 * handed over by doShowFileChooserV2 with an activity, the other by doShowFileChooser with a
 * fragment and web view. Each waits on the sheet shown as the latest dialog. The camera row starts
 * OpenCameraActivity, and handleCameraResult later delivers the photo.
 */
package ctrip.android.view.h5.input;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.ValueCallback;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import com.elvalio.atom.uc.hytive.page.CFHyWebActivityV2Test;

import ctrip.android.basebusiness.ui.ActionSheet;
import ctrip.android.view.h5.view.H5Container;
import ctrip.android.view.h5.view.H5ContainerTest;
import ctrip.foundation.FoundationContextHolder;

/** A page's &lt;input type=file&gt; answered through the hybrid chooser sheet (camera, file, cancel). */
@RunWith(RobolectricTestRunner.class)
@Config(application = ctrip.BaseApplication.class)
public class InputFileChooserHelperTest {

    @After
    public void forgetTheCurrentActivity() {
        FoundationContextHolder.correctCurrentActivity(null);
    }

    /** The sheet's rows: 相机, 文件, then cancel. */
    private static ViewGroup sheet() {
        // Idles first so the sheet has been shown; the first child of its root holds the rows.
        shadowOf(Looper.getMainLooper()).idle();
        return (ViewGroup) ((ViewGroup) ((ActionSheet) ShadowDialog.getLatestDialog()).getActionSheetRootView()).getChildAt(0);
    }

    @Test
    public void aPhotoTakenOnAnOlderPageGoesToItsInputAfterAnotherPagesSheetWasCancelled() throws Exception {
        // Camera permission is granted up front so the camera row goes straight to
        // OpenCameraActivity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        final List<Uri[]> first = new ArrayList<>();
        final List<Uri[]> second = new ArrayList<>();

        // A newer container's input (as HybridInitV2 hands it over): its sheet is cancelled.
        Activity newer = Robolectric.buildActivity(Activity.class).setup().get();
        InputFileChooserHelper.doShowFileChooserV2(newer, first::add, CFHyWebActivityV2Test.images());
        sheet().getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Cancelling answers the newer input once.
        assertEquals(1, first.size());

        // An older page's input (as HybridInit hands it over) takes a photo with the camera.
        H5Container page = H5ContainerTest.openLocalPage("photo", "拍照");
        ValueCallback<Uri[]> input = second::add;
        // This input is registered on the page's fragment and web view rather than on an activity.
        InputFileChooserHelper.doShowFileChooser(page.h5Fragment, page.h5Fragment.mWebView, input, CFHyWebActivityV2Test.images());
        sheet().getChildAt(0).performClick();
        assertEquals(OpenCameraActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        // The file is created so the path handed back exists.
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.jpg");
        photo.createNewFile();
        // As OpenCameraActivity hands the camera's result back.
        InputFileChooserHelper.handleCameraResult(InputFileChooserHelper.CAMERA_REQUEST_CODE, Activity.RESULT_OK, photo.getPath());

        assertEquals(1, second.size());
        // The result code is RESULT_OK and the path names an existing file, so the input gets
        // exactly that file's Uri.
        assertArrayEquals(new Uri[]{Uri.fromFile(photo)}, second.get(0));
        // The cancelled input got nothing more from the camera result.
        assertEquals(1, first.size());
    }
}
