/*
 * Drives ImagePicker from the call to the answer under Robolectric. openImagePicker asks the host
 * activity to start ImagePickerActivity for a result, and the test builds that activity from the
 * recorded intent. It then hands the picker a real JPEG path and afterwards presses back. Both
 * outcomes reach one shared answers list through the ImagePickerCallback, so the assertions read
 * the picked info at index 0 and the "cancel" marker at index 1.
 */
package ctrip.business.pic.picupload;

import static ctrip.business.pic.edit.CTImageEditMangerTest.host;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** Picking a photo with ImagePicker (as RN/H5 image plugins call it): the picker screen hands back a thumbnail and a compressed copy. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImagePickerTest {

    @Test
    public void pickerReturnsThePickedPhotoOrTheCancel() throws Exception {
        Activity host = host();
        List<Object> answers = new ArrayList<>();
        ImagePickerCallback callback = new ImagePickerCallback() {
            public void onPickSuccess(ArrayList<ImagePicker.ImageInfo> infos) { answers.addAll(infos); }
            public void onPickCancel() { answers.add("cancel"); }
        };

        // Nothing is picked yet: this call only asks the host to start the picker, which
        // Robolectric records instead of launching.
        new ImagePicker(host).openImagePicker(1, 500000, false, true, false, false, null, "bbz", callback);
        Intent opened = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(ImagePickerActivity.class.getName(), opened.getComponent().getClassName());
        // The picker is built from the recorded intent so that it sees the extras openImagePicker
        // put there, and setup() takes it through create, start and resume.
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class, opened).setup().get();
        assertFalse(picker.isFinishing());

        File photo = new File(host.getFilesDir(), "IMG_1.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A real 800 by 600 JPEG gives the picker a decodable source, so the thumbnail and
            // compressed copies it writes have content for the length checks below.
            Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        picker.onImagePickerSelected(photo.getAbsolutePath());
        // The success answer is read without idling the looper, so onImagePickerSelected must
        // deliver it before it returns.
        ImagePicker.ImageInfo info = (ImagePicker.ImageInfo) answers.get(0);
        assertEquals(photo.getAbsolutePath(), info.originImagePath);
        assertTrue(info.thumbnailPath, new File(info.thumbnailPath).length() > 0);
        assertTrue(info.imagePath, new File(info.imagePath).length() > 0);

        // Back on the picker adds the cancel as the second answer and finishes the screen.
        picker.backEvents();
        assertEquals("cancel", answers.get(1));
        assertTrue(picker.isFinishing());
    }
}
