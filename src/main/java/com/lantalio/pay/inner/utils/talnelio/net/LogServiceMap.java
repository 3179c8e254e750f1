/*
 * Enum of service keys, each bundling a description string, the BaseResult class a response is
 * parsed into and the AbsConductor class that runs the task.
 */
package com.lantalio.pay.inner.utils.talnelio.net;

import com.lantalio.libtask.AbsConductor;
import com.lantalio.patch.model.response.BaseResult;
import com.lantalio.patch.task.IServiceMap;

public enum LogServiceMap implements IServiceMap {

    /**
     * UPLOAD_LOGS has an empty description and pairs UploadLogsResult with LogNetHttpConductor;
     * SecureDataBuilder parses response JSON into the class a key's getClazz returns.
     */
    UPLOAD_LOGS("", UploadLogsResult.class, LogNetHttpConductor.class);


    private final String mType;
    private final Class<? extends BaseResult> mClazz;
    /**
     * 添加各个业务的任务基类
     */
    private final Class<? extends AbsConductor> mTaskType;

    private LogServiceMap(String type, Class<? extends BaseResult> clazz,
                          Class<? extends AbsConductor> taskType) {
        mType = type;
        mClazz = clazz;
        mTaskType = taskType;
    }

    @Override
    public String getDesc() {
        return mType;
    }

    @Override
    public Class<? extends BaseResult> getClazz() {
        return mClazz;
    }

    @Override
    public Class<? extends AbsConductor> getTaskType() {
        return mTaskType;
    }

}
