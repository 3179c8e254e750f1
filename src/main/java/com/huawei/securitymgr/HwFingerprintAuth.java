/*
 * Wraps a system authentication service, looked up by name through ServiceManager, for biometric
 * identification. Static helpers check support, enabled state and version, and verify an RSA
 * signature over a challenge joined with the caller's package name and sign type. An instance
 * comes from open(), which registers a client callback with the service and watches the service
 * binder for death. Service callbacks arrive on a binder thread through onMessage, are reposted to
 * an EventHandler on the main looper and become IdentifyListener calls. A delayed
 * MSG_IDENTIFY_TIMEOUT message, set by the start calls, aborts identification unless a match or
 * no-match removes it first.
 */
package com.huawei.securitymgr;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.util.Base64;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.Signature;
import java.security.SignatureException;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

public class HwFingerprintAuth {
    public static final int AUTH_ERR_FAIL = -1;
    public static final int AUTH_ERR_HARDWARE = -4;
    public static final int AUTH_ERR_ID_NOT_EXIST = -5;
    public static final int AUTH_ERR_NOT_ENABLED = -2;
    public static final int AUTH_ERR_NOT_ENROLLED = -3;
    public static final int AUTH_OK = 0;
    public static final int AU_TYPE_FINGERPRINT = 1;
    public static final int AU_TYPE_IRIS = 3;
    public static final int AU_TYPE_VOICEPRINT = 2;
    private static final int FINGERPRINT_NO_MATCH_MIN_TIMEOUT = 0;
    private static final String FINGERRINT_SETTING_ACTION = "com.android.settings.fingerprint.FingerprintSettings";
    private static final String MANAGER_VERSION_NAME = "6.1.103";
    public static final int MSG_ENROLMENT_DONE = 5;
    public static final int MSG_ENROL_PROGRESS = 4;
    public static final int MSG_FINGER_PRESENT = 2;
    public static final int MSG_FINGER_UP = 3;
    public static final int MSG_IDENTIFY_MATCH = 6;
    public static final int MSG_IDENTIFY_NO_MATCH = 7;
    public static final int MSG_IDENTIFY_TIMEOUT = 8;
    public static final int MSG_WAITING_FINGER = 1;
    /**
     * Base64 text of an X.509-encoded RSA public key; loadPublicKey parses it, and verifySignature
     * checks signatures against it.
     */
    private static final String PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAn2ncKrQzqtK6tVb6ACLS\rJ7ABW97FIwQ/VCIu/dybV+nfMaoL0Wu8XfSCT/Yz6A+zSAbANeZdP7FEunFrbf26\rlDjYn4dke2y4DssXoB8hVK8xc0wlBvBJnR9SjwNG+gWve+EVRzXLecNo3FgFvPtR\rhc8b2Abz0kV2eAbBBNk2ojlyPwWCLkHuueoBUp3u5fDY8vBD59ggZNIzoDa6ELQJ\rQPpQQtpdpGgTOJGjJ/J6Czo083Q31WOKUQwOAp89RNoEhyXIoZPBceaLEaRpDe2s\r0EBlqF/K7lalgbsBX0tVFHHms9wHRBk9lsfDNp9Fc3FYG1OoFLXQK3iS3DGYD0v2\rowIDAQAB\r";
    public static final int RESULT_ISIDENTIFYING = 2006;
    public static final int RESULT_NOT_ENABLED = 2004;
    public static final int RESULT_NOT_ENROLLED = 2003;
    public static final int RESULT_NO_MATCH = 2002;
    public static final int RESULT_SENSOR_ERROR = 2005;
    public static final int RESULT_SERVICE_CRASHED = 2101;
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_TIMEOUT = 2001;
    public static final int RESULT_UNKNOWN = 2020;
    public static final int SIGN_KEY_TYEP_COMMONE_KEY = 0;
    public static final int SIGN_KEY_TYEP_PRIVATE_KEY = 1;
    public static final int STATE_AUTH_DISABLED = 0;
    public static final int STATE_AUTH_ENABLED = 1;
    public static final int STATE_DEVICE_KEY_ERROR = 0;
    public static final int STATE_DEVICE_KEY_READY = 1;
    public static final int STATE_HARDWARE_ERROR = 0;
    public static final int STATE_HARDWARE_OK = 1;
    public static final int STATE_TEMPLATE_NOT_EXIST = 0;
    public static final int STATE_TEMPLATE_READY = 1;
    public static final int STATE_TYPE_DEVICE_KEY = 3;
    public static final int STATE_TYPE_ENABLED = 0;
    public static final int STATE_TYPE_HARDWARE = 1;
    public static final int STATE_TYPE_TEMPLATE = 2;
    public static final int STATUS_INPUTTING = 2;
    public static final int STATUS_INPUT_COMPLETED = 3;
    public static final int STATUS_WAITING_FOR_INPUT = 1;
    private static final String TAG = "HwFingerprintAuth";
    public static final int VERSION_TYPE_MANAGER = 1;
    public static final int VERSION_TYPE_SERVICE = 0;
    /**
     * Type passed to the service on open; getAuthenticationState uses it again for state type 0.
     */
    private int mAuthenticationType;
    private IAuthenticationClient mClient;
    /**
     * Stays null until the service's open call returns true, which is why release and abort test
     * it before removing the timeout message.
     */
    private EventHandler mEventhHandler;
    private IdentifyListener mIdentifyListener;
    private IAuthenticationService mService;
    /**
     * Returned unchanged as an argument of every listener callback; -1 until a start call stores
     * the caller's value.
     */
    private int mUserData = -1;
    /**
     * On service death, reports RESULT_SERVICE_CRASHED with id -1 and the last stored userData. If
     * no identification was ever started there is no listener, so only the log line appears.
     */
    private IBinder.DeathRecipient mAuServiceDeathRecipient = new IBinder.DeathRecipient() {
        public void binderDied() {
            Log.e(HwFingerprintAuth.TAG, "xFinger--authentication service binderDied");
            if (HwFingerprintAuth.this.mIdentifyListener != null) {
                HwFingerprintAuth.this.mIdentifyListener.onResult(RESULT_SERVICE_CRASHED, -1, HwFingerprintAuth.this.mUserData, -1);
                Log.d(HwFingerprintAuth.TAG, "xFinger--RESULT_SERVICE_CRASHED");
            }
        }
    };

