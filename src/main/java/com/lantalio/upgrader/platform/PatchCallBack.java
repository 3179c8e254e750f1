package com.lantalio.upgrader.platform;

/**
 * Steps of building the new apk from a downloaded patch.
 */
public interface PatchCallBack {

    void onPatchStart();

    void onPatchError();

    void onPatchEnd();

    /** The built apk's MD5 (wrongMD5) differs from the server's (correctMD5); newMD5 is the full apk URL. */
    void onMD5DisMatch(String newMD5, String correctMD5, String wrongMD5);
}
