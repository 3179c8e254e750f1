/*
 * Describes one filter (display name, category, thumbnail url, download url and strength) and
 * serves as the download request for that filter's file. Strength uses -1 as "not set", so
 * fetchCurrentStrength falls back to the default until a value of 0 or more is stored.
 */
package ctrip.base.ui.videoeditorv2.acitons.filter.widget;

import com.meituan.robust.ChangeQuickRedirect;

import ctrip.base.ui.videoeditorv2.filedownload.CTVideoEditorFileDownLoadConst;
import ctrip.base.ui.videoeditorv2.filedownload.ICTVideoEditorFileDownLoadParam;

import java.io.Serializable;

public class SelectFilterItemModel implements Serializable, ICTVideoEditorFileDownLoadParam {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * -1 marks that no strength has been chosen. Any value of 0 or more overrides defaultStrength.
     */
    private float strength = -1;
    private float defaultStrength;
    private String drawableUrl;
    private String category;
    private String ctripName;
    private String filterName;
    private String path;
    private String url;  //在线地址

    public String getFilterName() {
        return filterName;
    }

    public void setFilterName(String filterName) {
        this.filterName = filterName;
    }

    public float getStrength() {
        return strength;
    }

    public void setStrength(float strength) {
        this.strength = strength;
    }

    public float getDefaultStrength() {
        return defaultStrength;
    }

    public void setDefaultStrength(float defaultStrength) {
        this.defaultStrength = defaultStrength;
    }

    public String getDrawableUrl() {
        return drawableUrl;
    }

    public void setDrawableUrl(String drawableUrl) {
        this.drawableUrl = drawableUrl;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCtripName() {
        return ctripName;
    }

    public void setCtripName(String ctripName) {
        this.ctripName = ctripName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Example: strength -1 with defaultStrength 0.8 gives 0.8. Strength 0 gives 0, because 0
     * passes the >= 0 test.
     */
    public float fetchCurrentStrength() {
        return strength >= 0 ? strength : defaultStrength;
    }

    @Override
    public String fetchDownLoadUrl() {
        return url;
    }

    /**
     * Every filter shares one directory. The adapter checks for a finished file using this
     * directory together with the url.
     */
    @Override
    public String fetchDownLoadDirPath() {
        return CTVideoEditorFileDownLoadConst.FILTER_DOWNLOAD_DIR_PATH;
    }

    @Override
    public Object fetchInstanceModel() {
        return this;
    }
}
