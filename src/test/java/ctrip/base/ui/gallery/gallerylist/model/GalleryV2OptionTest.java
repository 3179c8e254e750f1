/*
 * Round-trips a GalleryV2Option, built with a business channel and nested image browser configs,
 * through Java object serialization into a byte array and back. The read copy must still carry the
 * channel and both viewer settings.
 */
package ctrip.base.ui.gallery.gallerylist.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/** The gallery option is Serializable: it survives serialization with its image viewer settings. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GalleryV2OptionTest {

    @Test
    public void anOptionWithImageViewerSettingsSerializesWithThem() throws Exception {
        // Both viewer settings differ from their defaults, so a field dropped in serialization
        // would show up in the assertions.
        GalleryImageBrowserConfigs configs = new GalleryImageBrowserConfigs();
        configs.pageId = "10650012345";
        configs.hideSaveImageButton = true;
        GalleryV2Option option = new GalleryV2Option.Builder().setBuChanel("hotel")
                .setImageBrowserConfigs(configs).build();

        // Before the mend writing it threw NotSerializableException for the viewer settings.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Closing the stream in try-with-resources flushes it before the bytes are read back.
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(option);
        }
        // Reads a new instance from the bytes, so the values checked below must have come through
        // the stream.
        GalleryV2Option read = (GalleryV2Option) new ObjectInputStream(
                new ByteArrayInputStream(bytes.toByteArray())).readObject();

        assertEquals("hotel", read.getBuChanel());
        assertEquals("10650012345", read.getImageBrowserConfigs().pageId);
        assertTrue(read.getImageBrowserConfigs().hideSaveImageButton);
    }
}
