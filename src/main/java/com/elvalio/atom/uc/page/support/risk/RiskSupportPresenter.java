/*
 * Runs a server-chosen list of risk-check items one at a time and returns one combined result to
 * its activity. createData fills a RiskSupportDao from a RiskSchemeParam in the bundle.
 * processNextRiskItem takes the next item and starts a lazily built logic object with a request
 * code, and handleRiskResult receives the activity result for that code. Each logic reports back
 * through the OnRiskItemListener callbacks, and a success is stored in the dao before the next
 * item starts, so onRiskItemSuccess and processNextRiskItem form the loop. With no item left, the
 * checked items and checkToken go out through RiskSupportModel, and onResponse2 routes the reply
 * to handleCheckAllResponse, which closes the page through backForResult; every method except the
 * constructor and getScheme first offers its call to PatchProxy.
 */
package com.elvalio.atom.uc.page.support.risk;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.elvalio.atom.uc.R;
import com.elvalio.atom.uc.base.BasePresenter;
import com.elvalio.atom.uc.base.UCBaseHttpResponse;
import com.elvalio.atom.uc.base.patch.JsonUtils;
import com.elvalio.atom.uc.logic.risk.OnRiskItemListener;
import com.elvalio.atom.uc.logic.risk.RiskCardLogic;
import com.elvalio.atom.uc.logic.risk.RiskFaceLogic;
import com.elvalio.atom.uc.logic.risk.RiskIDCardLogic;
import com.elvalio.atom.uc.logic.risk.RiskPWDLogic;
import com.elvalio.atom.uc.logic.risk.RiskRealNameLogic;
import com.elvalio.atom.uc.logic.risk.RiskVCodeLogic;
import com.elvalio.atom.uc.manager.LogEngine;
import com.elvalio.atom.uc.model.net.cell.resp.CheckItemsInfo;
import com.elvalio.atom.uc.model.net.dataholder.RiskSupportDao;
import com.elvalio.atom.uc.page.support.risk.model.CheckAllRiskItemsTokenResponse;
import com.elvalio.atom.uc.page.support.risk.model.CheckAllRiskRequest;
import com.elvalio.atom.uc.page.support.risk.model.GetFaceTokenRequest;
import com.elvalio.atom.uc.page.support.risk.model.GetFaceTokenResponse;
import com.elvalio.atom.uc.scheme.SchemeConstants;
import com.elvalio.atom.uc.scheme.model.RiskSchemeParam;
import com.elvalio.atom.uc.utils.ToastMaker;
import com.elvalio.base.widget.UCAlertDialog;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.Serializable;
import java.util.Iterator;

import com.elvalio.atom.uc.page.support.risk.model.RiskSupportModel;

/**
 * Presenter for RiskSupportActivity with RiskSupportDao as its data holder; it is also the
 * OnRiskItemListener passed to every logic object it builds, which is how each item's outcome gets
 * back into the loop.
 */
public class RiskSupportPresenter extends BasePresenter<RiskSupportActivity, RiskSupportDao> implements OnRiskItemListener {
    /**
     * Robust patch hook: when a patch installs a redirect here, a guarded PatchProxy.proxy call
     * can report isSupported, and the method then returns the patched result instead of running
     * its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Scheme prefix passed to every logic's doAction.
     */
    private static final String scheme = SchemeConstants.SCHEME;
    /**
     * Each logic is created on first use by its getter and then kept, so the instance that started
     * an item is the one that later gets its activity result; items that never ran leave their
     * field null, which is why detachView tests for null.
     */
    private RiskCardLogic cardLogic;
    private RiskVCodeLogic vCodeLogic;
    private RiskRealNameLogic realNameLogic;
    private RiskPWDLogic pwdLogic;
    private RiskIDCardLogic idCardLogic;
    private RiskFaceLogic faceLogic;

    public RiskSupportPresenter() {
    }

    /**
     * Returns the scheme constant; the real-name confirm listener reaches it through this method.
     */
    static /* synthetic */ String getScheme() {
        return scheme;
    }

