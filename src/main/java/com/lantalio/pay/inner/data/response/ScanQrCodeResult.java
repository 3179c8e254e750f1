/*
 * Holds the result of scanning a QR code: status text and a message, both starting empty, plus a
 * payload giving a jump type and a scheme URL. Unlike most sibling results it has no flag field.
 */
package com.lantalio.pay.inner.data.response;

import com.lantalio.patch.model.response.BaseResult;

public class ScanQrCodeResult extends BaseResult{
    
    private static final long serialVersionUID = 1L;
    
    public static final String TAG = "ScanQrCodeResult";
    
    public String status="";
    
    public String statusmsg="";
    
    public ScanData data;
    
    public static class ScanData implements BaseData{
        
        private static final long serialVersionUID = 1L;

        public String jumpType;

        public String schemeUrl;
    }

}
