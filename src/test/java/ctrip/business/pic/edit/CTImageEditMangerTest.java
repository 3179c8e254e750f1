/*
 * Opens the single-image editor and the multiple-images editor from a plain host activity and
 * checks what they receive and return. CTImageEditManger.open starts CTImageEditActivity for
 * result, and on done the result intent hands back the config's original and edit paths under
 * "imageEditResult". CTMultipleImagesEditManager.setupImagesMultiEdit keeps the callback under an
 * id carried in the intent, and destroying that editor drops the entry. ShadowSystemClock is moved
 * between opens because the manager ignores an open that comes within 500 ms of the last one.
 */
package ctrip.business.pic.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import ctrip.base.ui.imageeditor.multipleedit.CTMultipleImagesEditActivity;
import ctrip.base.ui.imageeditor.multipleedit.CTMultipleImagesEditManager;
import ctrip.base.ui.imageeditor.multipleedit.model.CTMultipleImagesEditConfig;
import ctrip.base.ui.imageeditor.multipleedit.model.CTMultipleImagesEditImageModel;
import ctrip.business.pic.edit.data.CTImageEditImageModel;
import ctrip.foundation.FoundationContextHolder;

/** Editing an image: the crop/doodle editor and the multiple images editor open on the caller's photo. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CTImageEditMangerTest {

    /** An activity to start pages from, with the foundation on its app; GalleryTest and ImagePickerTest start theirs so. */
    public static Activity host() {
        // Setting the activity up gives it an application, which the foundation holder is pointed
        // at before any editor code runs.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FoundationContextHolder.setContext(host.getApplicationContext());
        FoundationContextHolder.setApplication(host.getApplication());
        return host;
    }

    private static String photo(Activity host) throws Exception {
        // A small real JPEG. The missing-photo case appends ".gone" to this path to get a name
        // that has no file behind it.
        File file = new File(host.getFilesDir(), "photo.jpg");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getAbsolutePath();
    }

    /**
     * Doodle is always on and clip is added only when doodleOnly is false, so true gives a single
     * non-clip tool, which open refuses. Result code 7 goes into every config.
     */
    private static CTImageEditConfig config(String org, String edit, boolean doodleOnly) {
        CTImageEditImageModel model = new CTImageEditImageModel();
        model.setOrgImagePath(org);
        model.setEditImagePath(edit);
        CTImageEditConfig.Builder builder = new CTImageEditConfig.Builder().enableDoodle()
                .setImages(Collections.singletonList(model)).setResultCode(7);
        return (doodleOnly ? builder : builder.enableClip()).build();
    }

    @Test
    public void editorOpensOnThePhotoAndReturnsTheEditedImage() throws Exception {
        Activity host = host();
        String org = photo(host);
        String edited = new File(host.getFilesDir(), "edited.jpg").getAbsolutePath();
        // A second of clock time first, so this open cannot count as a repeat of any earlier open.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));

        CTImageEditManger.open(host, config(org, edited, false));
        // open uses a for-result start, so the intent is read from the for-result queue rather
        // than getNextStartedActivity.
        Intent opened = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(CTImageEditActivity.class.getName(), opened.getComponent().getClassName());
        CTImageEditActivity editor = Robolectric.buildActivity(CTImageEditActivity.class, opened).setup().get();
        assertFalse(editor.isFinishing());
        // Done with no edits made still gives RESULT_OK and hands back the config's paths
        // unchanged.
        editor.onDoneClick();
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        ArrayList<CTImageEditImageModel> result = shadowOf(editor).getResultIntent().getParcelableArrayListExtra("imageEditResult");
        assertEquals(edited, result.get(0).getEditImagePath());
        assertEquals(org, result.get(0).getOrgImagePath());

        // a single tool other than clip, a missing photo, or a second open within 500 ms opens nothing
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        CTImageEditManger.open(host, config(org, edited, true));
        CTImageEditManger.open(host, config(org + ".gone", edited, false));
        // The two refused calls happen at the same instant, yet this one still opens, so refused
        // calls do not start the 500 ms window. The next call comes 300 ms after this one and is
        // dropped.
        CTImageEditManger.open(host, config(org, edited, false));
        ShadowSystemClock.advanceBy(Duration.ofMillis(300));
        CTImageEditManger.open(host, config(org, edited, false));
        assertEquals(CTImageEditActivity.class.getName(), shadowOf(host).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // The queue is empty after one entry, so four calls started exactly one editor.
        assertNull(shadowOf(host).getNextStartedActivityForResult());
    }

    @Test
    public void multipleImagesEditorOpensWithTheImagesAndCallback() throws Exception {
        Activity host = host();
        CTMultipleImagesEditImageModel image = new CTMultipleImagesEditImageModel();
        image.setImagePath(photo(host));
        ArrayList<CTMultipleImagesEditImageModel> images = new ArrayList<>();
        images.add(image);
        CTMultipleImagesEditConfig config = new CTMultipleImagesEditConfig();
        config.setImages(images);
        // An empty callback; only its identity matters, for the assertSame below.
        CTMultipleImagesEditManager.CTMultipleImagesEditCallback callback = new CTMultipleImagesEditManager.CTMultipleImagesEditCallback() { };

        CTMultipleImagesEditManager.setupImagesMultiEdit(host, config, callback);
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(CTMultipleImagesEditActivity.class.getName(), opened.getComponent().getClassName());
        // The intent carries only an id string, and getCallbackByCallbackId must map it back to
        // the very instance passed to setupImagesMultiEdit.
        assertSame(callback, CTMultipleImagesEditManager.getCallbackByCallbackId(
                opened.getStringExtra(CTMultipleImagesEditManager.CALLBACK_ID_KEY)));
        Activity editor = Robolectric.buildActivity(CTMultipleImagesEditActivity.class, opened).setup().get();
        // Runs work the editor posted during setup; it must still be open afterwards with the
        // one-image config.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(editor.isFinishing());
    }

    @Test
    public void closingTheMultipleImagesEditorLetsGoOfTheCallback() throws Exception {
        Activity host = host();
        CTMultipleImagesEditImageModel image = new CTMultipleImagesEditImageModel();
        image.setImagePath(photo(host));
        CTMultipleImagesEditConfig config = new CTMultipleImagesEditConfig();
        config.setImages(new ArrayList<>(Collections.singletonList(image)));

        CTMultipleImagesEditManager.setupImagesMultiEdit(host, config, new CTMultipleImagesEditManager.CTMultipleImagesEditCallback() { });
        Intent opened = shadowOf(host).getNextStartedActivity();
        String id = opened.getStringExtra(CTMultipleImagesEditManager.CALLBACK_ID_KEY);
        ActivityController<CTMultipleImagesEditActivity> editor = Robolectric.buildActivity(CTMultipleImagesEditActivity.class, opened).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // finish followed by pause, stop and destroy takes the editor through the teardown the
        // system would run, and the callback is checked only after destroy.
        editor.get().finish();
        editor.pause().stop().destroy();
        // Null means the id no longer leads to the callback, so the manager does not hold it past
        // its editor.
        assertNull(CTMultipleImagesEditManager.getCallbackByCallbackId(id));
    }
}
