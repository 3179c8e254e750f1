/*
 * Server reply envelope whose payload is an ErrorCodeMappingsData.
 */
package com.lantalio.faceverify.data.res;

import com.lantalio.faceverify.data.info.ErrorCodeMappingsData;

import java.io.Serializable;

public class ErrorCodeMappingsResult implements Serializable {

    private static final long serialVersionUID = 1L;

    public boolean ret;
    public String errcode;
    public String errmsg;
    public ErrorCodeMappingsData data;

    //是否成功
    public boolean isSuccess() {
        // Only the envelope and the presence of data are checked; no flag inside data is read.
        return ret && "SUCCESS".equals(errcode) && data != null;
    }

}
