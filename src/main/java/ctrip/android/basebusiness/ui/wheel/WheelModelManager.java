/*
 * Turns a wheel picker's JSON description into models, then expands its columns into a tree of
 * dependent choices. parseWheelData reads the JSON with fastjson and sorts the columns by
 * compIndex. getSortWheelRowData then groups each column's rows by list position and walks them
 * depth-first. Each list of rows it produces is keyed by the path of rids chosen so far: the root
 * key followed by each rid, joined with SPACE_KEY. Call parseWheelData first, because the walk
 * treats list position as column depth.
 */
package ctrip.android.basebusiness.ui.wheel;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * description: 转轮数据管理
 */
public class WheelModelManager {

    public static String FIRST_KEY = ">>tHERootKey";
    public static String SPACE_KEY = "<|kEy|>";
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Builds a child path key by appending SPACE_KEY and the new rid. For example,
     * getMarkKey(FIRST_KEY, "") gives ">>tHERootKey<|kEy|>", and adding rid "a" to that gives
     * ">>tHERootKey<|kEy|><|kEy|>a".
     */
    public static String getMarkKey(String last_mark_key, String new_key) {
        // When the patch proxy reports isSupported, its result is returned and the body is
        // skipped; the same guard opens each method below.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{last_mark_key, new_key}, null, changeQuickRedirect, true, 8600, new Class[]{String.class, String.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        return last_mark_key + SPACE_KEY + new_key;
    }

