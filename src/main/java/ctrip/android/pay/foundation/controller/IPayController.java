package ctrip.android.pay.foundation.controller;

/**
 * Marker for a controller that is parked in GlobalDataController while a transparent pay
 * activity (CtripPayActivity2 and the third-pay activities) runs it.
 */
public interface IPayController {
}
