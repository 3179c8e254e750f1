/*
 * Supplies ids to the IdsGenerator by reading GlobalEnv on every call: sid and gid are passed
 * straight through, and env is "release" when GlobalEnv reports release, otherwise "beta".
 */
package com.lantalio.spiderman.configure;

import android.content.Context;

import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.qav.thirdparty.IdsGenerator;
import com.lantalio.qav.thirdparty.TPConfiguration;

/**
 * 默认实现
 */
public class DefaultQavIdsGenerator extends IdsGenerator implements TPConfiguration.IIdsGeneratorV2 {

    public DefaultQavIdsGenerator(Context context) {
        super(context);
    }

    @Override
    public String sid() {
        return GlobalEnv.getInstance().getSid();
    }

    @Override
    public String env() {
        return GlobalEnv.getInstance().isRelease() ? "release" : "beta";
    }

    @Override
    public String gid() {
        return GlobalEnv.getInstance().getGid();
    }
}
