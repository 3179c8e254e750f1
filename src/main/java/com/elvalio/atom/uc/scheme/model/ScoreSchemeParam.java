package com.elvalio.atom.uc.scheme.model;

import java.io.Serializable;

/**
 * Parameters of the score scheme (commonbusiness/score): the scene and whether to skip the dialog.
 */
public class ScoreSchemeParam implements Serializable {
    private static final long serialVersionUID = 1L;
    public String scene;
    public boolean hideDialog;
}
