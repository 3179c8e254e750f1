// Stand-in for the ZOLOZ/DTF face SDK (com.dtf.face.network.IDTNetWokProxy); called members only.
package com.dtf.face.network;

import android.content.Context;

import java.util.Map;

/**
 * Network layer the face SDK sends its requests through. Each request method returns true when
 * this proxy took the request (its result then arrives on the callback), false when it did not.
 */
public interface IDTNetWokProxy {

    void initNetwork(Context context, Map<String, Object> map);

    boolean checkSMSCode(Map<String, Object> map, APICallback<Map<String, Object>> apiCallback);

    boolean requestSMSVerifyCode(Map<String, Object> map, APICallback<Map<String, Object>> apiCallback);

    boolean zimFileUpload(Map<String, Object> map, APICallback<Map<String, Object>> apiCallback);

    boolean zimInit(Map<String, Object> map, APICallback<Map<String, Object>> apiCallback);

    boolean zimNfcVerify(Map<String, Object> map, APICallback<Map<String, Object>> apiCallback);

    boolean zimOCRConfirm(Map<String, Object> map, APICallback<Map<String, Object>> apiCallback);

    boolean zimOCRIdentify(Map<String, Object> map, APICallback<Map<String, Object>> apiCallback);

    boolean zimUploadLog(Map<String, Object> map, APICallback<Map<String, Object>> apiCallback);

    boolean zimValidate(Map<String, Object> map, APICallback<Map<String, Object>> apiCallback);
}
