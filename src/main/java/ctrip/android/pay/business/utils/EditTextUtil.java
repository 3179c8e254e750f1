/*
 * Helpers for payment form input fields: marking a field as in error, and masking a phone number
 * for display. setEditTextSelectWithError gets the EditText from one of three pay components. It
 * then selects the container and clears, focuses or unfocuses the text. showStarForPhoneNO hides
 * characters 4 to 7 of a number behind four asterisks.
 */
package ctrip.android.pay.business.utils;

import android.view.View;
import android.widget.EditText;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.business.component.PayEditableInfoBar;
import ctrip.android.pay.business.component.PayPhoneGetVerifyView;
import ctrip.android.pay.business.component.PayPhoneView;
import ctrip.foundation.util.StringUtil;

public class EditTextUtil {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * A null view is ignored. Any other view is still marked selected even when it is none of the
     * three known types; only the text and focus steps need an EditText.
     */
    public static void setEditTextSelectWithError(View view, boolean needFocus, boolean needRemoveText) {
        EditText mEditText;
        if (PatchProxy.proxy(new Object[]{view, new Byte(needFocus ? (byte) 1 : (byte) 0), new Byte(needRemoveText ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 15350, new Class[]{View.class, Boolean.TYPE, Boolean.TYPE}).isSupported) {
            return;
        }
        if (view != null) {
            if (view instanceof PayEditableInfoBar) {
                PayEditableInfoBar infoBar = (PayEditableInfoBar) view;
                mEditText = infoBar.getmEditText();
            } else if (view instanceof PayPhoneGetVerifyView) {
                PayPhoneGetVerifyView phoneGetVerifyView = (PayPhoneGetVerifyView) view;
                mEditText = phoneGetVerifyView.getmEditText();
            } else if (view instanceof PayPhoneView) {
                PayPhoneView phoneView = (PayPhoneView) view;
                mEditText = phoneView.getmEditText();
            } else {
                mEditText = null;
            }
            view.setSelected(true);
            if (mEditText != null) {
                // The text is cleared before the focus change, so when both flags are set, focus
                // lands on an empty field.
                if (needRemoveText) {
                    mEditText.setText("");
                }
                if (needFocus) {
                    mEditText.requestFocus();
                } else {
                    mEditText.clearFocus();
                }
            }
        }
    }

    /**
     * Returns an empty string for null or empty input. Input that already contains four asterisks
     * is returned unchanged, so masking twice has no further effect.
     */
    public static String showStarForPhoneNO(String str) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{str}, null, changeQuickRedirect, true, 15351, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        if (!StringUtil.emptyOrNull(str)) {
            if (str.contains("****")) {
                return str;
            } else {
                StringBuilder builder = new StringBuilder();
                int length = str.length();
                // Strings of seven characters or fewer are returned unmasked. Longer ones keep the
                // first three characters and everything from index 7, so 13812345678 becomes
                // 138****5678.
                if (length > 7) {
                    builder.append(str.substring(0, 3));
                    builder.append("****");
                    builder.append(str.substring(7, length));
                } else {
                    builder.append(str);
                }
                return builder.toString();
            }
        }
        return "";
    }
}
