package com.elvalio.atom.uc.scenerestore.model;

import java.io.Serializable;

/**
 * Size of the restore poster image (design pixels, as text).
 */
public class SceneRestoreInfoImageSize implements Serializable {
    private static final long serialVersionUID = 1L;

    public String width;
    public String high;
}
