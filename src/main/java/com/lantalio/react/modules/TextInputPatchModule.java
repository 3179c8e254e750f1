/*
 * React Native module, exposed to JavaScript as "AndroidTextInputPatch", that reads and sets the
 * cursor of a ReactEditText identified by its view tag. Both methods hop onto the UI queue thread,
 * resolve the tag through UIManagerModule and cast the view; any failure there, such as a tag for
 * a view that is not a ReactEditText, is only logged and the success callback is then never
 * invoked. Cursor coordinates are computed from the text layout relative to the view's visible
 * area.
 */
package com.lantalio.react.modules;

import android.text.Layout;
import android.widget.TextView;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.uimanager.PixelUtil;
import com.facebook.react.uimanager.UIManagerModule;
import com.lantalio.react.views.textinput.ReactEditText;
import com.cyvabex.core.log.Timber;

import java.lang.reflect.Method;

public class TextInputPatchModule extends ReactContextBaseJavaModule {

    public TextInputPatchModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return METHOD_NAME;
    }

    private static final String METHOD_NAME = "AndroidTextInputPatch";

    @ReactMethod
    public void getCursorPosition(final int tag, final Callback success) {
        getReactApplicationContext().runOnUiQueueThread(new Runnable() {
            @Override
            public void run() {
                try {
                    ReactEditText editText = (ReactEditText) getReactApplicationContext()
                            .getNativeModule(UIManagerModule.class).resolveView(tag);
                    getCursorPositionInternal(editText, success);
                } catch (Exception e) {
                    Timber.e(e, "Invoke getCursorPosition method error");
                }
            }
        });
    }

    @ReactMethod
    public void setCursorPosition(final int tag, final int start, final int stop) {
        getReactApplicationContext().runOnUiQueueThread(new Runnable() {
            @Override
            public void run() {
                try {
                    ReactEditText editText = (ReactEditText) getReactApplicationContext()
                            .getNativeModule(UIManagerModule.class).resolveView(tag);
                    editText.setSelection(stop, start);
                } catch (Exception e) {
                    Timber.e(e, "Invoke getCursorPosition method error");
                }
            }
        });
    }

    /**
     * Reports the selection start offset together with the on-screen x and y of that offset, both
     * converted from pixels to density-independent units.
     */
    private void getCursorPositionInternal(ReactEditText editText, Callback success){
        int cursorPos = editText.getSelectionStart();
        Layout layout = editText.getLayout();
        if (layout == null) {
            // The layout has not been created yet, which happens if we try to interact
            // with a Text element before onLayout gets called. The best we can do is
            // try to assume that the layout will get done before we get that call.
            try {
                Method m = TextView.class.getDeclaredMethod("assumeLayout");
                m.setAccessible(true);
                m.invoke(editText);
                layout = editText.getLayout();
            } catch (Throwable ex) {
                Timber.e(ex, "Invoke getCursorPositionInternal method error");
            }
        }

        final int lineNum = layout.getLineForOffset(cursorPos);
        final float xcoord = layout.getPrimaryHorizontal(cursorPos);
        final float ycoord = layout.getLineTop(lineNum);

        // Adds padding and subtracts scroll so the point is relative to the visible view: a glyph
        // at x 100 with left padding 20 and scrollX 0 gives 120 px, which at density 2 becomes 60.
        float cursorPositionX = (xcoord + editText.getPaddingLeft() -
                editText.getScrollX());
        // Uses total top padding, which includes any compound drawable above the text, and the top
        // of the cursor's line rather than its baseline.
        float cursorPositionY = (ycoord + editText.getTotalPaddingTop() -
                editText.getScrollY());
        success.invoke(cursorPos, PixelUtil.toDIPFromPixel(cursorPositionX), PixelUtil.toDIPFromPixel(cursorPositionY));
    }
}
