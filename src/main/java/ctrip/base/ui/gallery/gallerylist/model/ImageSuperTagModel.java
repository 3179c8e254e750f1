/*
 * Forms the root of the tag tree. It holds an insertion-ordered map of first-level groups keyed by
 * first tag, plus one "other" first-level group. getAllKeysData lists the ordinary groups in
 * insertion order and appends the other group only when its own count is above zero. doAllKeyModel
 * walks that tree and marks, for each first-level group, which second-level group displays the
 * first title. It should run after all items have been added, because empty special and other
 * subgroups are skipped when the order is computed.
 */
package ctrip.base.ui.gallery.gallerylist.model;

import java.util.LinkedHashMap;
import java.util.Map;

public class ImageSuperTagModel {

    //其它图标记
    private ImageFirstTagModel otherKeyModel;
    //一级分组，key为firsttag
    private Map<String, ImageFirstTagModel> normalModelMap;

    /**
     * The other group uses otherSecondTagList both as its first title and as its "other" second
     * title, and specialSecondTagList as its special second title.
     */
    public ImageSuperTagModel(String superTitle,String firstTagList, String specialSecondTagList, String otherSecondTagList) {
        super();
        normalModelMap = new LinkedHashMap<>();
        //其它分组以otherSecondTagList作为一级标题
        otherKeyModel = new ImageFirstTagModel(superTitle,otherSecondTagList,specialSecondTagList,otherSecondTagList);
    }

    /**
     * Walks getAllData in display order, sets the first subgroup's flag to true and every later
     * one to false. For example, with two special items, an ordinary "A" and an empty other group,
     * special is set true and "A" false, while the empty other group is absent and keeps its
     * previous flag.
     */
    private void doAllKeyItem(String firstTag,ImageFirstTagModel model){
        int flag = 0;
        Map<String,ImageSecondTagModel> secondTagModelMap = model.getAllData();

        for (String key: secondTagModelMap.keySet()) {
            if(flag == 0){
                //第一个item设置为显示一级标题，后面的isShowFirstTitle为false
                secondTagModelMap.get(key).setShowFirstTitle(true);
                flag = 1;
            }else {
                secondTagModelMap.get(key).setShowFirstTitle(false);
            }
        }
    }

    /**
     * Processes the ordinary groups first. It then processes the other group only if its doCount
     * tally is above zero, which matches the rule in getAllKeysData.
     */
    public void doAllKeyModel(){

        for (String key: normalModelMap.keySet()) {
            doAllKeyItem(key,normalModelMap.get(key));
        }
        if(otherKeyModel.getCount() > 0){
            doAllKeyItem(otherKeyModel.getFirstTitle(),otherKeyModel);
        }


    }

    /**
     * Returns a new map whose values are the live first-level groups. An ordinary key equal to the
     * other group's first title is replaced in place by the other group.
     */
    public Map<String, ImageFirstTagModel> getAllKeysData() {
        Map<String,ImageFirstTagModel> map = new LinkedHashMap<>();
        map.putAll(normalModelMap);
        if(otherKeyModel.getCount() > 0){
            map.put(otherKeyModel.getFirstTitle(),otherKeyModel);
        }
        return map;
    }

    /**
     * Counts the ordinary first-level groups one key at a time, so the result equals the number of
     * keys in the map and excludes the other group.
     */
    public int getNorMalCount(){
        int count = 0;
        for (String key: normalModelMap.keySet()) {
            count++;
        }
        return count;
    }
    public ImageFirstTagModel getNormalModel(String key) {
        return normalModelMap.get(key);
    }

    public ImageFirstTagModel getOtherKeyModel() {
        return otherKeyModel;
    }

    public boolean isContainNormalFirstTagKey(String key){
        if(normalModelMap.keySet().contains(key)){
            return true;
        }
        return false;
    }

    /**
     * Replaces any first-level group already stored under this key, keeping that key's original
     * position.
     */
    public void setNormalModel(String key, ImageFirstTagModel model) {
        this.normalModelMap.put(key,model);
    }
}
