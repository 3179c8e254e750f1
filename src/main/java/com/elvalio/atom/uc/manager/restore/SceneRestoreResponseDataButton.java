package com.elvalio.atom.uc.manager.restore;

import java.io.Serializable;

/**
 * Size and place of the restore poster button (design pixels, as text).
 */
public class SceneRestoreResponseDataButton implements Serializable {
    private static final long serialVersionUID = 1L;

    public String buttonWidth;
    public String buttonHigh;
    /** Space between the poster bottom and the button. */
    public String highSpace;
}
