/*
 * Describes the log-upload service as an IServiceMap entry: the UPLOAD_LOGS constant binds a
 * description string, the UploadLogsResult response class and the LogNetHttpConductor task class,
 * and the getters return those values unchanged.
 */
package com.elvalio.atom.uc.utils.talnelio.net;

import com.lantalio.libtask.AbsConductor;
import com.lantalio.patch.model.response.BaseResult;
import com.lantalio.patch.task.IServiceMap;
import com.lantalio.pay.inner.utils.talnelio.net.LogNetHttpConductor;

public enum LogServiceMap implements IServiceMap {
    UPLOAD_LOGS("", UploadLogsResult.class, LogNetHttpConductor.class);

    private final String mType;

    private final Class<? extends BaseResult> mClazz;

    private final Class<? extends AbsConductor> mTaskType;

    /**
     * The values are fixed when the enum constant is created and the fields are final, so each
     * getter always returns exactly what the constant declared.
     */
    LogServiceMap(String type, Class<? extends BaseResult> clazz, Class<? extends AbsConductor> taskType) {
        mType = type;
        mClazz = clazz;
        mTaskType = taskType;
    }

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
