/*
 * Builds the list of face-verification channel names to offer, in a fixed order, from two flags
 * and a classpath check.
 */
package com.lantalio.faceverify.utils;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class FaceUtils
{

    public FaceUtils()
    {
    }

    @NonNull
    public static List<String> getSdkSupportChannels()
    {
        // Both flags default to true.
        return getSdkSupportChannels(true, true);
    }

    @NonNull
    public static List<String> getSdkSupportChannels(boolean supportTencent)
    {
        return getSdkSupportChannels(supportTencent, true);
    }

    @NonNull
    public static List<String> getSdkSupportChannels(boolean supportTencent, boolean supportAliFace)
    {
        // Example: with both flags true and the probed class loadable, the list is
        // FACEPLUS_ANDROID_V5, TX_ANDROID_V1, TX_ANDROID_PRI_V2, ALIFACE_ANDROID_V1; if the class
        // can't be loaded the third is left out. The first entry is always present.
        ArrayList<String> channels = new ArrayList<>();
        channels.add("FACEPLUS_ANDROID_V5");
        if (supportTencent)
        {
            channels.add("TX_ANDROID_V1");
        }
        // Any Throwable from the lookup, not only ClassNotFoundException, drops that channel
        // without a trace.
        try
        {
            // the private Tencent channel needs the HuiYan SDK on the classpath
            Class.forName("com.tencent.could.huiyansdk.api.HuiYanAuth");
            if (supportTencent)
            {
                channels.add("TX_ANDROID_PRI_V2");
            }
        }
        catch (Throwable throwable) { }
        if (supportAliFace)
        {
            channels.add("ALIFACE_ANDROID_V1");
        }
        return channels;
    }
}
