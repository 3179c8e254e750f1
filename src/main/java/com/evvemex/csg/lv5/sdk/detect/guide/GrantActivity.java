package com.evvemex.csg.lv5.sdk.detect.guide;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvemex.csg.lv5.sdk.detect.action.ActionLivenessActivity;
import com.evvemex.csg.lv5.sdk.detect.actionflash.ActionFlashLivenessActivity;
import com.evvemex.csg.lv5.sdk.detect.color.FlashLivenessActivity;
import com.evvemex.csg.lv5.sdk.detect.distance.DistanceFlashFaceLivenessDetectActivity;
import com.melsalio.core.FaceLivenessManager;
import com.melsalio.core.LivenessController;
import com.melsalio.core.LivenessUtils;
import com.melsalio.core.PrefsUtils;
import com.melsalio.core.ResultType;

/**
 * Grant page shown before the liveness page when the liveness config asks for the user's consent
 * (need_grant or a grant_text). Agreeing records the consent ("credit_is_check") and opens the
 * detect page of the session's liveness type; declining or leaving ends the detection as a user
 * cancel.
 */
public class GrantActivity extends Activity {
    public static final int STATE_NONE = 0;
    public static final int STATE_GRANTED = 1;
    public static final int STATE_REFUSED = 2;

    /** The user's answer on the last grant page: STATE_NONE while it is open. */
    public static int state = STATE_NONE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        state = STATE_NONE;
        int pad = (int) (24 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setPadding(pad, pad, pad, pad);

        TextView grantView = new TextView(this);
        String grantText = LivenessUtils.getOptions(this).grantText;
        grantView.setText(TextUtils.isEmpty(grantText) ? getString(com.evvemex.csg.lv5.sdk.R.string.liveness_grant_default_text) : grantText);
        root.addView(grantView);

        Button agree = new Button(this);
        agree.setText(com.evvemex.csg.lv5.sdk.R.string.liveness_grant_agree_text);
        agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAgree();
            }
        });
        root.addView(agree);

        Button refuse = new Button(this);
        refuse.setText(com.evvemex.csg.lv5.sdk.R.string.liveness_grant_refuse_text);
        refuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefuse();
            }
        });
        root.addView(refuse);
        setContentView(root);
    }

    /** Records the consent and opens the detect page of the current liveness type. */
    public void onAgree() {
        state = STATE_GRANTED;
        PrefsUtils.put(this, "credit_is_check", Boolean.TRUE);
        Class<?> page = detectPageFor(FaceLivenessManager.Holder.INSTANCE.livenessType);
        if (page != null) {
            startActivity(new Intent(this, page));
        }
        finish();
    }

    /** Ends the detection as a user cancel. */
    public void onRefuse() {
        state = STATE_REFUSED;
        LivenessController.Holder.INSTANCE.onDetectFail(ResultType.TYPE_USER_CANCEL);
        finish();
    }

    @Override
    public void onBackPressed() {
        onRefuse();
    }

    /** The detect page of a liveness type, as LivenessSdkBase.startLivenessActivity maps them. */
    public static Class<?> detectPageFor(int livenessType) {
        switch (livenessType) {
            case 2:
                return ActionLivenessActivity.class;
            case 1:
            case 3:
                return FlashLivenessActivity.class;
            case 5:
                return ActionFlashLivenessActivity.class;
            case 7:
                return DistanceFlashFaceLivenessDetectActivity.class;
            default:
                return null;
        }
    }
}
