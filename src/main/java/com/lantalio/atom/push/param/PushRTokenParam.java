package com.lantalio.atom.push.param;

/**
 * Parameter of the push token registration (PushServiceMap.PUSH_RTOKEN); the fields are those of
 * the uc push module's PushRTokenParam.
 */
public class PushRTokenParam extends com.elvalio.atom.uc.qupush.PushRTokenParam {
    private static final long serialVersionUID = 1L;

    @Override
    public String toString() {
        return "PushRTokenParam{token=" + token + ", tokenType=" + tokenType + "}";
    }
}
