package ctrip.android.basebusiness.login;

/**
 * Receives the outcome of a third-party sign-in.
 */
public interface LoginThirdCallback {
    void onResponse(LoginThirdResponse response);
}