    /**
     * Lazily creates the RiskSupportModel with this presenter as its owner; both network calls run
     * this just before casting model, so the cast never sees null.
     */
    private void ensurePresenter() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3018, new Class[0]).isSupported) {
            return;
        }
        if (this.model == null) {
            this.model = new RiskSupportModel(this);
        }
    }

    /**
     * Linear search over the dao's risk items that stops at the first item whose type is "face";
     * an empty list gives false.
     */
    public boolean hasFaceItem() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3020, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        } else {
            Iterator iterator = ((RiskSupportDao) this.dataHolder).getRiskItems().iterator();

            CheckItemsInfo.CheckItem item;
            // Pulls items until one has type face; running out of items returns false first.
            do {
                if (!iterator.hasNext()) {
                    return false;
                }
                item = (CheckItemsInfo.CheckItem) iterator.next();
            } while (!"face".equals(item.getType()));

            return true;
        }
    }

    /**
     * True only when sceneCode is non-empty and parses to 51 or 62, so "62" gives true and "50"
     * gives false; an empty or null code gives false, while a non-numeric one makes
     * Integer.parseInt throw NumberFormatException.
     */
    public boolean isSpecialScene() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3019, new Class[0]);
        return result.isSupported ? (Boolean) result.result : !TextUtils.isEmpty(((RiskSupportDao) this.dataHolder).sceneCode) && (Integer.parseInt(((RiskSupportDao) this.dataHolder).sceneCode) == 51 || Integer.parseInt(((RiskSupportDao) this.dataHolder).sceneCode) == 62);
    }

    /**
     * Dispatches network replies by class; any other UCBaseHttpResponse subtype is ignored.
     */
    @Override
    public void onResponse2(UCBaseHttpResponse response) {
        if (!PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 3025, new Class[]{UCBaseHttpResponse.class}).isSupported) {
            if (response instanceof CheckAllRiskItemsTokenResponse) {
                this.handleCheckAllResponse((CheckAllRiskItemsTokenResponse) response);
            } else if (response instanceof GetFaceTokenResponse) {
                this.handleFaceTokenResponse((GetFaceTokenResponse) response);
            }

        }
    }

    /**
     * Final step of the flow. On errorCode 200 the checkToken from data goes into a status-0
     * bundle, and if data is null the bundle still carries a null checkToken. Any other code
     * returns an error bundle built from errorMsg. Both paths use result code -1, the value of
     * Activity.RESULT_OK, so only the bundle tells success from failure.
     */
    public void handleCheckAllResponse(CheckAllRiskItemsTokenResponse checkAllRiskItemsTokenResponse) {
        if (!PatchProxy.proxy(new Object[]{checkAllRiskItemsTokenResponse}, this, changeQuickRedirect, false, 3026, new Class[]{CheckAllRiskItemsTokenResponse.class}).isSupported) {
            if (checkAllRiskItemsTokenResponse.errorCode == 200) {
                LogEngine.getInstance().logCustom("RiskEnhanceCheck_Succ", null, "finapp_login");
                String checkToken = null;
                if (checkAllRiskItemsTokenResponse.data != null) {
                    checkToken = checkAllRiskItemsTokenResponse.data.checkToken;
                }

                Bundle bundle = this.buildStatusBundle(0);
                bundle.putString("checkToken", checkToken);
                this.backForResult(-1, bundle);
            } else {
                LogEngine.getInstance().logCustom("RiskEnhanceCheck_Fail", null, "finapp_login");
                this.backForResult(-1, this.buildErrorBundle(checkAllRiskItemsTokenResponse.errorMsg));
            }

        }
    }

    /**
     * Reply to requestFaceToken. On 200 the three face values, each null when data is absent, go
     * with the activity to the same RiskFaceLogic instance that ran the item; any other code
     * closes the page with an error bundle and result code -1.
     */
    public void handleFaceTokenResponse(GetFaceTokenResponse getFaceTokenResponse) {
        if (!PatchProxy.proxy(new Object[]{getFaceTokenResponse}, this, changeQuickRedirect, false, 3027, new Class[]{GetFaceTokenResponse.class}).isSupported) {
            LogEngine.getInstance().logCustom("RiskEnhanceCheckItem_Face_GetFaceTokenResult", getFaceTokenResponse, "finapp_login");
            int errorCode = getFaceTokenResponse.errorCode;
            String faceToken;
            String faceSdkToken;
            String faceSdkData;
            if (errorCode == 200) {
                ToastMaker.showDebugToast("获取FaceToken成功");
                faceToken = null;
                faceSdkToken = null;
                faceSdkData = null;
                if (getFaceTokenResponse.data != null) {
                    faceToken = getFaceTokenResponse.data.faceToken;
                    faceSdkToken = getFaceTokenResponse.data.faceSdkToken;
                    faceSdkData = getFaceTokenResponse.data.faceSdkData;
                }

                RiskFaceLogic logic = this.getFaceLogic();
                RiskSupportActivity activity = (RiskSupportActivity) this.getView();
                logic.receiveFaceToken(activity, faceToken, faceSdkToken, faceSdkData);
            } else {
                this.backForResult(-1, this.buildErrorBundle(getFaceTokenResponse.errorMsg));
            }

        }
    }

    /**
     * The item's type and token are stored in the dao before processNextRiskItem runs, so the item
     * is recorded before the next item starts or the checked set is submitted.
     */
    @Override
    public void onRiskItemSuccess(String type, String token, CheckItemsInfo.CheckItem item) {
        if (!PatchProxy.proxy(new Object[]{type, token, item}, this, changeQuickRedirect, false, 3028, new Class[]{String.class, String.class, CheckItemsInfo.CheckItem.class}).isSupported) {
            ((RiskSupportDao) this.dataHolder).addCheckedRisk(type, token, item);
            this.processNextRiskItem();
        }
    }

    /**
     * User-level cancel: result code 0 with status 1, unlike finishWithCancel, which uses -1 with
     * status 2.
     */
    @Override
    public void callCancel2() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3032, new Class[0]).isSupported) {
            this.backForResult(0, this.buildStatusBundle(1));
        }
    }

    /**
     * Logs the cancelled item type, then closes through callCancel2.
     */
    @Override
    public void onRiskItemCancel(String type) {
        if (!PatchProxy.proxy(new Object[]{type}, this, changeQuickRedirect, false, 3029, new Class[]{String.class}).isSupported) {
            JSONObject logData = new JSONObject();
            logData.put("type", type);
            LogEngine.getInstance().logCustom("RiskEnhanceCheck_Cancel", logData, "finapp_login");
            this.callCancel2();
        }
    }

    /**
     * A failed face item gets a retry dialog whose text includes message only when message is
     * non-empty; confirm requests a new face token and cancel closes through callCancel2. Any
     * other failed type closes the page at once through finishWithCancel, with no retry.
     */
    @Override
    public void onRiskItemFail(String type, String message) {
        if (!PatchProxy.proxy(new Object[]{type, message}, this, changeQuickRedirect, false, 3030, new Class[]{String.class, String.class}).isSupported) {
            if ("face".equals(type)) {
                (new UCAlertDialog.Builder()).setContent(TextUtils.isEmpty(message) ? this.getContext2().getString(R.string.atom_uc_risk_face_error) : String.format(this.getContext2().getString(R.string.atom_uc_risk_face_error2), message)).setConfirmListener(this.getContext2().getString(R.string.atom_uc_again), new UCAlertDialog.OnClickListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onClick() {
                        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3044, new Class[0]).isSupported) {
                            // Retry goes back to the network for a fresh face token, and
                            // handleFaceTokenResponse then passes it to the face logic.
                            RiskSupportPresenter.this.requestFaceToken();
                        }
                    }
                }).setCancelListener(this.getContext2().getString(R.string.atom_uc_cancel), new UCAlertDialog.OnClickListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onClick() {
                        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3043, new Class[0]).isSupported) {
                            RiskSupportPresenter.this.callCancel2();
                        }
                    }
                }).show((RiskSupportActivity) this.getView());
            } else {
                this.finishWithCancel();
            }

        }
    }

    /**
     * Closes with result code -1 and status 2; used for non-face failures and an empty checked
     * set, and handleRiskResult inlines the same values for unknown request codes.
     */
    private void finishWithCancel() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3033, new Class[0]).isSupported) {
            this.backForResult(-1, this.buildStatusBundle(2));
        }
    }

    /**
     * Routes an activity result by the request code that processNextRiskItem gave the item: 53 SMS
     * code, 54 face, 55 card, 56 real name, 57 password, 63 ID card.
     */
    public void handleRiskResult(int requestCode, int resultCode, Intent data) {
        Object[] args = new Object[]{requestCode, resultCode, data};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        Class[] paramTypes = new Class[]{Integer.TYPE, Integer.TYPE, Intent.class};
        if (!PatchProxy.proxy(args, this, redirect, false, 3022, paramTypes).isSupported) {
            switch (requestCode) {
                case 53:
                    ToastMaker.showDebugToast("增强校验之 短信校验结束");
                    // The SMS-code, face and password logics read resultCode and data themselves.
                    this.getVCodeLogic().dealWithResult(resultCode, data);
                    break;
                case 54:
                    ToastMaker.showDebugToast("增强校验之 人脸校验结束");
                    this.getFaceLogic().dealWithResult(resultCode, data);
                    break;
                case 55:
                    ToastMaker.showDebugToast("增强校验之 银行卡校验e");
                    // The card, real-name and ID-card branches ignore resultCode and data; if
                    // isReceiveHyMsg is still false when the activity returns, runNotifyCancel is
                    // called, and when it is true nothing more happens here.
                    if (!this.getCardLogic().isReceiveHyMsg()) {
                        ToastMaker.showDebugToast("监听到取消绑卡?????");
                        this.getCardLogic().runNotifyCancel();
                    }
                    break;
                case 56:
                    ToastMaker.showDebugToast("增强校验之 实名校验e");
                    if (!this.getRealNameLogic().isReceiveHyMsg()) {
                        ToastMaker.showDebugToast("监听到取消实名?????");
                        this.getRealNameLogic().runNotifyCancel();
                    }
                    break;
                case 57:
                    ToastMaker.showDebugToast("增强校验之 六位密码校验结束");
                    this.getPwdLogic().dealWithResult(resultCode, data);
                    break;
                case 63:
                    ToastMaker.showDebugToast("增强校验之 身份证信息校验");
                    if (!this.getIdCardLogic().isReceiveHyMsg()) {
                        ToastMaker.showDebugToast("监听到取消绑卡?????");
                        this.getIdCardLogic().runNotifyCancel();
                    }
                    break;
                // An unrecognised request code stops the whole check with status 2 and result code
                // -1.
                default:
                    ToastMaker.showDebugToast("增强校验，未知校验项结束，停止校验");
                    this.backForResult(-1, this.buildStatusBundle(2));
            }

        }
    }

    /**
     * Core of the loop: takes the dao's next item and starts it, or submits when none is left. It
     * is re-entered from onRiskItemSuccess and, for unknown types, from itself.
     */
    public void processNextRiskItem() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3021, new Class[0]).isSupported) {
            CheckItemsInfo.CheckItem item = ((RiskSupportDao) this.dataHolder).getNextRiskItem();
            if (item != null) {
                String type = item.getType();
                // The type string is first mapped to an index that a second switch acts on; any
                // unlisted type keeps -1 and reaches default. For example, "face" gives 2, which
                // starts RiskFaceLogic with request code 54.
                byte itemIndex = -1;
                switch (type) {
                    case "realName":
                        itemIndex = 0;
                        break;
                    case "card":
                        itemIndex = 1;
                        break;
                    case "face":
                        itemIndex = 2;
                        break;
                    case "vcode":
                        itemIndex = 3;
                        break;
                    case "password":
                        itemIndex = 4;
                        break;
                    case "idcardlast4":
                        itemIndex = 5;
                        break;
                }

                switch (itemIndex) {
                    case 0:
                        // Real name is the only item that asks first: "not now" cancels the whole
                        // check through callCancel2, and only the confirm button starts
                        // RiskRealNameLogic with code 56.
                        ToastMaker.showDebugToast("增强校验之实名");
                        (new UCAlertDialog.Builder()).setContent(this.view.getString(R.string.atom_uc_risk_realname_note)).setCancelListener(this.view.getString(R.string.atom_uc_dont_now), new UCAlertDialog.OnClickListener() {
                            public static ChangeQuickRedirect changeQuickRedirect;

                            @Override
                            public void onClick() {
                                if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3042, new Class[0]).isSupported) {
                                    RiskSupportPresenter.this.callCancel2();
                                }
                            }
                        }).setConfirmListener(this.view.getString(R.string.atom_uc_risk_verify_now), new UCAlertDialog.OnClickListener() {
                            public static ChangeQuickRedirect changeQuickRedirect;

                            @Override
                            public void onClick() {
                                if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3041, new Class[0]).isSupported) {
                                    // The listener captures item, so confirming uses the item that
                                    // was current when the dialog was built.
                                    RiskSupportPresenter.this.getRealNameLogic().doAction((RiskSupportActivity) RiskSupportPresenter.this.getView(), RiskSupportPresenter.getScheme(), item.param, 56);
                                }
                            }
                        }).show((RiskSupportActivity) this.getView());
                        break;
                    case 1:
                        ToastMaker.showDebugToast("增强校验之银行卡");
                        // The remaining branches start their logic at once with the item's param
                        // and a request code that must match the case handleRiskResult switches
                        // on.
                        this.getCardLogic().doAction((RiskSupportActivity) this.getView(), scheme, item.param, 55);
                        break;
                    case 2:
                        ToastMaker.showDebugToast("增强校验之人脸");
                        this.getFaceLogic().doAction((RiskSupportActivity) this.getView(), scheme, item.param, 54);
                        break;
                    case 3:
                        ToastMaker.showDebugToast("增强校验之短信");
                        this.getVCodeLogic().doAction((RiskSupportActivity) this.getView(), scheme, item.param, 53);
                        break;
                    case 4:
                        ToastMaker.showDebugToast("增强校验之六位密码");
                        this.getPwdLogic().doAction((RiskSupportActivity) this.getView(), scheme, item.param, 57);
                        break;
                    case 5:
                        ToastMaker.showDebugToast("增强校验之身份证");
                        this.getIdCardLogic().doAction((RiskSupportActivity) this.getView(), scheme, item.param, 63);
                        break;
                    default:
                        // Logs the unknown type string before the item is skipped.
                        JSONObject logData = new JSONObject();
                        logData.put("errorMsg", "发现未知风控校验项：" + type);
                        LogEngine.getInstance().logCustom("Log_Error_Info", logData, "finapp_login");
                        ToastMaker.showDebugToast("未知风控校验项:" + type);
                        // Unknown item types are marked as checked with an empty token so the flow can continue
                        ((RiskSupportDao) this.dataHolder).addCheckedRisk(type, "", new CheckItemsInfo.CheckItem(type, String.format("{\"token\":\"%s\"}", "")));
                        // Each unknown item in a row adds one nested call before a known item or
                        // the submit is reached.
                        this.processNextRiskItem();
                }
            } else {
                // No item left, so the checked set is sent for verification.
                ToastMaker.showDebugToast("增强校验结束，开始核实Token");
                this.submitCheckAllRisk();
            }

        }
    }

    /**
     * Sends the dao's checkToken and the checked items, serialised into one JSON string, through
     * the model; the reply arrives through onResponse2. With nothing checked there is nothing to
     * verify, so the page closes through finishWithCancel instead.
     */
    private void submitCheckAllRisk() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3023, new Class[0]).isSupported) {
            if (((RiskSupportDao) this.dataHolder).hasCheckedRiskItems()) {
                CheckAllRiskRequest request = new CheckAllRiskRequest();
                request.checkToken = ((RiskSupportDao) this.dataHolder).checkToken;
                request.checkItems = JsonUtils.toJsonString(((RiskSupportDao) this.dataHolder).getCheckedRiskItems());
                this.ensurePresenter();
                RiskSupportModel riskModel = (RiskSupportModel) this.model;
                riskModel.checkAllRisk(request);
            } else {
                JSONObject logData = new JSONObject();
                logData.put("errorMsg", "没有发现校验过的风控项");
                LogEngine.getInstance().logCustom("Log_Error_Info", logData, "finapp_login");
                this.finishWithCancel();
            }

        }
    }

    /**
     * Builds a fresh dao and installs it even when the bundle holds no RiskSchemeParam, which
     * leaves checkToken, sceneCode and the items unset; bundle itself must be non-null. Only a
     * scheme-supplied param sets comeFrom.
     */
    @Override
    public void createData(Bundle bundle) {
        if (!PatchProxy.proxy(new Object[]{bundle}, this, changeQuickRedirect, false, 3024, new Class[]{Bundle.class}).isSupported) {
            RiskSupportDao dataHolder = new RiskSupportDao();
            Serializable schemeData = bundle.getSerializable("key_bundle_data_holder");
            if (schemeData != null && schemeData instanceof RiskSchemeParam) {
                dataHolder.comeFrom = "come_from_scheme";
                RiskSchemeParam schemeParam = (RiskSchemeParam) schemeData;
                dataHolder.checkToken = schemeParam.checkToken;
                dataHolder.sceneCode = schemeParam.sceneCode;
                dataHolder.setRiskItems(schemeParam.checkItems);
            }

            this.setDataHolder(dataHolder);
        }
    }

    /**
     * Only the real-name, card and ID-card logics get onDestroy, and only if they were built;
     * super.detachView runs after they are released.
     */
    @Override
    public void detachView() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3040, new Class[0]).isSupported) {
            if (this.realNameLogic != null) {
                this.realNameLogic.onDestroy();
            }

            if (this.cardLogic != null) {
                this.cardLogic.onDestroy();
            }

            if (this.idCardLogic != null) {
                this.idCardLogic.onDestroy();
            }

            super.detachView();
        }
    }

    /**
     * Asks for a face token with the current checkToken; in this class the face-failure retry
     * dialog calls it, and the reply lands in handleFaceTokenResponse.
     */
    public void requestFaceToken() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3031, new Class[0]).isSupported) {
            GetFaceTokenRequest request = new GetFaceTokenRequest();
            request.checkToken = ((RiskSupportDao) this.dataHolder).checkToken;
            this.ensurePresenter();
            RiskSupportModel riskModel = (RiskSupportModel) this.model;
            riskModel.getFaceToken(request);
        }
    }

    /**
     * processNextRiskItem, handleRiskResult and handleFaceTokenResponse all reach the face logic
     * through here, so all three act on one instance.
     */
    private RiskFaceLogic getFaceLogic() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3034, new Class[0]);
        if (result.isSupported) {
            return (RiskFaceLogic) result.result;
        } else {
            if (this.faceLogic == null) {
                this.faceLogic = new RiskFaceLogic(this);
            }

            return this.faceLogic;
        }
    }

    /**
     * Same lazy pattern: one RiskVCodeLogic per presenter, built with this presenter as its
     * listener.
     */
    private RiskVCodeLogic getVCodeLogic() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3035, new Class[0]);
        if (result.isSupported) {
            return (RiskVCodeLogic) result.result;
        } else {
            if (this.vCodeLogic == null) {
                this.vCodeLogic = new RiskVCodeLogic(this);
            }

            return this.vCodeLogic;
        }
    }

    /**
     * One RiskPWDLogic per presenter, created on first use.
     */
    private RiskPWDLogic getPwdLogic() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3036, new Class[0]);
        if (result.isSupported) {
            return (RiskPWDLogic) result.result;
        } else {
            if (this.pwdLogic == null) {
                this.pwdLogic = new RiskPWDLogic(this);
            }

            return this.pwdLogic;
        }
    }

    /**
     * One RiskRealNameLogic per presenter; detachView destroys it when it exists.
     */
    private RiskRealNameLogic getRealNameLogic() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3037, new Class[0]);
        if (result.isSupported) {
            return (RiskRealNameLogic) result.result;
        } else {
            if (this.realNameLogic == null) {
                this.realNameLogic = new RiskRealNameLogic(this);
            }

            return this.realNameLogic;
        }
    }

    /**
     * One RiskCardLogic per presenter; detachView destroys it when it exists.
     */
    private RiskCardLogic getCardLogic() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3038, new Class[0]);
        if (result.isSupported) {
            return (RiskCardLogic) result.result;
        } else {
            if (this.cardLogic == null) {
                this.cardLogic = new RiskCardLogic(this);
            }

            return this.cardLogic;
        }
    }

    /**
     * One RiskIDCardLogic per presenter; detachView destroys it when it exists.
     */
    private RiskIDCardLogic getIdCardLogic() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3039, new Class[0]);
        if (result.isSupported) {
            return (RiskIDCardLogic) result.result;
        } else {
            if (this.idCardLogic == null) {
                this.idCardLogic = new RiskIDCardLogic(this);
            }

            return this.idCardLogic;
        }
    }
}
