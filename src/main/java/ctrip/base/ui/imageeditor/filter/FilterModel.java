/*
 * Holds one filter's data: its sense name, category folder, model version, display name,
 * description, group title and text key. It also carries a numeric id and the modelName, imageUrl
 * and path that FilterModelUtils derives after construction. Several fields are public and also
 * have getters and setters that read and write them directly.
 */
package ctrip.base.ui.imageeditor.filter;

import com.meituan.robust.ChangeQuickRedirect;

/**
 * This class represents a model item in the list.
 */
public class FilterModel {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * sense 厂商提供的描述
     */
    public String senseName;
    /**
     * category 滤镜的分类
     */
    public String category;
    /**
     * version 滤镜所用模型的版本号
     */
    public String version;
    /**
     * ctripName 滤镜名字（携程）
     */
    public String ctripName;
    /**
     * 滤镜简介（携程）
     */
    public String info;
    /**
     * 滤镜的序号
     */
    public int id;
    /**
     * 滤镜模型 name
     */
    private String modelName;
    /**
     * 滤镜icon name
     */
    private String imageUrl;
    /**
     * 滤镜分类name
     */
    private String groupName;

    /**
     * Text lookup key, stored from the constructor's last argument, named key.
     */
    private String sharkKey;
    /**
     * 滤镜模型 path
     */
    public String path;

    /**
     * Leaves every field null and id at 0; FilterModelUtils uses it for the original entry and
     * then fills the fields through setters.
     */
    public FilterModel() {
        super();
    }

    /**
     * Sets seven fields. id stays 0, and modelName, imageUrl and path stay null until
     * FilterModelUtils.getFilterData assigns them.
     */
    public FilterModel(String groupName, String category, String version, String senseName, String ctripName, String info, String key) {
        super();
        this.groupName = groupName;
        this.category = category;
        this.version = version;
        this.senseName = senseName;
        this.ctripName = ctripName;
        this.info = info;
        this.sharkKey = key;
    }
    public String getSenseName() {
        return senseName;
    }

    public String getCategory() {
        return category;
    }

    public String getCtripName() {
        return ctripName;
    }

    public String getVersion() {
        return version;
    }

    public String getInfo() {
        return info;
    }

    public String getGroupName() {
        return groupName;
    }

    /**
     * Null unless getFilterData found a non-empty version for this model.
     */
    public String getModelName() {
        return modelName;
    }

    /**
     * FilterModelUtils fills this with an icon name built from IMG_FORMAT, such as
     * image_filter_icon_cherry, rather than with a web address.
     */
    public String getImageUrl() {
        return imageUrl;
    }

    public String getSharkKey() {
        return sharkKey;
    }

    public String getPath() {
        return path;
    }

    public void setSenseName(String senseName) {
        this.senseName = senseName;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCtripName(String ctripName) {
        this.ctripName = ctripName;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setSharkKey(String sharkKey) {
        this.sharkKey = sharkKey;
    }

    public void setPath(String path) {
        this.path = path;
    }

}
