/*
 * Gives the agreement link on the grant screen a pressed look on touch-down. On touch-up it
 * restores the normal colour, removes the underline and opens UserAgreementActivity with link_type
 * 0 and the grant activity's language.
 */
package com.melsalio.core;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.evvemex.csg.lv5.sdk.R;
import com.evvemex.csg.lv5.sdk.detect.guide.GrantActivity;
import com.evvemex.csg.lv5.sdk.detect.guide.UserAgreementActivity;

public class AgreementTouchListener implements View.OnTouchListener {
    public final GrantActivity activity;

    public AgreementTouchListener(GrantActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Every event is consumed. A cancelled touch keeps the pressed colour and underline.
        switch (event.getAction()) {
            default:
                return true;
            case MotionEvent.ACTION_DOWN:
                // Colours are looked up by name: the string resource holds a key that
                // ResourceHelper turns into a colour resource id, and getColor then resolves that
                // id.
                activity.agreementTextView.setTextColor(activity.getResources().getColor(ResourceHelper.getInstance(activity).getColorResId(activity.getResources().getString(R.string.key_liveness_home_agreementpage_bottom_button_after_click_color))));
                activity.agreementTextView.getPaint().setUnderlineText(true);
                return true;
            // ACTION_UP falls through to the code after the switch. It restores the normal look
            // and opens the agreement page.
            case MotionEvent.ACTION_UP:
        }
        // The unpressed colour and the missing underline are set before the new page starts, so
        // the link looks normal when the user comes back.
        activity.agreementTextView.setTextColor(activity.getResources().getColor(ResourceHelper.getInstance(activity).getColorResId(activity.getResources().getString(R.string.key_liveness_home_agreementpage_bottom_button_before_click_color))));
        activity.agreementTextView.getPaint().setUnderlineText(false);
        GrantActivity grantActivity = activity;
        String language = grantActivity.language;
        int linkType = UserAgreementActivity.linkType;
        Intent intent = new Intent(grantActivity, UserAgreementActivity.class);
        intent.putExtra("link_type", 0);
        intent.putExtra("language", language);
        grantActivity.startActivity(intent);
        return true;
    }
}
