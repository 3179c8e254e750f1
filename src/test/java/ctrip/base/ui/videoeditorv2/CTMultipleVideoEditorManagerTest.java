/*
 * Opens the multiple video editor and the cover select screen through their managers and checks
 * what reaches the started activity. host(boolean) builds an activity, fills
 * FoundationContextHolder and installs an SDK handler that records each readiness check in
 * sdkAnswers and answers with the given flag. The config travels as a Serializable extra, while
 * the callback stays in the manager and is found again by an id string in the intent. reset()
 * clears the singleton's handler after each test so it does not reach later tests.
 */
package ctrip.base.ui.videoeditorv2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import ctrip.base.commoncomponent.config.MediaEditorConfig;
import ctrip.base.ui.videoeditorv2.callback.CTMultipleVideoEditorCallback;
import ctrip.base.ui.videoeditorv2.cover.CTVideoCoverSelectActivity;
import ctrip.base.ui.videoeditorv2.cover.CTVideoCoverSelectCallback;
import ctrip.base.ui.videoeditorv2.cover.CTVideoCoverSelectConfig;
import ctrip.base.ui.videoeditorv2.cover.CTVideoCoverSelectManager;
import ctrip.base.ui.videoeditorv2.model.CTMultipleVideoEditorAssetItem;
import ctrip.foundation.FoundationContextHolder;

