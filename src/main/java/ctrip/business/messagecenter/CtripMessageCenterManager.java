/*
 * Process-wide singleton that builds the route to the notification list screen and opens the chat
 * list, sending the user to member login first when no member is logged in. Both actions work
 * through string paths: a formatted URL for the list and Bus calls for navigation.
 */
package ctrip.business.messagecenter;

import android.content.Context;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.bus.Bus;
import ctrip.business.login.CtripLoginManager;

/**
 * Message center manager
 */
public class CtripMessageCenterManager {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static volatile CtripMessageCenterManager __messageCenterManager;

    public static final int LoginForMemberTag = 1;

    public static CtripMessageCenterManager getInstance() {
        PatchProxyResult mCtripMessageCenterManager = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 39088, new Class[0]);
        if (mCtripMessageCenterManager.isSupported) {
            return (CtripMessageCenterManager) mCtripMessageCenterManager.result;
        }

        // Double-checked locking: the volatile field makes a fully built instance visible to other
        // threads, and the second null check inside the lock stops two racing callers from each
        // creating one.
        if (__messageCenterManager == null) {
            synchronized (CtripMessageCenterManager.class) {
                if (__messageCenterManager == null) {
                    __messageCenterManager = new CtripMessageCenterManager();
                }
            }
        }
        return __messageCenterManager;
    }

    /**
     * Get the URL of the notification list
     *
     * @return
     */
    public String getNotifyUrl(String currentTypeID, String sinceMsgID, String sinceMsgTime, String from) {
        PatchProxyResult mCtripMessageCenterManager = PatchProxy.proxy(new Object[]{currentTypeID, sinceMsgID, sinceMsgTime, from},
                this, changeQuickRedirect, false, 39090, new Class[]{String.class, String.class, String.class, String.class});
        if (mCtripMessageCenterManager.isSupported) {
            return (String) mCtripMessageCenterManager.result;
        }

        String ab = "B";
        // Arguments fill the query in the order sinceMsgID, sinceMsgTime, currentTypeID, from, not
        // the parameter order, and are inserted as given; a null shows up as the text null, so
        // getNotifyUrl("3", null, "0", "home") yields
        // currentMsgID=null&currentMsgPostTime=0&currentTypeID=3&From=home&abType=B.
        String url = String.format("/rn_message/_crn_config?CRNModuleName=RNMessage&CRNType=1&initialPage=MessageList&currentMsgID=%s&currentMsgPostTime=%s&currentTypeID=%s&From=%s&abType=%s",
                sinceMsgID, sinceMsgTime, currentTypeID, from, ab);
        return url;
    }

    /**
     * Open IM list
     *
     * @param context
     */
    public void gotoIMMessage(Context context) {
        if (PatchProxy.proxy(new Object[]{context},
                this, changeQuickRedirect, false, 39089,
                new Class[]{Context.class}).isSupported) {
            return;
        }
        if (CtripLoginManager.isMemberLogin()) {
            Bus.callData(context, "imkit/chatlist");
            return;
        }
        // Not logged in: the login entrance is set first, then the member-login jump is requested
        // asynchronously with LoginForMemberTag (1); this method itself does not open the chat
        // list afterwards.
        Bus.callData(context, "login/setLoginEntranceForLogin");
        Bus.asyncCallData(null, "login/jumpToMemberLoginWithBlock", null,
                (Object) context, Boolean.valueOf(false), Integer.valueOf(LoginForMemberTag));
    }
}
