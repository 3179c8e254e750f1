/*
 * Request parameters for scene-restore info, adding an event number and a restore number to the
 * common fields.
 */
package com.elvalio.atom.uc.scenerestore.model;

import com.lantalio.patch.model.param.BaseCommonParam;

public class SceneRestoreInfoParam extends BaseCommonParam {
    public String eventNo;
    /**
     * 【账户恢复事件编号】
     */
    public String restoreNo;
}
