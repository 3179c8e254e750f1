/*
 * Sends synthetic MotionEvents straight to a sticker view's onTouchEvent and checks the result
 * through isShowing and getX. The sticker is an anonymous subclass with a blank 100 by 50 content
 * view, placed in a FrameLayout that becomes the host's content. The order matters: a first tap
 * selects the sticker, then a drag of 50 px must move it without being handled as a tap.
 */
package ctrip.base.ui.imageeditor.multipleedit.stickerv2.action;

import static ctrip.business.pic.edit.CTImageEditMangerTest.host;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ctrip.base.ui.imageeditor.multipleedit.stickerv2.model.StickerItemModel;

/** Touches on a placed sticker: a tap selects it, a drag moves it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CTImageEditStickerV2MoveHelperTest {

    @Test
    public void aQuickDragOfASelectedStickerMovesItAndDoesNotCountAsATap() {
        Activity host = host();
        // Returns a plain View sized 100 by 50 as content and null for the model, image frame and
        // data provider.
        CTImageEditEditStickerV2View sticker = new CTImageEditEditStickerV2View(host) {
            public View onCreateContentView(Context context) {
                return new View(context);
            }

            public ViewGroup.LayoutParams getContentLayoutParams() {
                return new ViewGroup.LayoutParams(100, 50);
            }

            public StickerItemModel getStickerItemModel() {
                return null;
            }

            public RectF getImageFrame() {
                return null;
            }

            public ICTImageEditStickerV2EventProvider getStickerV2DataProvider() {
                return null;
            }

            public boolean canRotation() {
                return true;
            }
        };
        FrameLayout container = new FrameLayout(host);
        container.addView(sticker);
        // Attaching the container to the host window gives the sticker a parent to be positioned
        // in.
        host.setContentView(container);

        // Down and up 80 ms apart at the same point make a tap.
        touch(sticker, 0, MotionEvent.ACTION_DOWN, 10);
        touch(sticker, 80, MotionEvent.ACTION_UP, 10);
        assertTrue(sticker.isShowing()); // the tap selected it

        // A drag of 50 px lifted 200 ms after the finger went down.
        touch(sticker, 1000, MotionEvent.ACTION_DOWN, 10);
        touch(sticker, 1100, MotionEvent.ACTION_MOVE, 20);
        touch(sticker, 1150, MotionEvent.ACTION_MOVE, 60);
        touch(sticker, 1200, MotionEvent.ACTION_UP, 60);

        assertEquals(50f, sticker.getX(), 0.01f);
        // Before the mend the drag was taken for a tap and selected the sticker again.
        assertFalse(sticker.isShowing());
    }

    private static void touch(View view, long time, int action, float x) {
        // The down time is the event time rounded down to the whole second, so events in one
        // gesture share it: 1000, 1100, 1150 and 1200 all get 1000, and 0 and 80 get 0. A gesture
        // has to stay within one second for this to hold.
        long down = time - time % 1000;
        // y stays at 10 and meta state is 0; only the time, action and x vary.
        view.onTouchEvent(MotionEvent.obtain(down, time, action, x, 10, 0));
    }
}
