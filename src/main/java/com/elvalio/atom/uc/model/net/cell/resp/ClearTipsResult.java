/*
 * Response model whose data payload declares no fields, so the only thing a caller can learn from
 * it is whether data is present.
 */
package com.elvalio.atom.uc.model.net.cell.resp;

import com.lantalio.patch.model.response.BaseResult;

/**
 * 清除消息提醒
 */

public class ClearTipsResult extends UCBaseResult{
    private static final long serialVersionUID = 1L;
    public ClearTipsResultData data;

    public static class ClearTipsResultData implements BaseResult.BaseData {
        private static final long serialVersionUID = 1L;
    }

}
