package com.elvalio.atom.uc.questionnaire.model;

import java.io.Serializable;
import java.util.List;

/**
 * The "where did you hear of us" questionnaire sent with the user info sync: a title (with an
 * optional highlighted part) and the options to choose from.
 */
public class UCQuestionnaireData implements Serializable {
    private static final long serialVersionUID = 1L;

    public Title title;
    public List<UCQuestionnaireListItem> option;

    /** Title text; {@code highlight} is drawn in {@code highlightColor} (e.g. "#FF6914"). */
    public static class Title implements Serializable {
        private static final long serialVersionUID = 1L;

        public String text;
        public String highlight;
        public String highlightColor;
    }
}
