/*
 * Base for one risk-check step identified by a non-empty type string: subclasses start the step in
 * doAction and handle the returned activity result in dealWithResult. They report outcomes through
 * notifySuccess, notifyFail or notifyCancel, which pass the type to the OnRiskItemListener when
 * one was given. The format constants build the JSON parameter strings for a check item.
 */
package com.elvalio.atom.uc.logic.risk;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.elvalio.atom.uc.logic.BaseLogic;
import com.elvalio.atom.uc.model.net.cell.resp.CheckItemsInfo;

public abstract class BaseRiskLogic extends BaseLogic {
    /**
     * Example: String.format(PARAM_MODEL, "abc") gives {"token":"abc"}; the value is inserted as
     * is, with no JSON escaping.
     */
    public static final String PARAM_MODEL = "{\"token\":\"%s\"}";
    protected static final String PARAM_PWD_MODEL = "{\"token\":\"%s\",\"platOpenId\":\"%s\"}";
    protected static final String PARAM_REALNAME_MODEL = "{\"platOpenId\":\"%s\"}";
    private String type;
    private OnRiskItemListener onRiskItemListener;

    /**
     * Package-private, so subclasses must live in this package; a null or empty type throws
     * NullPointerException, so no instance exists without a type.
     */
    BaseRiskLogic(String type, OnRiskItemListener onRiskItemListener) {
        this.type = type;
        this.onRiskItemListener = onRiskItemListener;

        if (TextUtils.isEmpty(type)) {
            throw new NullPointerException("type cant be null");
        }
    }

    public abstract void doAction(Activity activity, String sourceType, String checkParams, int requestCode);

    public abstract void dealWithResult(int resultCode, Intent data);

    public String getType() {
        return type;
    }

    public void notifySuccess(String token, CheckItemsInfo.CheckItem item) {
        if (onRiskItemListener != null) {
            onRiskItemListener.onRiskItemSuccess(type, token, item);
        }
    }

    public void notifyFail(String errMsg) {
        if (onRiskItemListener != null) {
            onRiskItemListener.onRiskItemFail(type, errMsg);
        }
    }

    public void notifyCancel() {
        if (onRiskItemListener != null) {
            onRiskItemListener.onRiskItemCancel(type);
        }
    }

}
