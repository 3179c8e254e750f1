/*
 * Response model for the red-dot check that extends BaseInfo rather than UCBaseResult. hasNewTips
 * is true only when data exists and its newTips flag is set.
 */
package com.elvalio.atom.uc.model.net.cell.resp;

import com.elvalio.atom.uc.model.net.cell.resp.indexpageinfo.BaseInfo;
import com.lantalio.patch.model.response.BaseResult;

/**
 * 检查小红点信息接口
 */
public class NewMsgTipsResult extends BaseInfo{
    private static final long serialVersionUID = 1L;

    public NewMsgTipsData data;

    public boolean hasNewTips(){
        return data!=null&&data.newTips;
    }

    /**
     * Always reports valid, whatever data holds, including null.
     */
    @Override
    public boolean isValid() {
        return true;
    }

    public static class NewMsgTipsData implements BaseResult.BaseData{
        private static final long serialVersionUID = 1L;

        public boolean newTips;
    }

}
