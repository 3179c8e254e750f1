/*
 * Turns an H5 bind-card result into a BindToPayModel and reopens FastPayActivity with it. doJob
 * reads six required request fields under the KEY_ constants. Only when all of them parse does it
 * start the activity from h5Container, with the model attached as the EXTRA_BIND_TO_PAY_MODEL
 * extra.
 */
package ctrip.android.pay.view.hybrid.job;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.pay.business.viewmodel.BindToPayModel;
import ctrip.android.pay.fastpay.sdk.FastPayActivity;
import ctrip.android.pay.foundation.util.PayLogUtil;
import ctrip.android.pay.paybase.utils.uri.PayBusinessResultListener;

import org.json.JSONException;
import org.json.JSONObject;

public class InformBindCardResultJob extends AbstractJob {

    /**
     * These are the request JSON keys that doJob reads, and every one of them is required.
     */
    public static final String KEY_VERIFY_TYPE = "verifytype";
    public static final String KEY_SCENE = "scene";
    public static final String KEY_STATUS = "status";
    public static final String KEY_PWD = "pwd";
    public static final String KEY_TOKEN = "token";
    public static final String KEY_CARD_RECARDID = "cardRecordId";
    public static ChangeQuickRedirect changeQuickRedirect;

    public InformBindCardResultJob(Fragment h5Fragment) {
        super(h5Fragment);
    }

    public InformBindCardResultJob(Activity h5Container) {
        super(h5Container);
    }

    @Override
    public void doJob(JSONObject inJsonObj, PayBusinessResultListener listener) {
        if (PatchProxy.proxy(new Object[]{inJsonObj, listener}, this, changeQuickRedirect, false, 22973, new Class[]{JSONObject.class, PayBusinessResultListener.class}).isSupported)
            return;
        try {
            // keeps the ClassNotFoundException handler below reachable
            if (false) {
                throw (ClassNotFoundException) null;
            }
            Intent intent = new Intent();
            intent.setClass(h5Container, FastPayActivity.class);
            // With CLEAR_TOP and SINGLE_TOP together, if FastPayActivity is already in the task,
            // the activities above it are closed. That existing instance then receives the intent
            // through onNewIntent instead of a new one being created.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            BindToPayModel bindModel = new BindToPayModel();
            // All fields are read before any is assigned, so a missing or mistyped key never
            // leaves a partly filled model. In that case the trace is printed and the method
            // returns without starting the activity.
            try {
                int scene = inJsonObj.getInt(KEY_SCENE);
                int verifyType = inJsonObj.getInt(KEY_VERIFY_TYPE);
                int status = inJsonObj.getInt(KEY_STATUS);
                String token = inJsonObj.getString(KEY_TOKEN);
                String pwd = inJsonObj.getString(KEY_PWD);
                String cardRecordId = inJsonObj.getString(KEY_CARD_RECARDID);
                bindModel.scene = scene;
                bindModel.verifyType = verifyType;
                bindModel.status = status;
                bindModel.token = token;
                bindModel.pwd = pwd;
                bindModel.cardRecordId = cardRecordId;
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }
            intent.putExtra("EXTRA_BIND_TO_PAY_MODEL", bindModel);
            h5Container.startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            PayLogUtil.logExceptionWithDevTrace(e, "o_pay_exception_FastPayActivity_not_found");
        }
    }
}
