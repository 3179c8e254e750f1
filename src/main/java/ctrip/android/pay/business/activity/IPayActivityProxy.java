package ctrip.android.pay.business.activity;

import android.content.Intent;
import android.os.Bundle;

import ctrip.android.basebusiness.activity.CtripBaseActivity;

/**
 * The logic behind a pay host activity (CtripPayActivity, CRNPayActivity): the activity looks the
 * proxy up by class name and forwards its lifecycle calls to it.
 */
public interface IPayActivityProxy {

    void onCreate(CtripBaseActivity activity, Bundle bundle, Intent intent);

    void onResume(CtripBaseActivity activity);

    void onPause(CtripBaseActivity activity);

    void onDestroy(CtripBaseActivity activity);

    void onActivityResult(CtripBaseActivity activity, Integer requestCode, Integer resultCode, Intent intent);

    void onNewIntent(CtripBaseActivity activity, Intent intent);

    void onSaveInstanceState(Bundle bundle);
}
