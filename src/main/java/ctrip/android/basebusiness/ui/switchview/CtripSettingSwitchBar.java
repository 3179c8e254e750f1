/*
 * Builds a horizontal settings row in code: a title that takes the spare width and a switch at its
 * natural size on the right. The title is read straight from the android:text attribute, and the
 * switch methods pass their calls on to the CtripSimpleSwitch unchanged.
 */
package ctrip.android.basebusiness.ui.switchview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Settings row: a title (android:text in the layout) on the left and a CtripSimpleSwitch on the
 * right.
 */
public class CtripSettingSwitchBar extends LinearLayout {
    /**
     * Framework attribute namespace, used to read android:text from the raw attribute set.
     */
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private final TextView titleView;
    private final CtripSimpleSwitch switchView;

    public CtripSettingSwitchBar(Context context) {
        this(context, null);
    }

    public CtripSettingSwitchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 15dp converted to pixels for the current density, for example 30px at density 2; the top
        // and bottom get half of that, 15px.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
        setPadding(pad, pad / 2, pad, pad / 2);
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        titleView.setTextColor(0xFF333333);
        if (attrs != null) {
            int res = attrs.getAttributeResourceValue(ANDROID_NS, "text", 0);
            // A string resource reference is resolved; otherwise the literal text is used, or none
            // when the attribute is absent.
            titleView.setText(res != 0 ? context.getString(res) : attrs.getAttributeValue(ANDROID_NS, "text"));
        }
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        switchView = new CtripSimpleSwitch(context);
        addView(switchView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setSwitchChecked(boolean checked) {
        switchView.setChecked(checked);
    }

    public void setSwitchColor(CtripSimpleSwitch.SwitchColor switchColor) {
        switchView.setSwitchColor(switchColor);
    }

    public boolean isSwitchChecked() {
        return switchView.isChecked();
    }

    public void setOnCheckdChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        switchView.setOnCheckedChangeListener(listener);
    }
}
