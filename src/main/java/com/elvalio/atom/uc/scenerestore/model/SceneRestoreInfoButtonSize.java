package com.elvalio.atom.uc.scenerestore.model;

import java.io.Serializable;

/**
 * Size and place of the restore poster button (design pixels, as text).
 */
public class SceneRestoreInfoButtonSize implements Serializable {
    private static final long serialVersionUID = 1L;

    public String buttonWidth;
    public String buttonHigh;
    public String highSpace;
}
