/*
 * A check-box row for saving the used card, with two text areas and an alert icon that starts
 * hidden. initViews inflates the layout and caches the child views. Tapping the first hot zone
 * flips the check box's selected flag and redraws its icon, then passes the check box view to any
 * listener set through setSaveBtnClickListener. That selected flag is the only state, and
 * getSaveBtnState reads it.
 */
package ctrip.android.pay.view.commonview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.basebusiness.ui.svg.SVGImageView;
import ctrip.android.pay.R;
import ctrip.foundation.util.StringUtil;

public class SaveUsedCardView extends LinearLayout {

    private SVGImageView saveBtn = null;

    private SVGImageView alertIcon = null;

    private TextView hotZone2Text = null;

    /**
     * Held here rather than set on the hot zone, so the hot zone's handler toggles first and the
     * listener then reads the updated state.
     */
    private OnClickListener saveBtnClickListener = null;

    private LinearLayout hotZone1 = null;

    public SaveUsedCardView(Context context) {
        super(context);

        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.pay_save_usedcard_layout, this);

        hotZone1 = (LinearLayout)findViewById(R.id.llSaveCardHotZone1);

        hotZone1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSaveBtn();
                if (saveBtnClickListener != null) {
                    saveBtnClickListener.onClick(saveBtn);
                }
            }
        });

        hotZone2Text = (TextView)findViewById(R.id.llSaveCardHotZone2);

        saveBtn = (SVGImageView) findViewById(R.id.pay_svgSaveBtn);
        // The box starts checked, so getSaveBtnState returns true until the first hot zone is
        // tapped.
        saveBtn.setSelected(true);
        alertIcon = (SVGImageView) findViewById(R.id.pay_alert_icon);
        alertIcon.setSvgPaintColor(getResources().getColor(R.color.pay_color_222222));
        alertIcon.setSvgSrc(R.raw.pay_fast_pay_hint,getContext());
        // Only setHotZone1 makes the icon visible.
        alertIcon.setVisibility(GONE);
        updateSaveBtnIcon();
    }

    /**
     * Must run after every change to the selected flag, or the drawn icon no longer matches
     * getSaveBtnState.
     */
    private void updateSaveBtnIcon(){
        saveBtn.setSvgPaintColor(getResources().getColor(R.color.pay_color_19a0f0));
        saveBtn.setSvgSrc(saveBtn.isSelected() ? R.raw.pay_icon_checkout_select_svg : R.raw.pay_icon_checkbox_unselect_svg,getContext());
    }

    private void toggleSaveBtn() {
        boolean selected = saveBtn.isSelected();
        saveBtn.setSelected(!selected);
        updateSaveBtnIcon();
    }

    public void setSaveBtnClickListener(OnClickListener saveBtnClickListener) {
        this.saveBtnClickListener = saveBtnClickListener;
    }

    public void setTextTwoListener(OnClickListener listener){
        if(hotZone2Text != null)
            hotZone2Text.setOnClickListener(listener);
    }

    public boolean getSaveBtnState() {
        if (saveBtn != null) {
            return saveBtn.isSelected();
        }
        return false;
    }

    /**
     * viewStatus goes straight to setVisibility, so it takes VISIBLE, INVISIBLE or GONE; the alert
     * icon is shown whatever value is passed.
     */
    public void setHotZone1(int viewStatus){
        if(hotZone1 != null)
            hotZone1.setVisibility(viewStatus);
        alertIcon.setVisibility(View.VISIBLE);
    }


    /**
     * 设置第一段文字
     */
    public void setTextOne(String content) {
        // Null or empty content keeps the current text instead of clearing it.
        if (StringUtil.isEmpty(content)) {
            return;
        }
        TextView saveUsedCardText = (TextView) findViewById(R.id.pay_save_card_text);
        saveUsedCardText.setText(content);
    }

    /**
     * 设置第二段文字
     */
    public void setTextTwo(String content) {
        if (StringUtil.isEmpty(content)) {
            return;
        }
        if(hotZone2Text != null)
            hotZone2Text.setText(content);
    }
}
