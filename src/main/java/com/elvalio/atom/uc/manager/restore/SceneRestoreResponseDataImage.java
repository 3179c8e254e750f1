package com.elvalio.atom.uc.manager.restore;

import java.io.Serializable;

/**
 * Size of the restore poster image (design pixels, as text).
 */
public class SceneRestoreResponseDataImage implements Serializable {
    private static final long serialVersionUID = 1L;

    public String width;
    public String high;
}
