package ctrip.android.basebusiness.ui.blur;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.elvalio.base.location.guide.widget.CTLocationOpenGuideBlurView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The blur layer of the location guide: on a frame it blurs the window behind it and draws that
 * with its overlay in a rounded rect; with no radius it draws nothing, and detached it lets go.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RealtimeBlurViewTest {

    /** Records the rounded rects drawn and the shader and colour each was painted with. */
    private static class RoundRects extends Canvas {
        final List<RectF> rects = new ArrayList<>();
        final List<Paint> paints = new ArrayList<>();

        @Override
        public void drawRoundRect(RectF rect, float rx, float ry, Paint paint) {
            rects.add(new RectF(rect));
            paints.add(new Paint(paint));
        }
    }

    private static RoundRects drawn(View view) {
        RoundRects canvas = new RoundRects();
        view.draw(canvas);
        return canvas;
    }

    @Test
    public void blursTheWindowBehindUnderItsOverlayOnceItHasARadiusAndReleasesWhenDetached() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(page);
        View behind = new View(page);
        behind.setBackgroundColor(Color.RED);
        root.addView(behind, new FrameLayout.LayoutParams(-1, -1));
        // As the location guide sets it up: blurred on the first frame that can, not on every frame.
        CTLocationOpenGuideBlurView blur = new CTLocationOpenGuideBlurView(page);
        blur.setOpenRealtimeDraw(false);
        blur.setBlurRadius(0);
        root.addView(blur, new FrameLayout.LayoutParams(400, 120));
        page.setContentView(root);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(drawn(blur).rects.isEmpty());

        blur.setBlurRadius(40);
        shadowOf(Looper.getMainLooper()).idle();
        RoundRects frame = drawn(blur);
        assertEquals(2, frame.rects.size());
        assertEquals(new RectF(0, 0, 400, 120), frame.rects.get(0));
        assertNotNull(frame.paints.get(0).getShader());
        assertEquals(new RectF(0, 0, 400, 120), frame.rects.get(1));
        assertEquals(Color.parseColor("#99000000"), frame.paints.get(1).getColor());

        root.removeView(blur);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(drawn(blur).rects.isEmpty());
    }
}
