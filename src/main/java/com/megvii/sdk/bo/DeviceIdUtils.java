/*
 * Builds a device fingerprint from three parts joined in a fixed order: a digit string from Build
 * field lengths, a DRM device id, and the android id. The result is MD5-hashed to 32 hex
 * characters. Each part falls back to an empty string when it cannot be read, so the hash can
 * still be computed when the DRM or settings lookup fails.
 */
package com.megvii.sdk.bo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaDrm;
import android.os.Build;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.UUID;

public class DeviceIdUtils {

    private  static  String TAG = "DeviceIdUtils";

    public static String getBuildId(){
        // Yields "35" followed by 13 digits, each being the length mod 10 of one Build field. For
        // example, a BOARD of length 7 adds '7' and a MODEL of length 12 adds '2', giving 15
        // characters in all.
        String m_szDevIDShort = "35" +
                Build.BOARD.length()%10 +
                Build.BRAND.length()%10 +
                Build.CPU_ABI.length()%10 +
                Build.DEVICE.length()%10 +
                Build.DISPLAY.length()%10 +
                Build.HOST.length()%10 +
                Build.ID.length()%10 +
                Build.MANUFACTURER.length()%10 +
                Build.MODEL.length()%10 +
                Build.PRODUCT.length()%10 +
                Build.TAGS.length()%10 +
                Build.TYPE.length()%10 +
                Build.USER.length()%10;
        return  m_szDevIDShort;
    }


    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context){
        // Goes through the weave proxy, so the privacy policy and cache decide the value instead
        // of a direct Settings lookup.
        String deviceId = DeviceIdUtils$_boostWeave.com_ctrip_infosec_firewall_v2_sdk_aop_android_provider_SettingsHook_getString(context.getContentResolver(), "android_id");
        return deviceId;
    }

    public static String getMediaDrmId(Context context) {
        MediaDrm wvDrm = null;
        try  {
            UUID WIDEVINE_UUID = new UUID(-1301668207276963122L, -6645017420763422227L);
            wvDrm = new MediaDrm(WIDEVINE_UUID);
            // Turns the raw id bytes into a name-based UUID string, which gives a fixed-length
            // value whatever the raw length.
            return UUID.nameUUIDFromBytes(wvDrm.getPropertyByteArray("deviceUniqueId")).toString();
        } catch (Throwable e) {
            // no DRM id available: fall through to ""
        } finally {
            // Runs whether the lookup worked or threw, so the MediaDrm session is always released
            // once it has been created.
            if (wvDrm != null) {
                wvDrm.release();
            }
        }
        return "";
    }
    public static  String getDeviceId_v2(Context context){
        StringBuffer sb = new StringBuffer(getBuildId());
        sb.append(getMediaDrmId(context));
        sb.append(getAndroidId(context));

        String szDevIDShort = sb.toString();
        String	result;
        try	{
            // %032x left-pads with zeros. A digest whose first byte is 0x00 gives a smaller
            // BigInteger but still prints 32 hex digits.
            MessageDigest md = MessageDigest.getInstance("md5");
            md.update(szDevIDShort.getBytes());
            byte[]	digest = md.digest();
            result = String.format("%032x", new BigInteger(1, digest));
        } catch (Throwable e) {
            result = "";
        }
        return	result;
    }

}