    /**
     * 解析排列组合数据
     *
     * @param wheelDataModel 转轮数据
     * @param jsonObject     组合描述，包含 showId rids sub
     * @return 以组合路径为key的各层行数据
     */
    public static HashMap<String, List<WheelRowModel>> getSortWheelRowData(
            WheelDataModel wheelDataModel, JSONObject jsonObject) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{wheelDataModel, jsonObject}, null, changeQuickRedirect, true, 8598, new Class[]{WheelDataModel.class, JSONObject.class});
        if (proxyResult.isSupported) {
            return (HashMap<String, List<WheelRowModel>>) proxyResult.result;
        }
        // A null model or a model with no columns yields null rather than an empty map.
        if (wheelDataModel == null || wheelDataModel.comps == null || wheelDataModel.comps.isEmpty()) {
            return null;
        }
        // The map is keyed by list position, not by compIndex, so the walk visits columns in the
        // order comps holds them. A null column leaves a gap at its position, and the walk stops
        // there.
        HashMap<Integer, List<WheelRowModel>> map = new HashMap<>();
        List<WheelItemModel> wheelItemModels = wheelDataModel.comps;
        //先按comps排列组合
        for (int i = 0; i < wheelItemModels.size(); i++) {
            WheelItemModel wheelItemModel = wheelItemModels.get(i);
            if (wheelItemModel == null) {
                continue;
            }
            ArrayList<WheelRowModel> wheelRowModelArrayList = new ArrayList<>();
            // Rows arrive in HashMap order. Each row is tagged in place with its column's
            // compIndex and with its map key as rid, overwriting whatever the JSON gave.
            for (Map.Entry<String, WheelRowModel> es : wheelItemModel.rows.entrySet()) {
                WheelRowModel value = es.getValue();
                value.combIndex = wheelItemModel.compIndex;
                value.rid = es.getKey();
                wheelRowModelArrayList.add(value);
            }
            map.put(i, wheelRowModelArrayList);
        }

        HashMap<String, List<WheelRowModel>> result_map = new HashMap<>();

        // Example: columns [{a,b},{x,y}] with a null jsonObject give root -> [a,b], root<|kEy|>a
        // -> [x,y] and root<|kEy|>b -> [x,y], where root is the key built here.
        parseSortModelData(getMarkKey(FIRST_KEY, ""), jsonObject, 0, map, result_map);
        return result_map;
    }


    /**
     * 遍历map次数直到组合完成
     *
     * @param last_mark_key 属性key
     * @param jsonObject    包含了 showId   rids  sub
     * @param index         遍历数组的下标
     */
    private static void parseSortModelData(String last_mark_key, JSONObject jsonObject, int index, HashMap<Integer, List<WheelRowModel>> allrowsMap, HashMap<String, List<WheelRowModel>> result_map) {
        if (PatchProxy.proxy(new Object[]{last_mark_key, jsonObject, index, allrowsMap, result_map}, null, changeQuickRedirect, true, 8599, new Class[]{String.class, JSONObject.class, Integer.TYPE, HashMap.class, HashMap.class}).isSupported) {
            return;
        }


        // Recursion ends when index passes the last column or lands on a gap, since get then
        // returns null.
        List<WheelRowModel> rr = allrowsMap.get(index);
        if (rr == null) {
            return;
        }

        List<WheelRowModel> useWheelRowModel = new ArrayList<>();

        try {
            // Without a filter, every row of this column is offered. Rows are cloned so that
            // the_showId written below stays on this path's copy and not on the row shared by
            // every branch.
            if (jsonObject == null || jsonObject.isNull("rids")) {
                //没有rids
                for (WheelRowModel wheelRowModel : rr) {
                    useWheelRowModel.add((WheelRowModel) wheelRowModel.clone());
                }
            } else {
                //有rids
                JSONArray rids = jsonObject.getJSONArray("rids");
                if (rids == null || rids.length() <= 0) {
                    for (WheelRowModel wheelRowModel : rr) {
                        useWheelRowModel.add((WheelRowModel) wheelRowModel.clone());
                    }
                } else {
                    // rids decides both which rows appear and their order. An id with no matching
                    // row is skipped, and a repeated id adds a second copy.
                    for (int i = 0; i < rids.length(); i++) {
                        String key = rids.getString(i);
                        for (WheelRowModel wheelRowModel : rr) {
                            if (key.equals(wheelRowModel.rid)) {
                                useWheelRowModel.add((WheelRowModel) wheelRowModel.clone());
                                break;
                            }
                        }
                    }
                }
            }

            for (int i = 0; i < useWheelRowModel.size(); i++) {
                WheelRowModel wheelRowModel = useWheelRowModel.get(i);
                // Only the first row of each list gets the_showId: the object's showId when
                // present, otherwise its own rid.
                if (i == 0) {
                    if (jsonObject != null && !jsonObject.isNull("showId")) {
                        wheelRowModel.the_showId = String.valueOf(jsonObject.get("showId"));
                    }
                    if (TextUtils.isEmpty(wheelRowModel.the_showId)) {
                        wheelRowModel.the_showId = wheelRowModel.rid;
                    }
                }
                // Rows are appended, so a path key reached twice, as with a repeated rid, collects
                // rows from both visits.
                List<WheelRowModel> result_map_last_key = result_map.get(last_mark_key);
                if (result_map_last_key == null) {
                    result_map_last_key = new ArrayList<>();
                    result_map.put(last_mark_key, result_map_last_key);
                }

                result_map_last_key.add(wheelRowModel);

                String newKey = getMarkKey(last_mark_key, wheelRowModel.rid);

                JSONObject restObject = null;
                // The child filter is the sub entry whose key equals this row's rid. With no
                // match, restObject stays null and the next column offers all its rows.
                if (jsonObject != null && !jsonObject.isNull("sub")) {
                    JSONObject sub = jsonObject.getJSONObject("sub");
                    Iterator<String> keys = sub.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        if (wheelRowModel.rid.equals(key)) {//找到子组合对象
                            restObject = sub.getJSONObject(key);
                            break;
                        }
                    }
                }

                // Depth-first: the whole subtree under this row is filled before the next row of
                // this column is handled.
                parseSortModelData(newKey, restObject, index + 1, allrowsMap, result_map);


            }


        } catch (JSONException e) {
            // A malformed rids or sub stops only the current level; entries already stored stay in
            // result_map.
            e.printStackTrace();
        }

    }


    /**
     * 组件 数据模型
     * "title": {"fontSize": 17,"text": "选择型号","textColor": "black"},
     * "tip": {"fontSize": 12,"text": "余166台","textColor": "#666666"},
     * "comps": [
     */
    public static class WheelDataModel implements Serializable {
        public WheelTextModel title;
        public WheelTextModel tip;
        /**
         * Sorted by compIndex in parseWheelData; the position in this list becomes the column
         * depth.
         */
        public List<WheelItemModel> comps;
    }

    /**
     * 文本 数据模型
     * "title": {"fontSize": 17,"text": "选择型号","textColor": "black"},
     * "tip": {"fontSize": 12,"text": "余166台","textColor": "#666666"},
     */
    public static class WheelTextModel implements Serializable {
        public int fontSize;
        public String text;
        public String textColor;
    }

    /**
     * 每一个转轮item 数据模型
     * "title": {"fontSize": 17,"text": "选择型号","textColor": "black"},
     * "compIndex": 0,"flex": 7
     */
    public static class WheelItemModel implements Serializable, Comparable {
        public static ChangeQuickRedirect changeQuickRedirect;
        public WheelTextModel title;
        /**
         * Sort key for comps, also copied into each row's combIndex.
         */
        public int compIndex;
        public int flex;
        /**
         * Keyed by rid; getSortWheelRowData copies the key into WheelRowModel.rid.
         */
        public HashMap<String, WheelRowModel> rows;

        @Override
        public int compareTo(Object o) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{o}, this, changeQuickRedirect, false, 8602, new Class[]{Object.class});
            if (proxyResult.isSupported) {
                return (Integer) proxyResult.result;
            }
            // Raw Comparable entry point used by Collections.sort. It casts and delegates, so
            // comps must hold only WheelItemModel instances or the cast throws.
            return this.compareTo((WheelItemModel) o);
        }

        public int compareTo(WheelItemModel o) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{o}, this, changeQuickRedirect, false, 8601, new Class[]{WheelItemModel.class});
            if (proxyResult.isSupported) {
                return (Integer) proxyResult.result;
            }
            // Ascending by compIndex. Equal indexes compare as 0, and because Collections.sort is
            // stable they keep their JSON order.
            return Integer.valueOf(compIndex).compareTo(Integer.valueOf(o.compIndex));
        }
    }

    /**
     * rows的属性的值是这个类
     */
    public static class WheelRowModel implements Serializable, Cloneable {
        public static ChangeQuickRedirect changeQuickRedirect;
        public String text;
        public int combIndex;
        public String rid;
        /**
         * Written during the walk on the first row of each list, either from showId or from rid.
         */
        public String the_showId;

        /**
         * Looked up by reflection in WheelPickerView to label each wheel entry.
         */
        public String getPickerViewText() {
            return text;
        }

        @Override
        public Object clone() {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8603, new Class[0]);
            if (proxyResult.isSupported) {
                return proxyResult.result;
            }
            try {
                // A shallow copy, which is enough because the walk only reassigns fields on the
                // copy.
                return super.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            return this;
        }

        @Override
        public boolean equals(Object obj) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 8604, new Class[]{Object.class});
            if (proxyResult.isSupported) {
                return (Boolean) proxyResult.result;
            }
            // Two rows match when rid is non-null and equal and both sit in the same column; text
            // and the_showId are ignored.
            if (obj != null && obj instanceof WheelRowModel) {
                WheelRowModel object = (WheelRowModel) obj;
                if (rid != null && StringUtil.equals(rid, object.rid)) {
                    if (combIndex == object.combIndex) {
                        return true;
                    }
                }
            }
            return false;
        }
    }


    /**
     * 解析选择数据
     */
    public static WheelDataModel parseWheelData(String json) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{json}, null, changeQuickRedirect, true, 8597, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (WheelDataModel) proxyResult.result;
        }
        // Empty or null input yields null without parsing.
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        WheelDataModel object = null;
        try {

            // fastjson maps the title, tip and comps keys onto the public fields. Any parse
            // failure is printed and leaves object null.
            object = JSON.parseObject(json, new TypeReference<WheelDataModel>() {
            });
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        if (object != null && object.comps != null && !object.comps.isEmpty()) {
            // Sorting here fixes the column order that getSortWheelRowData reads by list position.
            Collections.sort(object.comps);
        }
        return object;
    }

}
