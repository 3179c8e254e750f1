/*
 * Dispatches named business requests from hybrid H5 pages to native services and reports the
 * outcome through the supplied result listener. doBusinessJob first gives PatchProxy a chance to
 * take over the call, then runs the parent class's handling, then picks one branch by exact string
 * match on the business code. A branch answers at once, posts view work to the UI thread,
 * delegates to the login business config, or goes through the Bus and answers from an async
 * callback. A mobile token set by one request is kept in a static field and served to later
 * requests and to getMobileToken.
 */
package com.elvalio.base.hybrid.plugin;

import com.ctrip.ubt.mobile.UBTMobileAgent;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.bus.Bus;
import ctrip.android.bus.BusObject;
import ctrip.android.view.h5.plugin.H5BusinessJob;
import androidx.fragment.app.Fragment;
import ctrip.android.view.h5.view.H5Fragment;
import ctrip.android.view.h5.view.history.HistoryInfoListener;
import ctrip.android.view.h5.view.history.HistoryPullLayout;
import ctrip.android.view.h5.view.history.services.HistoryInfo;
import ctrip.android.view.h5.view.history.services.JsHistoryParams;
import ctrip.business.CTBaseConfig;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.crouter.CTRouter;
import ctrip.foundation.util.JsonUtils;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class H5CommonBusinessJob extends H5BusinessJob{
    /**
     * Consulted by PatchProxy at the top of each method; when PatchProxy.proxy reports the call as
     * supported, the method returns without running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private final static String BIZCODE_FOR_HYBRIDUBT = "HYBRID_UBT";
    private final static String BIZCODE_FOR_SET_MOBILETOKEN = "setMobileToken";
    private final static String BIZCODE_FOR_GET_MOBILETOKEN = "getMobileToken";
    private final static String READ_UBT_PAGE_META = "read_ubt_page_meta";
    private final static String BIZCODE_FOR_REFRESH_ACCOUNTOINFO = "refresh_account_info";
    private final static String BIZCODE_FOR_GET_CITY_SWITCH_DATA = "getCitySwitchData";
    private final static String BIZCODE_FOR_TRDPARTMEMBER = "1000";
    private final static String BIZCODE_FOR_SET_BADGESTATUS = "setBadgeStatus";
    private final static String BIZCODE_FOR_GET_BADGESTATUS = "getBadgeStatus";
    private final static String BIZCODE_FOR_PRESTRAIN_ORDER = "get_prestrain_status";
    private final static String BIZCODE_FOR_FEEDBACK_PROMPT = "show_feedback_prompt";
    private final static String BIZCODE_FOR_GET_SEARCHINTENTION = "getSearchIntentionData";
    private final static String BIZCODE_FOR_UPDATE_SEARCHINTENTION = "updateSearchIntentionData";
    /**
     * Shared by every instance and by the static getter; it holds whatever the last setMobileToken
     * request sent, and a request missing the MobileToken key stores an empty string.
     */
    private static String mobileToken = "";
    private final static String BIZCODE_FOR_QUNAER_BIND = "qunarBind";
    private final static String BIZCODE_FOR_SELECT_COUNTRY_PHONE_CODE = "selectCountryPhoneCode";
    private final static String BIZCODE_BIND_WECHAT = "bindWechat";
    private final static String BIZCODE_FOR_CHECK_REAL_NAME = "checkRealName";
    private final static String BIZCODE_FOR_SETUP_HISTORY_WIDGET = "setupHistoryWidget";
    private final static String BIZCODE_FETCHWECHATAUTHCODE = "fetchWeChatAuthCode";
    private final static String BIZCODE_CHINESETRANSLATE = "chineseTranslate";
    private final static String BIZCODE_FOR_IS_SHOW_NOTIFICATION_GUIDE = "isShowNotificationGuide";
    private final static String BIZCODE_FOR_OPEN_NOTIFICATION_GUIDE = "openNotificationGuide";
    private final static String BIZCODE_FOR_OPEN_NOTIFICATION_GUIDE_ON_STATUS = "openNotificationGuideOnStatus";
    private final static String BIZCODE_FOR_CLOSE_NOTIFICATION_GUIDE = "closeNotificationGuide";
    private final static String BIZCODE_FOR_CLOSE_NOTIFICATION_GUIDE_ON_STATUS = "closeNotificationGuideOnStatus";
    private final static String BIZCODE_FOR_LOG_NOTIFICATION_IF_NEED = "logNotificationIfNeed";
    private final static String BIZCODE_FOR_CHECK_IF_SHOW_NOTIFICATION_GUIDE = "checkIfShowNotificationGuide";
    private final static String BIZCODE_FOR_DO_OCR_SCAN = "doOCRScan";
    private final static String BIZCODE_CALLTOOTHER = "callToOther";
    private final static String BIZCODE_OPEN_WECHAT_WEBVIEW = "openWeChatWebView";
    /**
     * Returns the token stored by the most recent setMobileToken request, or the initial value if
     * no such request has arrived.
     */
    public static String getMobileToken() {
        return mobileToken;
    }

    @Override
    public void doBusinessJob(final String bizCode, final Fragment fragment, JSONObject data, final BusinessResultListener listner) {
        // Any other kind of fragment becomes null here, so the history branch must null-check it
        // before touching views.
        final H5Fragment h5Fragment = fragment instanceof H5Fragment ? (H5Fragment) fragment : null;
        if (PatchProxy.proxy(new Object[]{bizCode, h5Fragment, data, listner}, this, changeQuickRedirect, false, 4046, new Class[]{String.class, H5Fragment.class, JSONObject.class, BusinessResultListener.class}).isSupported) {
            return;
        }
        // The parent's handling runs before the codes below are matched. bizCode must be non-null
        // because every branch calls equals on it, and a code that matches no branch gets no
        // result from this method.
        super.doBusinessJob(bizCode, fragment, data, listner);
        if(bizCode.equals(BIZCODE_FOR_HYBRIDUBT)) {
            // Uses the business code itself as the event name when the page sends no actionname;
            // for example, data of {} sends an event named HYBRID_UBT.
            String actionname = data.optString("actionname",BIZCODE_FOR_HYBRIDUBT);
            UBTMobileAgent.getInstance().sendEvent(actionname,"control","click",null);
            listner.businessResult(eBusinessResultCode.BusinessResultCode_Sucess, null, null);
        } else if(bizCode.equals(BIZCODE_FOR_SET_MOBILETOKEN)) {
            mobileToken = data.optString("MobileToken","");
            listner.businessResult(eBusinessResultCode.BusinessResultCode_Sucess, null, null);
        } else if(bizCode.equals(BIZCODE_FOR_GET_MOBILETOKEN)) {
            try {
                // Answers with a single-key object holding the static token.
                JSONObject pageInfo = new JSONObject().put("MobileToken", mobileToken);
                listner.businessResult(eBusinessResultCode.BusinessResultCode_Sucess, pageInfo, null);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else if(bizCode.equals(READ_UBT_PAGE_META)) {
            try {
                // getString throws JSONException when pageID is absent, and the catch below only
                // prints it, so the listener gets no result in that case.
                String pageID = data.getString("pageID");
                if (pageID != null) {
                    // The string the UBT agent returns for this page ID is wrapped unchanged under
                    // meta_info.
                    String pageInfo_string = UBTMobileAgent.getInstance().startHybridPage(pageID);
                    JSONObject pageInfo = new JSONObject().put("meta_info", pageInfo_string);
                    listner.businessResult(eBusinessResultCode.BusinessResultCode_Sucess, pageInfo, null);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (bizCode.equals(BIZCODE_FOR_REFRESH_ACCOUNTOINFO)){
            // The Bus call's return value is discarded, and success is reported right after it.
            Bus.callData(null, "personinfo/user_info_get_user_account");
            listner.businessResult(eBusinessResultCode.BusinessResultCode_Sucess, null, null);
        } else if (bizCode.equals(BIZCODE_FOR_PRESTRAIN_ORDER)) {
            // Whatever the myctrip module returns is cast to JSONObject and passed straight back
            // as the result data; a result of any other type would throw ClassCastException out of
            // this method.
            JSONObject   preOrderMap = (JSONObject)Bus.callData(FoundationContextHolder.context, "myctrip/preStrainOrderList");
            listner.businessResult(eBusinessResultCode.BusinessResultCode_Sucess, preOrderMap, null);
        } else if(bizCode.equals(BIZCODE_FOR_FEEDBACK_PROMPT)){
            // Acknowledges success and does no other work.
            listner.businessResult(eBusinessResultCode.BusinessResultCode_Sucess, null, null);
        } else if (bizCode.equals(BIZCODE_FOR_SETUP_HISTORY_WIDGET)) { //设置是否打开历史价格
            // The whole request object is reparsed into JsHistoryParams; if parsing yields null,
            // the method returns without calling the listener.
            final JsHistoryParams params = JsonUtils.parse(data.toString(), JsHistoryParams.class);
            if (params == null) {
                return;
            }
            // The layout changes are posted to the UI thread because they touch views, so the
            // captured listener may answer after doBusinessJob has returned.
            ThreadUtils.runOnUiThread(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4047, new Class[0]).isSupported) {
                        return;
                    }
                    // Nothing happens unless the fragment was an H5Fragment and it has a history
                    // pull layout.
                    if (h5Fragment != null && h5Fragment.getHistoryPullLayout() != null) {
                        // Pulling is enabled exactly when close is false, so close=true both
                        // disables the pull and skips the setup below.
                        h5Fragment.getHistoryPullLayout().setPullEnable(!params.close);
                        if (!params.close) {
                            HistoryPullLayout historyPullLayout = h5Fragment.getHistoryPullLayout();
                            historyPullLayout.updateHistoryParams(params.bizType, params.productId, params.saleCityId, params.departCityId, params.sailingId);
                            // Each click on a history entry answers through the same listener, so
                            // one setup request can report success many times.
                            h5Fragment.getHistoryPullLayout().setHistoryListener(new HistoryInfoListener() {
                                public static ChangeQuickRedirect changeQuickRedirect;

                                @Override
                                public void onHistoryInfoClicked(HistoryInfo historyInfo) {
                                    if (PatchProxy.proxy(new Object[]{historyInfo}, this, changeQuickRedirect, false, 4048, new Class[]{HistoryInfo.class}).isSupported) {
                                        return;
                                    }
                                    // The suffix is appended as-is before routing; for example, a
                                    // detailURL of ...?id=5 opens ...?id=5&from=history_component.
                                    CTRouter.openUri(FoundationContextHolder.getContext(), historyInfo.detailURL + "&from=history_component", "");
                                    JSONObject param = new JSONObject();
                                    try {
                                        // historyInfo is serialized to a JSON string and sent
                                        // under the historyInfo key.
                                        param.put("historyInfo", JsonUtils.toJson(historyInfo));
                                        listner.businessResult(eBusinessResultCode.BusinessResultCode_Sucess, param, null);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }
                }
            });
        } else if (bizCode.equals(BIZCODE_FOR_QUNAER_BIND)) {//去哪儿绑定
            // This branch and the next two hand the activity, request data and listener to the
            // login business config, which then reports the result itself.
            CTBaseConfig.getmLoginBusinessConfig().login_qunarBind(mUseActivity, data,listner);
        } else if (bizCode.equals(BIZCODE_FOR_SELECT_COUNTRY_PHONE_CODE)) {//手机区号选择
            CTBaseConfig.getmLoginBusinessConfig().login_selectCountryCode(mUseActivity, data, listner);
        } else if (bizCode.equals(BIZCODE_FOR_CHECK_REAL_NAME)) {
            CTBaseConfig.getmLoginBusinessConfig().login_checkRealName(mUseActivity, data, listner);
        } else if (bizCode.equals(BIZCODE_OPEN_WECHAT_WEBVIEW)) {
            // The url is forwarded to the login module through the Bus.
            String url = data.optString("url");
            Bus.callData(null, "login/openWeChatWebView", url);
        } else if (bizCode.equals(BIZCODE_CALLTOOTHER)) {
            try {
                JSONObject args = new JSONObject();
                // The page's toSipId is renamed to sipId for the call module. If any of the three
                // keys is missing, getString throws, and the outer catch prints the error without
                // answering the listener.
                args.put("sipId", data.getString("toSipId"));
                args.put("toAvatar", data.getString("toAvatar"));
                args.put("toName", data.getString("toName"));
                Bus.asyncCallData(null, "call/otherP2pCall", new BusObject.AsyncCallResultListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void asyncCallResult(String tag, Object... response) {
                        if (PatchProxy.proxy(new Object[]{tag, response}, this, changeQuickRedirect, false, 4049, new Class[]{String.class, Object[].class}).isSupported) {
                            return;
                        }
                        JSONObject params = new JSONObject();
                        // errorCode starts at 0, so a malformed response is treated as a failure.
                        int errorCode = 0;
                        try {
                            // If response[0] is not a JSONObject, the cast fails and params stays
                            // an empty object. If the cast works but errorCode is absent, params
                            // keeps the response and errorCode stays 0.
                            params = (JSONObject) response[0];
                            errorCode = params.getInt("errorCode");
                        } catch (Exception e) {
                            LogUtil.e("error when put data", e);
                        }
                        // Only errorCode 1 maps to success; values such as 0 or 2 report failure.
                        // params is forwarded in both cases.
                        listner.businessResult((errorCode == 1) ? eBusinessResultCode.BusinessResultCode_Sucess : eBusinessResultCode.BusinessResultCode_Faild, params, null);
                    }
                }, null, args);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