    /**
     * onResult receives a result code, the matched id or -1, the caller's userData and -1.
     * onStatus receives a STATUS_* value, the userData and -1.
     */
    public interface IdentifyListener {
        void onResult(int i, int i2, int i3, int i4);

        void onStatus(int i, int i2, int i3);
    }

    /**
     * Returns null instead of throwing when the algorithm is unavailable, the text cannot be
     * encoded, or the key bytes do not parse as an X.509 key spec.
     */
    private static RSAPublicKey loadPublicKey() {
        RSAPublicKey rsaPublicKey = null;
        try {
            byte[] encodedKey = Base64.decode(PUBLIC_KEY.getBytes("UTF-8"), 0);
            rsaPublicKey = (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encodedKey));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeySpecException e2) {
            e2.printStackTrace();
        } catch (NullPointerException e3) {
            e3.printStackTrace();
        } catch (UnsupportedEncodingException e4) {
            e4.printStackTrace();
        }
        return rsaPublicKey;
    }

    /**
     * Returns false without touching the key when either array is null, and also when any caught
     * signature exception is thrown; otherwise the result is the SHA256withRSA verification over
     * challenge followed by the "packageName:signType" bytes.
     */
    public static boolean verifySignature(Context context, byte[] signature, byte[] challenge, int signType) {
        boolean isSignarureOk = false;
        if (!(signature == null || challenge == null)) {
            RSAPublicKey rsaPublicKey = loadPublicKey();
            // Example: a 16-byte challenge and package "com.example.app" with signType 1 give the
            // string "com.example.app:1", which is 17 bytes. The message is 33 bytes, with the
            // challenge at offsets 0 to 15 and the string from 16.
            String str = context.getPackageName() + ":" + signType;
            byte[] hashDatas = new byte[(challenge.length + str.getBytes().length)];
            System.arraycopy(challenge, 0, hashDatas, 0, challenge.length);
            System.arraycopy(str.getBytes(), 0, hashDatas, challenge.length, str.getBytes().length);
            try {
                Signature rsaSignature = Signature.getInstance("SHA256withRSA");
                rsaSignature.initVerify(rsaPublicKey);
                rsaSignature.update(hashDatas);
                isSignarureOk = rsaSignature.verify(signature);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (InvalidKeyException e2) {
                e2.printStackTrace();
            } catch (SignatureException e3) {
                e3.printStackTrace();
            }
        }
        return isSignarureOk;
    }

    /**
     * The handler is built first, but it is stored in mEventhHandler only after open succeeds. A
     * false return throws RuntimeException, and a RemoteException from open or linkToDeath also
     * escapes; open(int) turns either into a null result.
     */
    private HwFingerprintAuth(IAuthenticationService service, Looper looper, int authenticationType) throws RemoteException {
        this.mService = service;
        EventHandler handler = new EventHandler(looper);
        this.mAuthenticationType = authenticationType;
        this.mClient = new IAuthenticationClient.Stub() {
            public void onMessage(int msgId, int parmData, int reqId, byte[] reply) {
                // Runs on a binder thread. obtainMessage puts msgId in what, parmData in arg1,
                // reqId in arg2 and reply in obj, so all listener work then happens on the
                // handler's looper thread.
                HwFingerprintAuth.this.mEventhHandler.sendMessage(HwFingerprintAuth.this.mEventhHandler.obtainMessage(msgId, parmData, reqId, reply));
            }
        };
        if (this.mService.open(this.mClient, authenticationType)) {
            this.mEventhHandler = handler;
            this.mService.asBinder().linkToDeath(this.mAuServiceDeathRecipient, 0);
            return;
        }
        Log.e(TAG, "!mService.open(mClient, authenticationType)");
        throw new RuntimeException();
    }

    public static HwFingerprintAuth open() {
        // 1 is AU_TYPE_FINGERPRINT.
        return open(1);
    }

    /**
     * Opens the fingerprint settings screen by action string; a null context does nothing.
     */
    public static void startRigesterFinger(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction(FINGERRINT_SETTING_ACTION);
        intent.addCategory("android.intent.category.DEFAULT");
        // FLAG_ACTIVITY_NEW_TASK is needed when the context is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static String getVersion(Context context) {
        // 0 is VERSION_TYPE_SERVICE, so this reports the installed package's version.
        return getVersion(context, 0);
    }

    /**
     * Type 0 returns the versionName of the installed com.huawei.securitymgr package, or null when
     * it is not installed. Type 1 returns MANAGER_VERSION_NAME. Any other type logs an error and
     * returns null.
     */
    public static String getVersion(Context context, int type) {
        String version = null;
        if (type == 0) {
            PackageManager manager = context.getPackageManager();
            try {
                PackageInfo info = manager.getPackageInfo("com.huawei.securitymgr", 1);
                if (info != null) {
                    version = info.versionName;
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            Log.i(TAG, "getVersion, service versionName = " + version);
        } else if (1 == type) {
            version = MANAGER_VERSION_NAME;
        } else {
            Log.e(TAG, "invalid version type");
        }
        return version;
    }

    /**
     * Returns null when the service is not registered or construction throws. The main looper is
     * used, so listener callbacks run on the main thread.
     */
    public static HwFingerprintAuth open(int authenticationType) {
        IAuthenticationService authenticationService = getAuthenticationService();
        if (authenticationService == null) {
            Log.e(TAG, "HwFingerprintAuth open failed: the AuthenticationService is null");
            return null;
        }
        Looper looper = Looper.getMainLooper();
        if (looper == null) {
            Log.e(TAG, "HwFingerprintAuth open failed: looper is null!");
        }
        try {
            return new HwFingerprintAuth(authenticationService, looper, authenticationType);
        } catch (Exception e) {
            Log.e(TAG, "HwFingerprintAuth open exception");
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Removes any pending timeout first, because a timeout handled later would call abort on a
     * client the service has already released. Unlinking the death recipient stops
     * RESULT_SERVICE_CRASHED reports after release.
     */
    public void release() {
        if (this.mEventhHandler != null) {
            Log.d(TAG, "release before MSG_IDENTIFY_TIMEOUT");
            this.mEventhHandler.removeMessages(8);
        }
        try {
            this.mService.release(this.mClient);
            this.mService.asBinder().unlinkToDeath(this.mAuServiceDeathRecipient, 0);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * A RemoteException yields an empty array. A null returned by the service is passed through,
     * which getAuthenticationState allows for.
     */
    public int[] getIds() {
        try {
            return this.mService.getIds(this.mClient);
        } catch (RemoteException e) {
            e.printStackTrace();
            return new int[0];
        }
    }

    /**
     * Same as getIds, but the service filters the ids by the given privacy-mode type.
     */
    public int[] getIds(int FingerIdType) {
        try {
            return this.mService.getIdsByPrivacyMode(this.mClient, FingerIdType);
        } catch (RemoteException e) {
            e.printStackTrace();
            return new int[0];
        }
    }

    /**
     * Returns 0 when the remote call fails.
     */
    public int getPrivacyMode(int id) {
        try {
            return this.mService.getPrivacyMode(this.mClient, id);
        } catch (RemoteException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Returns -1 before changing any state when ids or listener is null. Example: identifyTimeout
     * 5000 posts MSG_IDENTIFY_TIMEOUT 5000 ms later, reported as RESULT_TIMEOUT unless a match or
     * no-match message removes it first. A value of zero or less sets no timeout. The null third
     * argument means no nonce is sent.
     */
    public int startIdentify(IdentifyListener listener, int identifyTimeout, int[] ids, int userData) {
        if (ids == null || listener == null) {
            return -1;
        }
        if (identifyTimeout > 0) {
            Log.d(TAG, "startIdentify send message timeout after " + identifyTimeout + " ms");
            this.mEventhHandler.sendMessageDelayed(this.mEventhHandler.obtainMessage(8), (long) identifyTimeout);
        }
        // Listener and userData replace the values from any earlier start call, so earlier callers
        // get no further results.
        this.mIdentifyListener = listener;
        this.mUserData = userData;
        try {
            return this.mService.startIdentify(this.mClient, ids, null);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Same flow as startIdentify, but the nonce and sign key type 1 (SIGN_KEY_TYEP_PRIVATE_KEY)
     * are passed to the service. The signed result is fetched afterwards with
     * getIdentifySignedData.
     */
    public int startIdentifyWithSign(IdentifyListener listener, int identifyTimeout, int[] ids, int userData, byte[] nonce) {
        if (ids == null || listener == null) {
            return -1;
        }
        if (identifyTimeout > 0) {
            Log.d(TAG, "startIdentify send message timeout after " + identifyTimeout + " ms");
            this.mEventhHandler.sendMessageDelayed(this.mEventhHandler.obtainMessage(8), (long) identifyTimeout);
        }
        this.mIdentifyListener = listener;
        this.mUserData = userData;
        try {
            return this.mService.startIdentifyForSign(this.mClient, ids, nonce, 1);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Removes the pending timeout before asking the service to stop. The timeout branch of
     * handleMessage also calls this, after reporting the timeout.
     */
    public void abort() {
        if (this.mEventhHandler != null) {
            this.mEventhHandler.removeMessages(8);
        }
        try {
            this.mService.abort(this.mClient);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public static boolean isSupported() {
        return isSupported(1);
    }

    /**
     * Scans every entry of the supported list. Example: types {1, 3} with authenticationType 3
     * gives true, and type 2 gives false. A missing service yields an empty array and so false.
     */
    public static boolean isSupported(int authenticationType) {
        int[] types = getSupportedTypes();
        // Guards against the service itself returning null.
        if (types == null) {
            return false;
        }
        boolean supported = false;
        int j = 0;
        while (j < types.length) {
            if (authenticationType == types[j]) {
                supported = true;
            }
            j++;
        }
        return supported;
    }

    /**
     * Returns an empty array, never null from this method's own paths, when the service is missing
     * or the call fails.
     */
    public static int[] getSupportedTypes() {
        IAuthenticationService authenticationService = getAuthenticationService();
        if (authenticationService == null) {
            return new int[0];
        }
        try {
            return authenticationService.getAuthenticateSupportTypes();
        } catch (RemoteException e) {
            e.printStackTrace();
            return new int[0];
        }
    }

    public static boolean getEnabled() {
        return getEnabled(1);
    }

    /**
     * Does a fresh service lookup on each call; a missing service or a failed call reads as
     * disabled.
     */
    public static boolean getEnabled(int authenticationType) {
        IAuthenticationService authenticationService = getAuthenticationService();
        if (authenticationService == null) {
            return false;
        }
        try {
            return authenticationService.getEnable(authenticationType);
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns 1 or 0 for state types 0 to 3. Unknown types, and RemoteException for types 1 and 3,
     * fall through to -1.
     */
    public int getAuthenticationState(int stateType) {
        boolean z = true;
        switch (stateType) {
            case 0:
                // Uses the type this instance was opened with, not a fixed fingerprint type.
                if (!getEnabled(this.mAuthenticationType)) {
                    z = false;
                }
                return z ? 1 : 0;
            case 1:
                try {
                    // Maps the service's 0 to 1 and any other value to 0. Example: a service value
                    // of 0 makes z stay true, so the method returns 1.
                    if (this.mService.getAuthenticationState(stateType) != 0) {
                        z = false;
                    }
                    return z ? 1 : 0;
                } catch (RemoteException e) {
                    e.printStackTrace();
                    // The break leaves the switch, so the method returns -1.
                    break;
                }
            case 2:
                int[] FingerIds = getIds();
                // The template counts as ready when at least one id exists; a null or empty id
                // array gives 0.
                if (FingerIds != null && FingerIds.length > 0) {
                    return 1;
                }
                return 0;
            case 3:
                try {
                    // Same 0-to-1 mapping as state type 1, asked for state type 3.
                    if (this.mService.getAuthenticationState(stateType) != 0) {
                        z = false;
                    }
                    return z ? 1 : 0;
                } catch (RemoteException e2) {
                    e2.printStackTrace();
                    break;
                }
        }
        return -1;
    }

    /**
     * Returns false when the remote call fails.
     */
    public boolean getAssociation(String other) {
        try {
            return this.mService.getAssociation(other);
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns null when the remote call fails.
     */
    public String getDescription(int index) {
        try {
            return this.mService.getDescription(this.mClient, index);
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Fetches the data the service signed after startIdentifyWithSign; returns null when the call
     * fails.
     */
    public byte[] getIdentifySignedData() {
        try {
            return this.mService.getIdentifySignedData(this.mClient);
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static IAuthenticationService getAuthenticationService() {
        // The generated asInterface returns null for a null binder, which is how callers detect an
        // unregistered service.
        return IAuthenticationService.Stub.asInterface(ServiceManager.getService("authentication_service"));
    }

    /**
     * The private codes 2001 to 2006 are the service's no-match reasons. They share numbers with
     * the public RESULT_* codes but mean different things, so handleMessage passes them through
     * resultAdapter.
     */
    private class EventHandler extends Handler {
        private final int EIDENTIFY_FAILED_CAPTURE_IMAGE_ERROR = 2006;
        private final int EIDENTIFY_FAILED_ISIDENTIFYING = 2005;
        private final int IDENTIFY_NOMATCH = 2001;
        private final int IDENTIFY_NOMATCH_INTERRUPTEXCEPTION = 2004;
        private final int IDENTIFY_NOMATCH_IOEXCEPTION = 2003;
        private final int IDENTIFY_NOMATCH_TEMPLATEISNULL = 2002;

        public EventHandler(Looper looper) {
            super(looper);
        }

        // Maps the service's no-match codes to the public RESULT_* codes.
        private int resultAdapter(int regNoMatchResult) {
            // Example: the service's 2001 becomes 2002 (RESULT_NO_MATCH), 2002 becomes
            // RESULT_NOT_ENROLLED, 2003 and 2006 both become RESULT_SENSOR_ERROR, and 2005 becomes
            // RESULT_ISIDENTIFYING. Codes not listed become RESULT_UNKNOWN.
            switch (regNoMatchResult) {
                case 2001:
                    return 2002;
                case 2002:
                    return 2003;
                case 2003:
                case 2006:
                    return HwFingerprintAuth.RESULT_SENSOR_ERROR;
                case 2004:
                    return 2000;
                case 2005:
                    return HwFingerprintAuth.RESULT_ISIDENTIFYING;
                default:
                    return HwFingerprintAuth.RESULT_UNKNOWN;
            }
        }

        /**
         * msg.what holds the MSG_* value set in onMessage. Waiting, present and up messages map to
         * onStatus with STATUS_* values 1, 2 and 3.
         */
        public void handleMessage(Message msg) {
            Log.d(HwFingerprintAuth.TAG, "what = " + msg.what);
            int regNoMatchResult = 0;
            switch (msg.what) {
                case 1:
                    if (HwFingerprintAuth.this.mIdentifyListener != null) {
                        HwFingerprintAuth.this.mIdentifyListener.onStatus(1, HwFingerprintAuth.this.mUserData, -1);
                        return;
                    }
                    return;
                case 2:
                    Log.d(HwFingerprintAuth.TAG, "xFinger--onInput :MSG_FINGER_PRESENT in AuthenticationManager");
                    if (HwFingerprintAuth.this.mIdentifyListener != null) {
                        HwFingerprintAuth.this.mIdentifyListener.onStatus(2, HwFingerprintAuth.this.mUserData, -1);
                        return;
                    }
                    return;
                case 3:
                    Log.d(HwFingerprintAuth.TAG, "xFinger--onCaptureCompleted :MSG_FINGER_UP in AuthenticationManager");
                    if (HwFingerprintAuth.this.mIdentifyListener != null) {
                        HwFingerprintAuth.this.mIdentifyListener.onStatus(3, HwFingerprintAuth.this.mUserData, -1);
                        return;
                    }
                    return;
                case 6:
                    if (HwFingerprintAuth.this.mIdentifyListener != null) {
                        // RESULT_SUCCESS, with the matched id carried in arg1.
                        HwFingerprintAuth.this.mIdentifyListener.onResult(0, msg.arg1, HwFingerprintAuth.this.mUserData, -1);
                    }
                    // Removed even when there is no listener, so a later timeout cannot report
                    // RESULT_TIMEOUT or abort after a result.
                    removeMessages(8);
                    return;
                case 7:
                    if (HwFingerprintAuth.this.mIdentifyListener != null) {
                        // arg1 carries the service's no-match reason, which is translated before
                        // it reaches the listener.
                        regNoMatchResult = resultAdapter(msg.arg1);
                        HwFingerprintAuth.this.mIdentifyListener.onResult(regNoMatchResult, -1, HwFingerprintAuth.this.mUserData, -1);
                    }
                    removeMessages(8);
                    return;
                case 8:
                    if (HwFingerprintAuth.this.mIdentifyListener != null) {
                        // 2001 is RESULT_TIMEOUT, and the id is -1 because nothing matched.
                        HwFingerprintAuth.this.mIdentifyListener.onResult(2001, -1, HwFingerprintAuth.this.mUserData, -1);
                    }
                    removeMessages(8);
                    // Stops the identification on the service side too; abort removes any
                    // remaining timeout messages again.
                    HwFingerprintAuth.this.abort();
                    return;
                // Enrolment progress and done messages (4 and 5), and any unknown codes, are
                // ignored.
                default:
                    return;
            }
        }
    }
}
