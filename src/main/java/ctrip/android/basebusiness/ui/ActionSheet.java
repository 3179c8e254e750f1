/*
 * Builds the sheet's views in code only once, lazily, from the items list as it stands at that
 * moment. The result is a full-screen FrameLayout whose own click cancels the dialog, holding a
 * bottom-aligned vertical LinearLayout of 50 dp rows followed by the cancel row. An item click
 * only notifies menuListener, so the sheet stays open unless the listener dismisses it. Every
 * cancel path goes through Dialog.cancel(), and the OnCancelListener set in the constructor
 * forwards each of them to menuListener.onCancel.
 */
package ctrip.android.basebusiness.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom menu dialog: the items added with addMenuItem, then a cancel button, over a dimmed
 * background. A tap on an item calls MenuListener.onItemSelected(index, text); cancel (button,
 * back key or outside tap) calls onCancel.
 */
public class ActionSheet extends Dialog {

    /** Told which item was chosen, or that the sheet was cancelled. */
    public interface MenuListener {
        void onItemSelected(int position, String item);

        void onCancel();
    }

    private final List<String> items = new ArrayList<String>();
    private MenuListener menuListener;
    private FrameLayout rootView;
    private boolean canceledOnTouchOutside = true;

    public ActionSheet(Context context) {
        // The translucent, title-less theme lets the full-screen root view and the dimmed window
        // cover the whole screen.
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        // Registered once here, so the cancel button, the back key and an outside tap all report
        // through this single callback.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (menuListener != null) {
                    menuListener.onCancel();
                }
            }
        });
    }

    /**
     * Returns this for chaining. Items must be added before the first show() or
     * getActionSheetRootView(), because the views are built only once.
     */
    public ActionSheet addMenuItem(String item) {
        items.add(item);
        return this;
    }

    public void setMenuListener(MenuListener listener) {
        this.menuListener = listener;
    }

    /**
     * The flag is also kept locally because an "outside" tap lands on rootView itself, which is
     * inside the full-screen window, and rootView's click listener checks this flag.
     */
    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
        canceledOnTouchOutside = cancel;
    }

    /** The full-screen background view behind the menu; built on first call or show(). */
    public View getActionSheetRootView() {
        if (rootView == null) {
            buildViews();
        }
        return rootView;
    }

    @Override
    public void show() {
        if (rootView == null) {
            buildViews();
        }
        Window window = getWindow();
        if (window != null) {
            // Black at 0x66 alpha dims the screen behind the menu; the window is made full-screen
            // so rootView receives taps anywhere.
            window.setBackgroundDrawable(new ColorDrawable(0x66000000));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        super.show();
    }

    private void buildViews() {
        Context context = getContext();
        rootView = new FrameLayout(context);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canceledOnTouchOutside) {
                    cancel();
                }
            }
        });
        LinearLayout menu = new LinearLayout(context);
        menu.setOrientation(LinearLayout.VERTICAL);
        menu.setBackgroundColor(0xFFF2F2F2);
        // Clickable so taps on the menu's gaps are consumed here and do not fall through to
        // rootView's cancel listener.
        menu.setClickable(true);
        for (int i = 0; i < items.size(); i++) {
            // Copied into final locals so each row's listener reports its own index and text.
            final int position = i;
            final String item = items.get(i);
            TextView view = itemView(context, item, 0xFF333333);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (menuListener != null) {
                        menuListener.onItemSelected(position, item);
                    }
                }
            });
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(50));
            // A 1 px gap between the white rows lets the grey menu background show through as a
            // divider line.
            lp.bottomMargin = 1;
            menu.addView(view, lp);
        }
        TextView cancel = itemView(context, context.getString(android.R.string.cancel), 0xFF999999);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(50));
        // An 8 dp band of the grey background separates the cancel row from the items.
        lp.topMargin = dp(8);
        menu.addView(cancel, lp);
        rootView.addView(menu, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setContentView(rootView);
    }

    private TextView itemView(Context context, String text, int color) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(Color.WHITE);
        return view;
    }

    private int dp(int value) {
        // Converts dp to pixels with the screen density; for example, at density 2.0 dp(50)
        // returns 100.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getContext().getResources().getDisplayMetrics());
    }
}
