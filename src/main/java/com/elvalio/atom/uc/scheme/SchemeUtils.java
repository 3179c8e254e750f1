/*
 * Builds route URIs under the app's base scheme and sends them through SchemeDispatcher for a
 * result, from either an Activity or a Fragment. It covers login, the score page, password
 * recovery by type with an optional operation process, and switching fingerprint verification on
 * or off.
 */
package com.elvalio.atom.uc.scheme;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.core.basectx.SchemeDispatcher;

import app2.AppFlavor;

public class SchemeUtils {

    /**
     * Read once from GlobalEnv when the class loads. Every URI built here starts with it.
     */
    public static final String BASE_SCHEME = GlobalEnv.getInstance().getScheme();

    public static void toLogin(Activity activity, int requestCode) {
        SchemeDispatcher.sendSchemeForResult(activity, BASE_SCHEME + "://pcenter/userlogin", requestCode);
    }

    public static void toScore(Activity activity, int requestCode) {
        // hideDialog is fixed to true, and scene comes from AppFlavor.getAboutType.
        SchemeDispatcher.sendSchemeForResult(activity, BASE_SCHEME + "://commonbusiness/score?hideDialog=true&scene=" + AppFlavor.getAboutType(), requestCode);
    }

    public static void calteRel(Activity activity, int type, int requestCode) {
            SchemeDispatcher.sendSchemeForResult(activity, BASE_SCHEME + "://pcenter/findpassword?type=" + type, requestCode);
    }

    public static void calteRel(Fragment fragment, int type, String operationProcess, int requestCode) {
            // operationProcess is concatenated unencoded, so a null value becomes the text "null"
            // in the query.
            SchemeDispatcher.sendSchemeForResult(fragment, BASE_SCHEME + "://pcenter/findpassword?type=" + type + "&operationProcess=" + operationProcess, requestCode);
    }

    public static void phoneNumberFindPwd(Fragment fragment, String operationProcess, int requestCode) {
            // Type is fixed to 1. For example, ("x", 7) sends
            // ://pcenter/findpassword?type=1&operationProcess=x with request code 7.
            calteRel(fragment, 1, operationProcess, requestCode);
    }

    public static void switchFingerVerify(Fragment fragment, boolean isClickOpenButton, int requestCode) {
        StringBuffer sb = new StringBuffer();
        sb.append("biomertryType=");
        sb.append("FINGER");
        sb.append("&switchStatus=");
        sb.append(isClickOpenButton ? "OPEN" : "CLOSE");
        // For example, true yields
        // ://pcenter/openbiometricid?biomertryType=FINGER&switchStatus=OPEN, and false yields
        // CLOSE.
        SchemeDispatcher.sendSchemeForResult(fragment, BASE_SCHEME + "://pcenter/openbiometricid?" + sb.toString(), requestCode);
    }

}
