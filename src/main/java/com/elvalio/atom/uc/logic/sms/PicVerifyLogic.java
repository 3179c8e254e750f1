package com.elvalio.atom.uc.logic.sms;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.elvalio.atom.uc.base.BasePresenter;
import com.elvalio.atom.uc.common.views.PicVerifyDialog;
import com.elvalio.atom.uc.logic.GetBitmapLogic;
import com.elvalio.atom.uc.model.net.dataholder.GetSMSVCodeDao;

/**
 * Picture captcha step before an SMS code is sent: downloads the captcha image, shows it in a
 * PicVerifyDialog, stores the answer in the page's GetSMSVCodeDao and asks the listener to send
 * the SMS request again.
 */
public class PicVerifyLogic {

    /** Reply codes that keep the captcha dialog open (captcha needed, wrong or expired). */
    private static final int CODE_NEED_PIC = 300;
    private static final int CODE_PIC_ERROR = 301;
    private static final int CODE_PIC_EXPIRED = 309;

    /** The user submitted a captcha answer. */
    public interface OnPicVerifyListener {
        void picVerifyOnClick();
    }

    private final BasePresenter presenter;
    private OnPicVerifyListener listener;
    private PicVerifyDialog dialog;

    public PicVerifyLogic(BasePresenter presenter) {
        this.presenter = presenter;
    }

    public void setOnPicVerifyListener(OnPicVerifyListener listener) {
        this.listener = listener;
    }

    private GetSMSVCodeDao dao() {
        Object holder = presenter == null ? null : presenter.getDataHolder();
        return holder instanceof GetSMSVCodeDao ? (GetSMSVCodeDao) holder : null;
    }

    /** The server asks for a captcha: remember its url and show it. */
    public void needPicCode(String capUrl) {
        GetSMSVCodeDao dao = dao();
        if (dao == null || TextUtils.isEmpty(capUrl)) {
            return;
        }
        dao.setCapUrl(capUrl);
        dao.capAnswerId = captchaIdOf(capUrl);
        dao.capAnswer = null;
        loadPicture(capUrl);
    }

    /** The answer was wrong or expired: load a new picture. */
    public void checkPicVCodeError() {
        GetSMSVCodeDao dao = dao();
        if (dao == null || TextUtils.isEmpty(dao.getCapUrl())) {
            return;
        }
        dao.capAnswer = null;
        loadPicture(dao.getCapUrl());
    }

    /** Closes the dialog once a reply no longer needs the captcha. */
    public void dismissDialogIfPossible(int errorCode) {
        if (errorCode == CODE_NEED_PIC || errorCode == CODE_PIC_ERROR || errorCode == CODE_PIC_EXPIRED) {
            return;
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
        GetSMSVCodeDao dao = dao();
        if (dao != null) {
            dao.clearPicVerifyInfo();
        }
    }

    private void loadPicture(String url) {
        new GetBitmapLogic(url, new GetBitmapLogic.OnGetBitmapListener() {
            @Override
            public void response(Bitmap bitmap) {
                showDialog(bitmap);
            }
        }).fetchBitmap();
    }

    private void showDialog(Bitmap bitmap) {
        if (dialog != null && dialog.isShowing()) {
            dialog.setPicVerifyVcode(bitmap);
            return;
        }
        Context context = presenter == null ? null : presenter.getContext2();
        if (context == null) {
            return;
        }
        dialog = new PicVerifyDialog(context, bitmap);
        dialog.setOnPicVerifyClickListener(new PicVerifyDialog.OnPicVerifyClickListener() {
            @Override
            public boolean onSureClick(String input) {
                GetSMSVCodeDao dao = dao();
                if (dao != null) {
                    dao.capAnswer = input;
                }
                if (listener != null) {
                    listener.picVerifyOnClick();
                }
                // Stays open until the reply tells whether the answer was right.
                return false;
            }

            @Override
            public void onRefreshPicVerifyClick() {
                checkPicVCodeError();
            }
        });
        dialog.show();
    }

    /** The captcha id the answer is checked against: the id query parameter of the captcha url. */
    private static String captchaIdOf(String capUrl) {
        Uri uri = Uri.parse(capUrl);
        for (String key : new String[]{"capAnswerId", "capId", "id"}) {
            String value = uri.getQueryParameter(key);
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        }
        return null;
    }
}
