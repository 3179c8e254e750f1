/*
 * Holds the server reply for a scanned QR code: status text, a flag, a message, and a payload with
 * a scheme string, a mobile number, an order number and a flag for showing a check page.
 */
package com.lantalio.pay.inner.data.response;

import com.lantalio.patch.model.response.BaseResult;

public class QrCodeSchemaResult extends BaseResult {

    private static final long serialVersionUID = 1L;
    public static final String TAG = "ScanUrlResult";

    public String status = "";
    public boolean flag = false;
    public String statusmsg = "";
    public SchemaData data;

    public static class SchemaData implements BaseData {
        private static final long serialVersionUID = 1L;
        public String scheme;
        public String mobile;
        public boolean isShowChkPage;
        public String orderNo;
    }

}
