package com.huawei.securitymgr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;
import android.os.RemoteException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowServiceManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Huawei's fingerprint check as the pay fingerprint code drives it (HuaweiFingerIdentify,
 * HuaWeiFingerprintResolver): supported types and enrolled ids come from the device's
 * "authentication_service"; an identify reports the service's match, no-match or its own timeout.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HwFingerprintAuthTest {

    /** The device's service: one enrolled finger (id 7); identify outcomes are sent by the test. */
    static class Device extends IAuthenticationService.Stub {
        IAuthenticationClient client;
        int aborts;

        public boolean open(IAuthenticationClient c, int type) { client = c; return type == HwFingerprintAuth.AU_TYPE_FINGERPRINT; }
        public void release(IAuthenticationClient c) { client = null; }
        public int[] getIds(IAuthenticationClient c) { return new int[]{7}; }
        public int[] getIdsByPrivacyMode(IAuthenticationClient c, int mode) { return new int[0]; }
        public int getPrivacyMode(IAuthenticationClient c, int id) { return 0; }
        public int startIdentify(IAuthenticationClient c, int[] ids, byte[] data) { return 0; }
        public int startIdentifyForSign(IAuthenticationClient c, int[] ids, byte[] nonce, int t) { return 0; }
        public void abort(IAuthenticationClient c) { aborts++; }
        public int[] getAuthenticateSupportTypes() { return new int[]{1}; }
        public boolean getEnable(int type) { return true; }
        public int getAuthenticationState(int stateType) { return 1; }
        public boolean getAssociation(String other) { return false; }
        public String getDescription(IAuthenticationClient c, int index) { return ""; }
        public byte[] getIdentifySignedData(IAuthenticationClient c) { return null; }
    }

    @Test
    public void identifyReportsTheServicesMatchNoMatchAndItsOwnTimeout() throws RemoteException {
        // Not a Huawei device: no service, nothing supported, nothing to open.
        assertFalse(HwFingerprintAuth.isSupported());
        assertNull(HwFingerprintAuth.open(HwFingerprintAuth.AU_TYPE_FINGERPRINT));

        Device device = new Device();
        ShadowServiceManager.addBinderService("authentication_service", IAuthenticationService.class, device);
        assertTrue(HwFingerprintAuth.isSupported());
        assertNull("the service refuses iris", HwFingerprintAuth.open(HwFingerprintAuth.AU_TYPE_IRIS));
        HwFingerprintAuth auth = HwFingerprintAuth.open(HwFingerprintAuth.AU_TYPE_FINGERPRINT);
        assertArrayEquals(new int[]{7}, auth.getIds());

        List<int[]> results = new ArrayList<>();
        HwFingerprintAuth.IdentifyListener listener = new HwFingerprintAuth.IdentifyListener() {
            public void onResult(int result, int id, int userData, int unused) {
                results.add(new int[]{result, id, userData});
            }

            public void onStatus(int status, int userData, int unused) { }
        };

        // The finger matches: success with the matched id and the caller's data; the timeout is off.
        assertEquals(0, auth.startIdentify(listener, 5000, new int[]{7}, 42));
        device.client.onMessage(HwFingerprintAuth.MSG_IDENTIFY_MATCH, 7, 0, null);
        ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.SECONDS);
        assertArrayEquals(new int[]{HwFingerprintAuth.RESULT_SUCCESS, 7, 42}, results.get(0));

        // The service's no-match code 2001 is reported as RESULT_NO_MATCH.
        auth.startIdentify(listener, 0, new int[]{7}, 1);
        device.client.onMessage(HwFingerprintAuth.MSG_IDENTIFY_NO_MATCH, 2001, 0, null);
        ShadowLooper.idleMainLooper();
        assertArrayEquals(new int[]{HwFingerprintAuth.RESULT_NO_MATCH, -1, 1}, results.get(1));

        // No finger within the timeout: RESULT_TIMEOUT, and the identify is aborted on the service.
        auth.startIdentify(listener, 3000, new int[]{7}, 2);
        org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertArrayEquals(new int[]{HwFingerprintAuth.RESULT_TIMEOUT, -1, 2}, results.get(2));
        assertEquals(1, device.aborts);

        auth.release();
        assertNull(device.client);
    }
}
