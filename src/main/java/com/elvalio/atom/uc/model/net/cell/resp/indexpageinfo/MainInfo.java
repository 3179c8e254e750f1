/*
 * Main card section chosen by a template number, with the card text and button held in
 * TemplateData. It is valid only when templateNo is non-empty and templateData is non-null.
 */
package com.elvalio.atom.uc.model.net.cell.resp.indexpageinfo;

import android.text.TextUtils;

import java.io.Serializable;

public class MainInfo extends BaseInfo {
    private static final long serialVersionUID = 1L;

    public String templateNo;
    public TemplateData templateData;

    /**
     * Stores both arguments without checking them, so isValid is where an empty templateNo or a
     * null templateData gets rejected.
     */
    public MainInfo(String templateNo, TemplateData templateData) {
        this.templateNo = templateNo;
        this.templateData = templateData;
    }

    public MainInfo() {
    }

    @Override
    public boolean isValid() {
        // For example, templateNo "" gives false whatever templateData is, and templateNo "1" with
        // null templateData also gives false. TemplateData's own fields are not checked.
        return !TextUtils.isEmpty(templateNo)&&templateData!=null;
    }

    public static class TemplateData implements Serializable {
        private static final long serialVersionUID = 1L;

        public String slogan;
        public String upperText;
        public String boldText;
        public String lowerText;
        public UrlInfo buttonLink;
        public String buttonText;

        /**
         * Assigns each argument in order, so swapping two string arguments still compiles but puts
         * text in the wrong slot.
         */
        public TemplateData(String slogan, String upperText, String boldText, String lowerText, UrlInfo buttonLink, String buttonText) {
            this.slogan = slogan;
            this.upperText = upperText;
            this.boldText = boldText;
            this.lowerText = lowerText;
            this.buttonLink = buttonLink;
            this.buttonText = buttonText;
        }

        public TemplateData() {
        }
    }
}
