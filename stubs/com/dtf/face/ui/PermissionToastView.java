// Stand-in for the ZOLOZ/DTF face SDK (com.dtf.face.ui.PermissionToastView); called members only.
package com.dtf.face.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Banner that explains a permission request: a bold title above the message. */
public class PermissionToastView extends LinearLayout {

    public PermissionToastView(Context context, String title, String content) {
        super(context);
        setOrientation(VERTICAL);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        setBackgroundColor(Color.WHITE);
        TextView titleView = new TextView(context);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setTextColor(Color.BLACK);
        titleView.setText(title);
        addView(titleView);
        TextView contentView = new TextView(context);
        contentView.setTextColor(Color.DKGRAY);
        contentView.setText(content);
        addView(contentView);
    }
}