/** Opening the multiple video editor and the cover select screens with their config. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CTMultipleVideoEditorManagerTest {

    /**
     * JUnit makes a new test instance per test, so this list starts empty in each one.
     */
    private final List<Boolean> sdkAnswers = new ArrayList<>();

    private Activity host(boolean sdkReady) {
        Activity host = Robolectric.buildActivity(Activity.class).create().get();
        FoundationContextHolder.setContext(host.getApplicationContext());
        FoundationContextHolder.setApplication(host.getApplication());
        // The handler is installed on a singleton and captures sdkReady, so a later host(...) call
        // replaces the earlier answer for every caller.
        MediaEditorConfig.getInstance().setSDKHandler(new MediaEditorConfig.MediaEditorSDKHandler() {
            @Override
            public void checkMediaEditorSDK(Activity activity, MediaEditorConfig.checkMediaEditorSDKListener listener) {
                sdkAnswers.add(sdkReady);
                listener.onResult(sdkReady);
            }

            @Override
            public void loadTXSO() {
            }
        });
        return host;
    }

    private static File video(Activity host) throws Exception {
        // Creates or truncates a zero-byte clip.mp4; the path has to exist, but no real video is
        // written.
        File file = new File(host.getFilesDir(), "clip.mp4");
        new FileOutputStream(file).close();
        return file;
    }

    @After
    public void reset() {
        MediaEditorConfig.getInstance().setSDKHandler(null);
    }

    @Test
    public void openVideoEditorStartsTheEditorWithItsConfig() throws Exception {
        Activity host = host(true);
        CTMultipleVideoEditorAssetItem asset = new CTMultipleVideoEditorAssetItem();
        asset.setAssetPath(video(host).getAbsolutePath());
        List<CTMultipleVideoEditorAssetItem> assets = new ArrayList<>();
        assets.add(asset);
        CTMultipleVideoEditorConfig config = new CTMultipleVideoEditorConfig();
        config.setAssets(assets);
        config.setBiztype("test");
        CTMultipleVideoEditorCallback callback = result -> { };

        CTMultipleVideoEditorManager.openVideoEditor(host, config, callback);
        // Runs any work posted by the open call before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(CTMultipleVideoEditorActivity.class.getName(), intent.getComponent().getClassName());
        // The config is read back from the intent under CONFIG_KEY, not from the local object.
        CTMultipleVideoEditorConfig sent = (CTMultipleVideoEditorConfig) intent.getSerializableExtra(CTMultipleVideoEditorManager.CONFIG_KEY);
        assertEquals("test", sent.getBiztype());
        // The intent only carries a callback id, which must map back to the very same callback
        // object.
        assertSame(callback, CTMultipleVideoEditorManager.getCallbackByCallbackId(
                intent.getStringExtra(CTMultipleVideoEditorManager.CALLBACK_ID_KEY)));

        // the editor screen opens from that intent
        assertFalse(Robolectric.buildActivity(CTMultipleVideoEditorActivity.class, intent).create().get().isFinishing());

        // an empty asset list or an SDK that is not ready opens nothing
        CTMultipleVideoEditorManager.openVideoEditor(host, new CTMultipleVideoEditorConfig(), callback);
        // A second host whose handler answers not ready replaces the earlier handler.
        CTMultipleVideoEditorManager.openVideoEditor(host(false), config, callback);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(host).getNextStartedActivity());
        // Every readiness check made through the handlers in this test adds one entry, and three
        // are expected in all.
        assertEquals(3, sdkAnswers.size());
    }

    @Test
    public void closingTheEditorLetsGoOfTheCallback() throws Exception {
        Activity host = host(true);
        CTMultipleVideoEditorAssetItem asset = new CTMultipleVideoEditorAssetItem();
        asset.setAssetPath(video(host).getAbsolutePath());
        CTMultipleVideoEditorConfig config = new CTMultipleVideoEditorConfig();
        config.setAssets(new ArrayList<>(List.of(asset)));
        CTMultipleVideoEditorCallback callback = result -> { };

        CTMultipleVideoEditorManager.openVideoEditor(host, config, callback);
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(host).getNextStartedActivity();
        String id = intent.getStringExtra(CTMultipleVideoEditorManager.CALLBACK_ID_KEY);
        // Only created, then finished and destroyed; destroying the editor is what should drop the
        // callback.
        ActivityController<CTMultipleVideoEditorActivity> editor = Robolectric.buildActivity(CTMultipleVideoEditorActivity.class, intent).create();
        editor.get().finish();
        editor.destroy();
        // After destroy the id no longer maps to a callback.
        assertNull(CTMultipleVideoEditorManager.getCallbackByCallbackId(id));
    }

    @Test
    public void openVideoCoverSelectStartsTheCoverScreen() throws Exception {
        Activity host = host(true);
        CTVideoCoverSelectConfig config = new CTVideoCoverSelectConfig();
        config.setAssetPath(video(host).getAbsolutePath());
        CTVideoCoverSelectCallback callback = result -> { };

        CTVideoCoverSelectManager.openVideoCoverSelect(host, config, callback);
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(CTVideoCoverSelectActivity.class.getName(), intent.getComponent().getClassName());
        // The cover screen follows the same pattern: the callback is found again through the id
        // under its own key.
        assertSame(callback, CTVideoCoverSelectManager.getCallbackByCallbackId(
                intent.getStringExtra(CTVideoCoverSelectManager.COVER_SELECT_CALLBACK_ID_KEY)));
        assertFalse(Robolectric.buildActivity(CTVideoCoverSelectActivity.class, intent).create().get().isFinishing());

        // no asset path: nothing opens; a screen opened without config or with a missing file closes
        CTVideoCoverSelectManager.openVideoCoverSelect(host, new CTVideoCoverSelectConfig(), callback);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(host).getNextStartedActivity());
        // An intent with no config at all makes the screen finish during create.
        Intent bare = new Intent(host, CTVideoCoverSelectActivity.class);
        assertTrue(Robolectric.buildActivity(CTVideoCoverSelectActivity.class, bare).create().get().isFinishing());
        // The same config now points at a file that was never created; put on the intent, it also
        // makes the screen finish during create.
        config.setAssetPath(new File(host.getFilesDir(), "gone.mp4").getAbsolutePath());
        bare.putExtra(CTVideoCoverSelectManager.COVER_SELECT_CONFIG_KEY, config);
        assertTrue(Robolectric.buildActivity(CTVideoCoverSelectActivity.class, bare).create().get().isFinishing());
    }
}
