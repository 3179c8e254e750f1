package com.elvalio.atom.uc.questionnaire.model;

import java.io.Serializable;

/**
 * One option of the questionnaire: its text, its key sent back on submit, and whether the user
 * has ticked it.
 */
public class UCQuestionnaireListItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public String text;
    public String mk;
    public boolean checked;
}
