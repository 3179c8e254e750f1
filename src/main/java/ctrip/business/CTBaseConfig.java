/*
 * Holds the single login hook of the base layer in a volatile static field, so a hook installed on
 * one thread is seen on every thread. Callers always go through getmLoginBusinessConfig(), which
 * never returns null. Before init, or after init(null), it hands out a fallback that reports
 * nobody logged in and does nothing else beyond logging a login request.
 */
package ctrip.business;

import android.app.Activity;
import android.net.Uri;

import org.json.JSONObject;

import ctrip.android.view.h5.plugin.H5BusinessJob;

/**
 * Hooks the base layer uses to reach the login module, installed once at start by
 * {@link #init}. Until then {@link #getmLoginBusinessConfig()} answers as if nobody is logged in.
 */
public class CTBaseConfig {

    /** What the base layer needs to know and ask of the login module. */
    public interface ILoginBusinessConfig {
        boolean isMemberLogin();

        void doUserLogin(Activity activity, Uri redirectUri);

        String getUserModelTelephone();

        String getLoginSessionForKey();

        void login_qunarBind(Activity activity, JSONObject jsonObject, H5BusinessJob.BusinessResultListener listener);

        void login_checkRealName(Activity activity, JSONObject jsonObject, H5BusinessJob.BusinessResultListener listener);

        void login_selectCountryCode(Activity activity, JSONObject jsonObject, H5BusinessJob.BusinessResultListener listener);

        String getUserID();

        void openCtripWeixinPage();
    }

    /**
     * The fallback returns empty strings rather than null, and its login_ methods never call their
     * listener, so a caller waiting on that listener gets no result.
     */
    private static final ILoginBusinessConfig NOT_LOGGED_IN = new ILoginBusinessConfig() {
        @Override
        public boolean isMemberLogin() {
            return false;
        }

        @Override
        public void doUserLogin(Activity activity, Uri redirectUri) {
            // This warning is the only trace the fallback leaves.
            android.util.Log.w("CTBaseConfig", "login requested before the login module was set up");
        }

        @Override
        public String getUserModelTelephone() {
            return "";
        }

        @Override
        public String getLoginSessionForKey() {
            return "";
        }

        @Override
        public void login_qunarBind(Activity activity, JSONObject jsonObject, H5BusinessJob.BusinessResultListener listener) {
        }

        @Override
        public void login_checkRealName(Activity activity, JSONObject jsonObject, H5BusinessJob.BusinessResultListener listener) {
        }

        @Override
        public void login_selectCountryCode(Activity activity, JSONObject jsonObject, H5BusinessJob.BusinessResultListener listener) {
        }

        @Override
        public String getUserID() {
            return "";
        }

        @Override
        public void openCtripWeixinPage() {
        }
    };

    private static volatile ILoginBusinessConfig mLoginBusinessConfig;

    /**
     * Calling init again replaces the hook. Passing null brings the fallback back.
     */
    public static void init(ILoginBusinessConfig loginBusinessConfig) {
        mLoginBusinessConfig = loginBusinessConfig;
    }

    public static ILoginBusinessConfig getmLoginBusinessConfig() {
        // The field is read once into a local, so a concurrent init(null) cannot slip in between
        // the null check and the return.
        ILoginBusinessConfig config = mLoginBusinessConfig;
        return config != null ? config : NOT_LOGGED_IN;
    }
}
