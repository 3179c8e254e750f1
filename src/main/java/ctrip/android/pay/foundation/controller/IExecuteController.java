package ctrip.android.pay.foundation.controller;

import ctrip.android.basebusiness.activity.CtripBaseActivity;

/**
 * A pay controller that does its work once the transparent host activity is created.
 */
public interface IExecuteController extends IPayController {

    void execute(CtripBaseActivity activity);
}
