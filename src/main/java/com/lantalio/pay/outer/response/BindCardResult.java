/*
 * Bind-card response model: data carries the success message, the success serial number and an
 * isNeedOrderLink flag that starts as true.
 */
package com.lantalio.pay.outer.response;

import com.lantalio.patch.model.response.BaseResult;

/**
 * 处理结果
 *
 */
public class BindCardResult extends BaseResult {
    private static final long serialVersionUID = 1L;
    public static final String TAG = "BindCardResult";
    public BindCardData data;

    public static class BindCardData implements BaseData {
        private static final long serialVersionUID = 1L;
        /**
         * 成功提示
         */
        public String successMsg;
        /**
         * 成功流水号
         */
        public String successOrderNo;
        /**
         * 初始化为true
         */
        public boolean isNeedOrderLink = true;
    }
}
