/*
 * Two service entries for the simulated pay flow. Each binds an empty description, a result class
 * for the response and a conductor class that runs the request. SimulatePayController sends
 * requests with these entries alongside its own URLs and matches responses against them.
 */
package com.lantalio.pay.inner.debug.simulation;

import com.lantalio.libtask.AbsConductor;
import com.lantalio.patch.model.response.BaseResult;
import com.lantalio.patch.task.IServiceMap;
import com.lantalio.patch.task.PatchHotdogConductor;
import com.lantalio.pay.inner.net.PayNetHttpConductor;

/**
 * 沙箱测试服务项
 */

public enum SimulateServiceMap implements IServiceMap  {

    //----------------- 下单 -----------------
    PRE_PAY("", SimulatePrePayResult.class,
            PayNetHttpConductor.class),// 前置支付
    POST_PAY("", SimulatePostPayResult.class,
            PayNetHttpConductor.class),// 后置支付
    /**
     * The lone semicolon ends the constant list before the fields.
     */
    ;

    private final String mType;
    private final Class<? extends BaseResult> mClazz;
    private final Class<? extends AbsConductor> mTaskType;

    /**
     * Defaults the conductor to PatchHotdogConductor; neither constant above uses this
     * constructor.
     */
    SimulateServiceMap(String type, Class<? extends BaseResult> clazz) {
        this(type, clazz, PatchHotdogConductor.class);
    }

    SimulateServiceMap(String type, Class<? extends BaseResult> clazz, Class<? extends AbsConductor> taskType) {
        this.mType = type;
        this.mClazz = clazz;
        this.mTaskType = taskType;
    }

    /**
     * Returns the empty string for both entries.
     */
    @Override
    public final String getDesc() {
        return mType;
    }

    @Override
    public final Class<? extends BaseResult> getClazz() {
        return mClazz;
    }

    @Override
    public final Class<? extends AbsConductor> getTaskType() {
        return mTaskType;
    }
}
