/*
 * Receives callbacks from the WeChat OpenSDK and turns them into broadcasts, toasts, scheme
 * navigations and logs. onCreate and onNewIntent pass the incoming intent to IWXAPI.handleIntent.
 * handleIntent calls onReq for requests sent from WeChat and onResp for results of calls the app
 * made. onResp logs the result and dispatches by response type to the share, login authorization,
 * mini-program or business-webview handling. It then records the share outcome and finishes, so
 * the activity lasts only for one callback.
 */
package com.lantalio.atom.share.weixin;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lantalio.atom.share.BaseActivity;
import com.lantalio.atom.share.R;
import com.lantalio.atom.share.ShareLogUtils;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.tools.ToastCompat;
import com.lantalio.tools.log.QLog;
import com.lantalio.tools.log.UELog;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessWebview;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {
    private static final String TAG = WXEntryActivity.class.getSimpleName();
    /**
     * Created in onCreate. onNewIntent uses it without a null check.
     */
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Zero transition animations keep this pass-through screen from visibly opening.
        overridePendingTransition(0, 0);

        // Any failure while creating the API or handling the intent is logged and closes the
        // activity instead of crashing it.
        try {
            api = WXAPIFactory.createWXAPI(this, GlobalEnv.getInstance().getWXAppId());
            api.handleIntent(getIntent(), this);
        } catch (Throwable throwable) {
            QLog.d(TAG, throwable);
            super.finish();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        try {
            // setIntent makes getIntent return this newest intent rather than the one that first
            // started the activity.
            setIntent(intent);
            api.handleIntent(intent, this);
        } catch (Throwable throwable) {
            QLog.d(TAG, throwable);
            super.finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        // Only the show-message command leads to any action. A get-message request does nothing,
        // and other request types are ignored.
        if (req instanceof ShowMessageFromWX.Req) {
            switch (req.getType()) {
                case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
                    //接收消息
                    break;
                case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
                    goToShowMsg((ShowMessageFromWX.Req)req);
                    break;
            }
        }
    }


    @Override
    public void onResp(BaseResp resp) {
        QLog.d(TAG, "     onResp resp:" + resp, new Object[0]);
        QLog.d(TAG, "     onResp errCode:" + resp.errCode, new Object[0]);
        QLog.d(TAG, "    onResp transaction:" + resp.transaction, new Object[0]);
        QLog.d(TAG, "    onResp type:" + resp.getType(), new Object[0]);

        // errCode plus transaction is string concatenation. For example, errCode -2 with
        // transaction wxFriend_1 logs -2wxFriend_1.
        UELog uelog = new UELog(this);
        uelog.log(WXEntryActivity.class.getSimpleName(), resp.errCode+resp.transaction);
        if (resp instanceof SendMessageToWX.Resp) {
            checkSendMessageResp((SendMessageToWX.Resp)resp);
        } else if (resp instanceof SendAuth.Resp) {
            checkAuth2Resp((SendAuth.Resp)resp);
        } else if (resp instanceof WXLaunchMiniProgram.Resp){
            // A non-empty extMsg is appended to the app's own scheme and opened single-top. For
            // example, page/a becomes <scheme>://page/a.
            if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){
                WXLaunchMiniProgram.Resp launchMiniProgramResp = (WXLaunchMiniProgram.Resp) resp;
                String extraData = launchMiniProgramResp.extMsg;

                QLog.d(TAG, "小程序跳回App携带内容:" + extraData, new Object[0]);
                if (!TextUtils.isEmpty(extraData)) {
                    String schemeURI = GlobalEnv.getInstance().getScheme() + "://" + extraData;
                    SchemeDispatcher.sendScheme(this, schemeURI, null, false, Intent.FLAG_ACTIVITY_SINGLE_TOP);
                }
            }
        } else if (resp instanceof WXOpenBusinessWebview.Resp) {
            WXOpenBusinessWebview.Resp businessWebResp = (WXOpenBusinessWebview.Resp) resp;
            setPayAuthBroadCast(resp.errCode, businessWebResp.businessType);
        }

        // The share outcome is logged for every response type, not only for shares.
        logCallBackForResp(resp);
        finish();
    }

    /**
     * 记录分享结果
     */
    private void logCallBackForResp(BaseResp resp) {
        // The text before the first underscore in the transaction names the share target. For
        // example, wxTimeLine_123 gives wxTimeLine.
        String shareSource = "";
        String transaction = resp.transaction;
        int shareResult = 1;
        if (!TextUtils.isEmpty(transaction) && transaction.split("_").length > 0) {
            shareSource = transaction.split("_")[0];
            // shareSource: wxFriend , wxTimeLine
        }
        // Log codes: 0 for success, 2 for user cancel, 1 for any other error code.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                shareResult = 0;
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                shareResult = 2;
                break;
            default:
                shareResult = 1;
                break;
        }
        // Any source other than wxFriend, including an empty one, is logged as wxTimeLine.
        ShareLogUtils.shareCallbackLog(WXTransactionUtils.getHybridID(transaction), "", shareResult, "wxFriend".equals(shareSource) ? "wxFriend" : "wxTimeLine");
    }


    private void checkSendMessageResp(SendMessageToWX.Resp resp) {
        int result;
        String shareSource = "";
        String transaction = resp.transaction;
        if (!TextUtils.isEmpty(transaction) && transaction.split("_").length > 0) {
            shareSource = transaction.split("_")[0];
            // shareSource: wxFriend , wxTimeLine
        }

        // result holds a string resource for the toast, and 0 marks cancel, which shows no toast.
        // The broadcast carries 0 for success and 1 for both cancel and failure.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                result = R.string.atom_share_weixin_errcode_success;
                setOnRespBroadCast(0, shareSource);
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = 0;
                setOnRespBroadCast(1, shareSource);
                break;
            default:
                result = R.string.atom_share_weixin_errcode_fail;
                setOnRespBroadCast(1, shareSource);
                break;
        }
        if (result != 0) {
            ToastCompat.showToast(Toast.makeText(this, getString(result), Toast.LENGTH_SHORT));
        }
    }


    /**
     * Only ERR_OK forwards resp.code. Every other error code sends an empty string in its place.
     */
    private void checkAuth2Resp(SendAuth.Resp resp) {
        if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
            setAuth2BroadCast("");
        } else {
            setAuth2BroadCast(resp.code);
        }
    }

    /**
     * Sent with sendBroadcast, so it reaches receivers registered with the system. The two
     * LocalBroadcastManager broadcasts below reach only receivers registered there. The result
     * goes under two keys. SHARE_WX_CHANNEL is left out unless the source is exactly wxFriend or
     * wxTimeLine.
     */
    private void setOnRespBroadCast(int result, String shareSource) {
        Intent intent = new Intent();
        intent.setAction("com.qunar.share.response");
        intent.putExtra("share.wx.response", result);
        intent.putExtra("SHARE_RESULT", result);
        intent.putExtra("SHARE_CHANNEL", "微信");
        if ("wxFriend".equals(shareSource)) {
            intent.putExtra("SHARE_WX_CHANNEL", "wxFriend");
        } else if ("wxTimeLine".equals(shareSource)) {
            intent.putExtra("SHARE_WX_CHANNEL", "wxTimeLine");
        }
        sendBroadcast(intent);
    }

    private void setAuth2BroadCast(String code) {
        Intent intent = new Intent();
        intent.setAction("com.qunar.share.wxauth2.response");
        intent.putExtra("share.wx.response.code", code);
        LocalBroadcastManager.getInstance(QApplication.getContext()).sendBroadcast(intent);
    }

    private void setPayAuthBroadCast(int errCode, int businessType) {
        Intent intent = new Intent();
        intent.setAction("com.qunar.pay.auth.response");
        intent.putExtra("errCode", errCode);
        intent.putExtra("businessType", businessType);
        LocalBroadcastManager.getInstance(QApplication.getContext()).sendBroadcast(intent);
    }

    /**
     * Every path through this method ends in finish, because the activity only relays the message.
     */
    private void goToShowMsg(ShowMessageFromWX.Req showReq) {
        if (showReq == null) {
            finish();
            return;
        }

        WXMediaMessage wxMsg = showReq.message;
        if (wxMsg != null) {
            // The message's ext text becomes a path under the app's scheme and is opened
            // single-top. Empty text opens nothing.
            String msgStr = wxMsg.messageExt;
            //回调时携带的"跳转路径"即为微信消息中的“ext"
            if (!TextUtils.isEmpty(msgStr)) {
                //要处理的跳转路径
                String schemeURI = GlobalEnv.getInstance().getScheme() + "://" + msgStr;
                SchemeDispatcher.sendScheme(this, schemeURI, null, false, Intent.FLAG_ACTIVITY_SINGLE_TOP);
            }
        }

        finish();
    }

}
