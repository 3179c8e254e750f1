package com.elvalio.atom.uc.qupush;

import com.lantalio.atom.push.net.PushServiceMap;

/**
 * Constants of the uc push module.
 */
public class PushConstants {
    /** Service that registers the push token (body: PushRTokenParam JSON). */
    public static final String UPLOAD_TOKEN = PushServiceMap.PUSH_RTOKEN;
}
