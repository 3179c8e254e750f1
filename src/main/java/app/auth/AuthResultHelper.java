package app.auth;

import android.content.Intent;

import com.elvalio.atom.uc.page.auth.AuthRes;

/**
 * Reads the third-party authorisation result (AuthRes) a login page gets back in its intent.
 */
public class AuthResultHelper {

    public static AuthRes getAuthResFromIntent(Intent intent) {
        return CtripAuthHelper.getAuthResFromIntent(intent);
    }
}
