/*
 * Receives the outcome of a detection flow: a cancel, or the activity together with the init
 * ResultData.
 */
package com.lantalio.faceverify.manager;

import com.lantalio.faceverify.data.res.ProtocolResult;
import com.lantalio.faceverify.ui.DetectActivity;

public interface DetectCallback {

    //取消
    void onCancel();

    //初始化结果数据回调
    void onResult(DetectActivity activity, ProtocolResult.ResultData resultData);

}
