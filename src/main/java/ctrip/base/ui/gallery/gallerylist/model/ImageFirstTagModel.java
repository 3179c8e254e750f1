/*
 * Models one first-level group in a three-level tag tree. It holds a "special" and an "other"
 * second-level group, both created up front, plus an insertion-ordered map of ordinary
 * second-level groups keyed by second tag. getAllData flattens these into display order: special
 * first, then the ordinary groups as inserted, then other last. Special and other are left out
 * while they hold no items. The count field is a separate tally raised by doCount or setCount and
 * is not derived from the subgroups.
 */
package ctrip.base.ui.gallery.gallerylist.model;

import java.util.LinkedHashMap;
import java.util.Map;

public class ImageFirstTagModel {

    //superlabel名称
    private String superTitle;
    //tag名称
    private String firstTitle;
    //特殊图标记和其它图标记
    private ImageSecondTagModel specialSecondTagModel;
    private ImageSecondTagModel otherSecondTagModel;

    //子分组，key为secondtag
    private Map<String, ImageSecondTagModel> normalTagModelMap;

    //不同分组下tag对应的图片个数
    private int count;

    /**
     * Both fixed subgroups take this group's firstTitle as their own first title. Their second
     * titles become their keys in getAllData.
     */
    public ImageFirstTagModel(String superTitle,String firstTitle, String specialSecondTitle, String otherSecondTitle) {
        otherSecondTagModel = new ImageSecondTagModel(firstTitle, otherSecondTitle);
        specialSecondTagModel = new ImageSecondTagModel(firstTitle, specialSecondTitle);
        normalTagModelMap = new LinkedHashMap<>();
        this.superTitle = superTitle;
        this.firstTitle = firstTitle;
    }

    public void doCount(){
        count++;
    }

    /**
     * Builds a new map on each call, but its values are the live subgroup objects, so flags set on
     * them stick. Keys can collide with those of the ordinary groups. If an ordinary key equals
     * the special title, that ordinary group replaces the special one in the first slot. If the
     * other title equals an ordinary key, the other group replaces that ordinary group in the
     * ordinary group's slot.
     */
    public LinkedHashMap<String, ImageSecondTagModel> getAllData() {
        LinkedHashMap<String,ImageSecondTagModel> map = new LinkedHashMap<>();
        if(specialSecondTagModel.getCount() > 0){
            map.put(specialSecondTagModel.getSecondTitle(),specialSecondTagModel);
        }
        map.putAll(normalTagModelMap);
        if(otherSecondTagModel.getCount() > 0){
            map.put(otherSecondTagModel.getSecondTitle(),otherSecondTagModel);
        }
        return  map;
    }

    public int getCount() {
        return count;
    }

    public String getFirstTitle() {
        return firstTitle;
    }


    public ImageSecondTagModel getNormalSecondTagModel(String key) {
        return normalTagModelMap.get(key);
    }

    public ImageSecondTagModel getOtherSecondTagModel() {
        return otherSecondTagModel;
    }

    public ImageSecondTagModel getSpecialSecondTagModel() {
        return specialSecondTagModel;
    }

    public String getSuperTitle() {
        return superTitle;
    }

    /**
     * Looks only in the map of ordinary subgroups; the special and other groups are never matched
     * here.
     */
    public boolean isContainNormalTagKey(String key){
        if(normalTagModelMap.keySet().contains(key)){
            return true;
        }
        return false;
    }
    public void setCount(int count) {
        this.count = count;
    }


    /**
     * Map.put replaces any subgroup already stored under the same key, keeping that key's original
     * position.
     */
    public void setNormalSecondTagModel(String key,ImageSecondTagModel secondTagModel) {
        this.normalTagModelMap.put(key,secondTagModel);
    }
}
