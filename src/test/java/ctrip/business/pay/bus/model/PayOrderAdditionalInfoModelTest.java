/*
 * Java-serialises a PayOrderAdditionalInfoModel whose description title is a SpannableString with
 * a TextAppearanceSpan, then reads it back through a byte array. It checks that the text and the
 * style span both return after the round trip.
 */
package ctrip.business.pay.bus.model;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import ctrip.android.pay.view.PayOrderAdditionalInfoViewUtil;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PayOrderAdditionalInfoModelTest {

    @Test
    public void theOrderTipsSurviveSerialization() throws Exception {
        // As the pay parser builds the order summary's tips title.
        SpannableString title = new SpannableString("Tips");
        // The span covers the whole title, 0 to 4, with exclusive ends, and the final check counts
        // spans over that same range, so exactly one is expected.
        title.setSpan(new TextAppearanceSpan(RuntimeEnvironment.getApplication(),
                PayOrderAdditionalInfoViewUtil.TextStyle.nameStyle), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        PayOrderAdditionalInfoModel summary = new PayOrderAdditionalInfoModel();
        summary.setDescriptionTitle(title);

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Closing the stream in try-with-resources flushes it, so bytes holds the complete object
        // before it is read back.
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(summary);
        }
        PayOrderAdditionalInfoModel read;
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            read = (PayOrderAdditionalInfoModel) in.readObject();
        }

        assertEquals("Tips", read.getDescriptionTitle().toString());
        // Counting TextAppearanceSpan over 0 to 4 shows that the styling is restored along with
        // the characters.
        assertEquals(1, read.getDescriptionTitle().getSpans(0, 4, TextAppearanceSpan.class).length);
    }
}
