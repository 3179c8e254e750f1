package com.lantalio.patch.task;

import com.lantalio.libtask.AbsConductor;
import com.lantalio.patch.model.response.BaseResult;

import java.io.Serializable;

/**
 * One service of the patch network layer: its request path (desc), the result class its reply is
 * parsed into and the conductor class that sends it.
 */
public interface IServiceMap extends Serializable {
    String getDesc();

    Class<? extends BaseResult> getClazz();

    Class<? extends AbsConductor> getTaskType();
}
