/*
 * Supplies the identifiers an IdsGenerator asks for. Each value is read on demand from the
 * GlobalEnv and RCInfo singletons rather than stored, so every call reflects their current state.
 */
package com.lantalio.config;

import android.content.Context;
import android.text.TextUtils;

import com.elvalio.atom.uc.common.global.RCInfo;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.qav.thirdparty.IdsGenerator;
import com.lantalio.qav.thirdparty.TPConfiguration;

public class DefaultQavIdsGenerator extends IdsGenerator implements TPConfiguration.IIdsGeneratorV2 {

    public DefaultQavIdsGenerator(Context c) {
        super(c);
    }

    @Override
    public String sid() {
        return GlobalEnv.getInstance().getSid();
    }

    @Override
    public String env() {
        // Any environment that is not release is reported as "beta".
        return GlobalEnv.getInstance().isRelease() ? "release" : "beta";
    }

    @Override
    public String gid() {
        return GlobalEnv.getInstance().getGid();
    }

	@Override
	public String ma() {
		return RCInfo.getInstance().getMAC();
	}

	@Override
	public String uid() {
        String imei = RCInfo.getInstance().getIMEI();
        // Falls back to the ADID when the IMEI is null or empty, since TextUtils.isEmpty treats
        // both alike.
        return TextUtils.isEmpty(imei)  ? RCInfo.getInstance().getADID() : imei;
	}

	@Override
	public String mno() {
		return RCInfo.getInstance().getSimOperator();
	}
}
