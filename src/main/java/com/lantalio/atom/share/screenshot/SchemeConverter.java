package com.lantalio.atom.share.screenshot;

import android.text.TextUtils;

import com.lantalio.atom.share.ShareConstent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Turns the page scheme of a screenshot into a web link for its QR code: http(s) links stay as
 * they are, an app scheme is wrapped in the touch site link that reopens it. Empty input gives "".
 */
public class SchemeConverter {

    public static String convertUri(String scheme) throws UnsupportedEncodingException {
        if (TextUtils.isEmpty(scheme)) {
            return "";
        }
        String lower = scheme.toLowerCase();
        if (lower.startsWith("http://") || lower.startsWith("https://")) {
            return scheme;
        }
        return ShareConstent.DEFAULT_URL + "/?scheme=" + URLEncoder.encode(scheme, "UTF-8");
    }
}
