package com.elvalio.atom.uc.scenerestore.model;

import com.elvalio.atom.uc.model.net.cell.resp.UCBaseResult;

/**
 * Reply of UC_CHECK_SCENE_RESTORE: the restore popup to show, if any.
 */
public class SceneRestoreInfoResult extends UCBaseResult {
    private static final long serialVersionUID = 1L;

    public SceneRestoreInfoData data;
}
