/*
 * Builds a request header whose constructor fills every field: a fixed version, a scene code
 * picked from a CtripPayInit flag, and empty strings for the request and user identifiers.
 */
package ctrip.android.pay.business.initpay.model;

import ctrip.android.pay.foundation.init.CtripPayInit;
import ctrip.business.ViewModel;

public class RequestHeader extends ViewModel {

    public RequestHeader(){
        version = "1.0";
        scene = CtripPayInit.INSTANCE.isSupportSMSVerifyWithTakeSpend() ? "ONP" : "INP";
        requestId = "";
        uid = "";
        uidChannel = "";
        uidOriginalChannel = "";
    }
    public String version;
    public String scene;
    public String requestId;
    public String uid;
    public String uidChannel;
    public String uidOriginalChannel;

}
