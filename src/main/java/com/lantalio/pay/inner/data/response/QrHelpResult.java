/*
 * Holds the QR code help reply: status text, a flag, a message, and a payload that carries a list
 * of help entries, each one a title paired with its content.
 */
package com.lantalio.pay.inner.data.response;

import com.lantalio.patch.model.response.BaseResult;

import java.util.ArrayList;

/**
 * 
 * @Title: QrHelpResult.java
 * @Package com.lantalio.pay.inner.data.response
 * @Description: 获取二维码帮助
 */
public class QrHelpResult extends BaseResult {

    private static final long serialVersionUID = 1L;
    public static final String TAG = "ScanUrlResult";

    public String status = "";
    public boolean flag;
    public String statusmsg = "";
    public ContentData data;

    public static class ContentData implements BaseData {
        private static final long serialVersionUID = 1L;
        /**
         * Starts as an empty list, so a payload built without help entries can be iterated without
         * a null check.
         */
        public ArrayList<HelpItem> help = new ArrayList<HelpItem>();
    }

    public static class HelpItem implements BaseData {
        private static final long serialVersionUID = 1L;
        public String content;
        public String title;
    }
}
