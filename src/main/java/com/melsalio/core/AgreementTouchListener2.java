/*
 * Touch handler for the agreement link on the grant screen. Pressing down switches the link text
 * to its pressed colour and underlines it. Releasing restores the normal colour, removes the
 * underline and opens the user agreement screen in the grant screen's language.
 */
package com.melsalio.core;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.evvemex.csg.lv5.sdk.R;
import com.evvemex.csg.lv5.sdk.detect.guide.GrantActivity;
import com.evvemex.csg.lv5.sdk.detect.guide.UserAgreementActivity;

/**
 * 用户协议监听
 */
public class AgreementTouchListener2 implements View.OnTouchListener {

    public final GrantActivity activity;

    public AgreementTouchListener2(GrantActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Only DOWN and UP are handled. A MOVE or CANCEL falls to default, so a cancelled touch
        // keeps the pressed colour and underline until the next UP.
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The colour key is a string resource whose value names a colour resource;
                // ResourceHelper turns that name into a colour id, which getColor then resolves.
                activity.agreementTextView.setTextColor(activity.getResources().getColor(ResourceHelper.getInstance(activity).getColorResId(activity.getResources().getString(R.string.key_liveness_home_agreementpage_bottom_button_after_click_color))));
                activity.agreementTextView.getPaint().setUnderlineText(true);
                break;
            case MotionEvent.ACTION_UP:
                activity.agreementTextView.setTextColor(activity.getResources().getColor(ResourceHelper.getInstance(activity).getColorResId(activity.getResources().getString(R.string.key_liveness_home_agreementpage_bottom_button_before_click_color))));
                activity.agreementTextView.getPaint().setUnderlineText(false);
                String language = activity.language;
                Intent intent = new Intent(activity, UserAgreementActivity.class);
                // The agreement screen is started with link_type 1 and the grant screen's language
                // as its extras.
                intent.putExtra("link_type", 1);
                intent.putExtra("language", language);
                activity.startActivity(intent);
                break;
            default:
                break;
        }
        // Returning true consumes every event, including DOWN, so the view keeps receiving the
        // gesture through to the UP that opens the page.
        return true;
    }

}
