/*
 * Wraps pay info in data, whose type adds nothing to BasePayData beyond the BaseResult.BaseData
 * interface and its own serialVersionUID.
 */
package com.lantalio.pay.inner.data.response;

import com.lantalio.patch.model.response.BaseResult;
import com.lantalio.pay.outer.model.BasePayData;

public class GetPayInfoResult extends BaseResult {

    public static class GetPayInfoData extends BasePayData implements BaseResult.BaseData{
        private static final long serialVersionUID = 1L;
    }

    private static final long serialVersionUID = 1L;
    public static final String TAG = "GetPayInfoResult";

    public GetPayInfoData data;

}
