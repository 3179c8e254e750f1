/*
 * Builds a horizontal row of three tappable labels in the constructor. Each label dismisses the
 * window first and then runs a Runnable that forwards to the listener, if one is set. showAbove
 * measures the content and offsets a drop-down so the row sits centred over the anchor.
 */
package ctrip.base.ui.imageeditor.multipleedit.tags;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * The small menu over a location tag of the image editor: edit (pick another place), flip (label
 * to the other side of the point) and delete.
 */
public class CTImageEditTagPopupWindow extends PopupWindow {
    /**
     * May be null; each option checks it when clicked, so a listener set after construction is
     * still used.
     */
    private EditTagPopupWindowListener mListener;

    public CTImageEditTagPopupWindow(Context context) {
        super(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setBackgroundColor(Color.parseColor("#CC000000"));
        // The options are laid out left to right as edit, flip, delete.
        content.addView(option(context, "编辑", new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onEdit();
                }
            }
        }));
        content.addView(option(context, "翻转", new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onFlip();
                }
            }
        }));
        content.addView(option(context, "删除", new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onDelete();
                }
            }
        }));
        setContentView(content);
        setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        // PopupWindow on older Android versions needs a background drawable, even a transparent
        // one, for outside touches and the back key to dismiss it.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        // Focusable so the window takes key events, such as back, while it is showing.
        setFocusable(true);
    }

    private TextView option(Context context, String text, final Runnable action) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        view.setGravity(Gravity.CENTER);
        // 10dp in pixels: at a density of 3.0 that is 30px of side padding and 15px top and
        // bottom.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
        view.setPadding(padding, padding / 2, padding, padding / 2);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu is closed before the listener runs, so the listener always finds it
                // dismissed.
                dismiss();
                action.run();
            }
        });
        return view;
    }

    public void setEditTagPopupWindowListener(EditTagPopupWindowListener listener) {
        this.mListener = listener;
    }

    /** Shows the menu centred above the anchor. */
    public void showAbove(View anchor) {
        View content = getContentView();
        // UNSPECIFIED for both dimensions lets the row measure at its natural size, which the
        // offsets below need.
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // showAsDropDown places the menu under the anchor's bottom-left corner, so both offsets
        // are measured from there. For an anchor of 100×40 and a menu of 180×50, xOff =
        // (100−180)/2 = −40, centring the menu. yOff = −40−50 = −90, which puts the menu's bottom
        // edge on the anchor's top edge.
        int xOff = (anchor.getWidth() - content.getMeasuredWidth()) / 2;
        int yOff = -anchor.getHeight() - content.getMeasuredHeight();
        showAsDropDown(anchor, xOff, yOff);
    }

    /** Hears what the user does with a tag. */
    public interface EditTagPopupWindowListener {

        /** The tag is being dragged. */
        void onTouchMove();

        /**
         * Called after the menu has closed from the delete option.
         */
        void onDelete();

        /**
         * Called after the menu has closed from the edit option.
         */
        void onEdit();

        /**
         * Called after the menu has closed from the flip option.
         */
        void onFlip();
    }
}
