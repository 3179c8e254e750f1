package ctrip.android.pay.business.auth.model;

import ctrip.business.ViewModel;

/**
 * The user's real-name info returned by the show-user-info service for the auth dialog: name,
 * id-card type name and (masked) number, and the protocol infos JSON.
 */
public class PayGetShowUserInfo extends ViewModel {

    public String userName = "";
    public String IDTypeStr = "";
    public String IDNo = "";
    public String procotolInfos = "";
}
