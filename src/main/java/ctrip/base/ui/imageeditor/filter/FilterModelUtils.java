/*
 * Builds the list of image filters the editor offers and copies .model asset files into the app's
 * external files directory. getFilterList hard-codes an original entry plus scenery, portrait,
 * still-life and food filters; it takes group titles from CTImageEditorLanguageManager and
 * regroups the filters when isSpecialStyle() is true. getSelfFilterData narrows that list to
 * requested sense names. getFilterData then numbers each model and derives its model name, icon
 * name and path under the directory returned by getSTFilterResDirPath. copyFilterModelFiles lists
 * an asset folder, copies matching entries through copyFileIfNeed (which resolves its target via
 * getFilePath), and returns the .model file paths found in the copied folder.
 */
package ctrip.base.ui.imageeditor.filter;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.base.ui.imageeditor.externalapi.ImageEditorExternalApiProvider;
import ctrip.base.ui.imageeditor.language.CTImageEditorLanguageData;
import ctrip.base.ui.imageeditor.language.CTImageEditorLanguageManager;
import ctrip.foundation.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Helpers for getting resources representing a list of filterModels.
 */
public class FilterModelUtils {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Sense name of the unfiltered entry; it also forms that entry's icon name,
     * image_filter_icon_original.
     */
    public static final String ORIGINAL_KEY = "original";
    /**
     * 滤镜分类
     *
     * */
    private static String FilterModel_Scenery = "filter_scenery";// 风景
    private static String FilterModel_Portrait = "filter_portrait";// 人像
    private static String FilterModel_StillLife = "filter_still_life";//静物
    private static String FilterModel_Food = "filter_food";// 美食
    /**
     * Version strings are part of each model file name, so a filter's version must match the file
     * on disk.
     */
    private static String FilterModelVersion_140 = "1.4.0";
    private static String FilterModelVersion_150 = "1.5.0";

    /**
     * Prefix and suffix around the model name. For example, cherry at 1.5.0 gives the file
     * filter_style_cherry_1.5.0.model.
     */
    private static String filter_Prefix = "filter_style_";
    private static String filter_Suffix = ".model";

    /**
     * The placeholder is the sense name; "cherry" gives image_filter_icon_cherry.
     */
    private static String IMG_FORMAT = "image_filter_icon_%s";
    /**
     * The arguments are the prefix, the sense name and the version: filter_style_, cherry and
     * 1.5.0 give filter_style_cherry_1.5.0.
     */
    private static String MODEL_FORMAT = "%s%s_%s";

    /**
     * 文件是否存在文件，如果存在就返回存在，如果没有就先创建
     */
    public static  boolean copyFileIfNeed(Context context, String fileName, String folderName) {
        // When the proxy handles the call, its boolean is returned and no file is touched.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context,fileName,folderName},null, changeQuickRedirect,true,32986,new Class[]{Context.class,String.class,String.class});
        if(result.isSupported) {
            return (Boolean) result.result;
        }

        // Source and destination share the relative path folderName/fileName. For example, asset
        // "models/a.model" goes to <external files dir>/models/a.model.
        String src = folderName + File.separator + fileName;
        String dstPath = getFilePath(context, src);
        // A null destination means the external files directory was unavailable; the method then
        // returns true without copying anything.
        if(dstPath == null){
            return true;
        }
        File dstFile = new File(dstPath);
        // An existing destination is kept as is, whatever its content; no size or checksum
        // comparison is made.
        if(dstFile.exists()){
            return true;
        }
        InputStream myInput;
        OutputStream myOutput;
        try {
            if (dstFile.exists()) {
                dstFile.delete();
            }
            // The empty target is created before the asset is opened. createNewFile throws when
            // the parent folder is missing, which lands in the catch and returns false; this is
            // why copyFilterModelFiles creates the folder first.
            dstFile.createNewFile();
            myInput = context.getAssets().open(folderName + File.separator + fileName);
            if (myInput == null) {
                LogUtil.e("copyMode","the src is not existed");
                return false;
            }
            myOutput = new FileOutputStream(dstFile);
            // Copies in 4 KB chunks until read returns -1 at the end of the stream.
            byte[] buffer = new byte[1024 * 4];
            int length = myInput.read(buffer);
            while (length > 0) {
                myOutput.write(buffer, 0, length);
                length = myInput.read(buffer);
            }
            myInput.close();
            myOutput.close();
            return true;
        } catch (IOException e) {
            // Removes the partial or empty target so that a later call copies again instead of
            // finding an existing file and returning true.
            dstFile.delete();
            return false;
        }
    }


    /**
     * 将assert中的文件复制到sd卡
     * @param context
     * @param folderName 文件夹的名称
     */
    public static List<String> copyFilterModelFiles(Context context,String folderName) {
        // When the proxy handles the call, its list is returned and nothing is listed or copied.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context,folderName},null, changeQuickRedirect,true,32985,new Class[]{Context.class,String.class});
        if(result.isSupported) {
            return (List<String>) result.result;
        }

        ArrayList<String>  paths =  new ArrayList<String>();
        String[] files = null;
        try {
            //字符串数组，返回指定目录下的所有文件，以及文件夹的字符串数组
            files = context.getAssets().list(folderName);
            LogUtil.e("zhangsan获取assets","model.files=="+Arrays.toString(files));

        } catch (IOException e2) {
            // If listing fails, files stays null and the copy loop is skipped. Files already in
            // the destination folder are still collected below.
            e2.printStackTrace();
        }

        //得到外部存储中的应用私有目录，此方法不需要读写SD卡权限
        final File dataDir = context.getExternalFilesDir(null);

        LogUtil.e("zhangsan获取ExternalFilesDir","model.dataDir=="+dataDir);
        //folderpath 表示该文件夹的全路径，file是该文件夹
        String folderpath = null;
        if(dataDir != null){
            folderpath = dataDir.getAbsolutePath()+File.separator+folderName;
            LogUtil.e("zhangsan获取folderpath","model.folderpath=="+folderpath);

            File file = new File(folderpath);
            // The folder must exist before copyFileIfNeed runs, because its createNewFile fails
            // without a parent. mkdir creates only this last level.
            if(!file.exists()){
                //在应用私有目录下创建该文件夹
                file.mkdir();
            }
        }
        // The null check in the loop condition covers a failed asset listing.
        for (int i = 0; files != null && i < files.length; i++) {
            // 当该文件是.model就拷贝
            String fileName = files[i];
            // Matches ".model" anywhere in the name, not only as a suffix, and ignores
            // copyFileIfNeed's result.
            if (fileName.indexOf(".model") != -1 ){
                copyFileIfNeed(context, fileName, folderName);
            }
        }

        // With no external directory nothing could be copied or scanned, so the result is empty.
        if (folderpath == null) {
            return paths;
        }
        File file = new File(folderpath);
        // listFiles returns null if the folder is missing or cannot be read; the check below then
        // yields an empty list.
        File[] list = file.listFiles();

        if (list != null && list.length != 0) {
            for (int i = 0; i < list.length; i++) {
                if(!list[i].isDirectory()){//文件
                    String filename = list[i].getAbsolutePath();//路径
                    list[i].getPath();
                    LogUtil.e("zhangsan获取filename","model.filename=="+filename);

                    LogUtil.e("zhangsan获取path","model.path=="+folderpath);

                    //将滤镜model传到整个数组中
                    if (filename.trim().toLowerCase().endsWith(".model") && filename.indexOf("filter") != -1) { // 判断文件名是否以.model结尾
                        paths.add(filename);
                    }
                }
            }
        }


        return paths;
    }

    /**
     * 根据传入的路径返回对应的APP私有目录的绝对路径
     * 从指定目录获取资源。
     */
    public static String getFilePath(Context context, String src){
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context,src},null, changeQuickRedirect,true,32987,new Class[]{Context.class,String.class});
        if(result.isSupported) {
            return (String) result.result;
        }
        //得到外部存储中的应用私有目录，此方法不需要读写SD卡权限
        final File dataDir = context.getApplicationContext().getExternalFilesDir(null);
        String folderpath = null;
        if(dataDir != null) {
            folderpath = dataDir.getAbsolutePath() + File.separator + src;
        }
        return folderpath;
    }

    /**
     * Returns an empty list when getSTFilterResDirPath is empty, without looking at filterList.
     * Otherwise it takes the models from getSelfFilterData and fills in their id, modelName,
     * imageUrl and path before returning them in the same order.
     */
    public static List<FilterModel> getFilterData(Context contex, ArrayList<String> filterList) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{contex,filterList},null, changeQuickRedirect,true,32981,new Class[]{Context.class,ArrayList.class});
        if(result.isSupported) {
            return (List<FilterModel>) result.result;
        }

        List<FilterModel> baseFilterModels = new ArrayList<FilterModel>();
        List<FilterModel> filterModels = null;
        // Root directory that holds one subfolder per filter category.
        String value = ImageEditorExternalApiProvider.getSTFilterResDirPath();
        if (TextUtils.isEmpty(value)) {
            return baseFilterModels;
        }
        filterModels = getSelfFilterData(filterList);

        FilterModel tmp = null;
        for (int i = 0; i < filterModels.size(); i++) {
            tmp = filterModels.get(i);
            // id equals the position in the returned list, so the original entry, which is first
            // in both branches of getSelfFilterData, gets id 0.
            tmp.id = i;
            tmp.senseName = tmp.getSenseName();
            tmp.ctripName = tmp.getCtripName();
            tmp.category = tmp.getCategory();
            tmp.version = tmp.getVersion();
            tmp.info = tmp.getInfo();
            LogUtil.e("zhangsan","model.senseName=="+tmp.senseName);
            LogUtil.e("zhangsan","model.ctripName=="+tmp.ctripName);
            LogUtil.e("zhangsan","model.category=="+tmp.category);

            //  更改滤镜模型name
            if (!TextUtils.isEmpty(tmp.getVersion())) {
                // 例如 filter_style_cherry_1.5.0.model
                tmp.setModelName(String.format(MODEL_FORMAT, filter_Prefix, tmp.getSenseName(), tmp.getVersion()));
                // image_filter_icon_cherry ; image_filter_icon_ueno
                tmp.setImageUrl(String.format(IMG_FORMAT, tmp.getSenseName()));
                // Layout is <value>/<category>/<modelName>.model. For cherry in filter_portrait at
                // 1.5.0: <value>/filter_portrait/filter_style_cherry_1.5.0.model.
                tmp.path = value + File.separator + tmp.category + File.separator + tmp.getModelName() + filter_Suffix;
                LogUtil.e("zhangsan","model.modelName=="+tmp.getModelName());
                LogUtil.e("zhangsan","model.imageUrl=="+tmp.getImageUrl());

                LogUtil.e("zhangsan","model.path=="+tmp.path);
            } else {
                // Covers the unversioned original entry, giving image_filter_icon_original.
                tmp.setImageUrl(String.format(IMG_FORMAT, tmp.getSenseName()));
            }
            baseFilterModels.add(tmp);
        }
        return baseFilterModels;
    }

    /**
     * Without a filter list, the full getFilterList result is returned. Otherwise the result is a
     * local original entry followed by the matching models, in the order of filterList.
     */
    public static List<FilterModel> getSelfFilterData(ArrayList<String> filterList){
        PatchProxyResult result = PatchProxy.proxy(new Object[]{filterList},null, changeQuickRedirect,true,32982,new Class[]{ArrayList.class});
        if(result.isSupported) {
            return (List<FilterModel>) result.result;
        }
        List<FilterModel> returnData = new ArrayList<FilterModel>();
        List<FilterModel> filterModels = new ArrayList<FilterModel>();

        // This local original entry has no shark key, unlike the one built in getFilterList, and
        // it survives only in the filtered branch.
        FilterModel filter = new FilterModel();
        filter.setCtripName("原图");
        filter.setSenseName(ORIGINAL_KEY);
        filter.setImageUrl(String.format(IMG_FORMAT, ORIGINAL_KEY));
        filter.setInfo("原图");
        returnData.add(filter);

        filterModels = getFilterList();
        // A null or empty filterList replaces the result with the full list, dropping the local
        // entry; the full list already starts with its own original entry.
        if (filterList == null || filterList.size() == 0) {
            returnData = filterModels;
        } else {
            for (int i = 0; i < filterList.size(); i++) {
                for(int j = 0; j<filterModels.size(); j++) {
                    // Each requested name is lower-cased and compared exactly with senseName, and
                    // names that match nothing are skipped. A null element throws here. A name
                    // listed twice adds the same model object twice. "Original" adds
                    // getFilterList's original entry after the local one.
                    if(filterList.get(i).toLowerCase().equals(filterModels.get(j).senseName)) {
                        returnData.add(filterModels.get(j));
                    }
                }
            }
        }
        return returnData;
    }

    /**
     * Builds new FilterModel objects on every call: the original entry followed by 23 filters, 24
     * entries in either branch. Each filter gets its category folder, version, sense name, Chinese
     * display name, description and shark key.
     */
    public static List<FilterModel> getFilterList() {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{},null, changeQuickRedirect,true,32983,new Class[0]);
        if(result.isSupported) {
            return (List<FilterModel>) result.result;
        }

        List<FilterModel> returnData = new ArrayList<FilterModel>();

        // 原图
        FilterModel filter = new FilterModel();
        filter.setCtripName("原图");
        filter.setSenseName(ORIGINAL_KEY);
        filter.setImageUrl(String.format(IMG_FORMAT, ORIGINAL_KEY));
        filter.setInfo("原图");
        // Only this original entry carries a shark key; the one built in getSelfFilterData does
        // not.
        filter.setSharkKey("key.platform.image.edit.filter.text.original");
        returnData.add(filter);

        // Localized group titles are fetched once per call and copied into each model's groupName.
        String recommendGroup = CTImageEditorLanguageManager.getLanguageText(CTImageEditorLanguageData.getRecommendTextData());
        String sceneryGroup = CTImageEditorLanguageManager.getLanguageText(CTImageEditorLanguageData.getSceneryTextData());
        String sceneryGroup1 = CTImageEditorLanguageManager.getLanguageText(CTImageEditorLanguageData.getPortraitTextData());
        String sceneryGroup2 = CTImageEditorLanguageManager.getLanguageText(CTImageEditorLanguageData.getStilllifeTextData());
        String foodGroup = CTImageEditorLanguageManager.getLanguageText(CTImageEditorLanguageData.getFoodTextData());

        // sceneryGroup 风景
        FilterModel sceneryFilter1 = new FilterModel(sceneryGroup, FilterModel_Scenery, FilterModelVersion_140, "fortune", "蓝调", "暖色调，偏怀旧风", "key.platform.image.edit.filter.text.fortune");
        // Constructor order is group title, category folder, version, sense name, display name,
        // description and shark key. The category and version later decide the model path in
        // getFilterData.
        FilterModel sceneryFilter2 = new FilterModel(sceneryGroup, FilterModel_Scenery, FilterModelVersion_140, "izu", "日系", "明度较高，偏日式风", "key.platform.image.edit.filter.text.izu");
        FilterModel sceneryFilter3 = new FilterModel(sceneryGroup, FilterModel_Scenery, FilterModelVersion_140, "forest", "森林", "原名直译", "key.platform.image.edit.filter.text.forest");
        FilterModel sceneryFilter4 = new FilterModel(sceneryGroup, FilterModel_Scenery, FilterModelVersion_140, "gothic", "哥特", "高饱和度", "key.platform.image.edit.filter.text.gothic");
        FilterModel sceneryFilter5 = new FilterModel(sceneryGroup, FilterModel_Scenery, FilterModelVersion_140, "vintage", "古都", "蓝冷色调", "key.platform.image.edit.filter.text.vintage");
        // sceneryGroup1 人像
        FilterModel sceneryFilter11 = new FilterModel(sceneryGroup1, FilterModel_Portrait, FilterModelVersion_150, "babypink", "纯真", "高明度、嫩肤色", "key.platform.image.edit.filter.text.babypink");
        // Versions differ within the portrait group (1.4.0 and 1.5.0), so each model file name
        // follows its own entry's version.
        FilterModel sceneryFilter12 = new FilterModel(sceneryGroup1, FilterModel_Portrait, FilterModelVersion_140, "lofi", "岁月", "低明度", "key.platform.image.edit.filter.text.lofi");
        FilterModel sceneryFilter13 = new FilterModel(sceneryGroup1, FilterModel_Portrait, FilterModelVersion_150, "cherry", "樱桃", "高明度、暖色调", "key.platform.image.edit.filter.text.cherry");
        FilterModel sceneryFilter14 = new FilterModel(sceneryGroup1, FilterModel_Portrait, FilterModelVersion_140, "elegant", "泛黄", "原名意译", "key.platform.image.edit.filter.text.elegant");
        FilterModel sceneryFilter15 = new FilterModel(sceneryGroup1, FilterModel_Portrait, FilterModelVersion_150, "sakura", "粉红", "原名意译", "key.platform.image.edit.filter.text.sakura");
        FilterModel sceneryFilter16 = new FilterModel(sceneryGroup1, FilterModel_Portrait, FilterModelVersion_150, "peach", "桃子", "原名意译", "key.platform.image.edit.filter.text.peach");
        FilterModel sceneryFilter17 = new FilterModel(sceneryGroup1, FilterModel_Portrait, FilterModelVersion_150, "pretty", "甜美", "高明度", "key.platform.image.edit.filter.text.pretty");
        FilterModel sceneryFilter18 = new FilterModel(sceneryGroup1, FilterModel_Portrait, FilterModelVersion_140, "danube", "蓝宝石", "原名意译", "key.platform.image.edit.filter.text.danube");
        FilterModel sceneryFilter19 = new FilterModel(sceneryGroup1, FilterModel_Portrait, FilterModelVersion_140, "sofina", "淡雅", "高明度", "key.platform.image.edit.filter.text.sofina");
        FilterModel sceneryFilter20 = new FilterModel(sceneryGroup1, FilterModel_Portrait, FilterModelVersion_150, "bright", "极光", "原名意译", "key.platform.image.edit.filter.text.bright");

        // sceneryGroup2 静物
        FilterModel sceneryFilter21 = new FilterModel(sceneryGroup2, FilterModel_StillLife, FilterModelVersion_140, "ueno", "绚丽", "高饱和", "key.platform.image.edit.filter.text.ueno");
        FilterModel sceneryFilter22 = new FilterModel(sceneryGroup2, FilterModel_StillLife, FilterModelVersion_140, "a6", "光阴", "低明度冷色调", "key.platform.image.edit.filter.text.a6");
        FilterModel sceneryFilter23 = new FilterModel(sceneryGroup2, FilterModel_StillLife, FilterModelVersion_140, "c1", "文艺", "高饱和", "key.platform.image.edit.filter.text.c1");
        FilterModel sceneryFilter24 = new FilterModel(sceneryGroup2, FilterModel_StillLife, FilterModelVersion_140, "1973", "夕阳", "老照片风格", "key.platform.image.edit.filter.text.1973");
        FilterModel sceneryFilter25 = new FilterModel(sceneryGroup2, FilterModel_StillLife, FilterModelVersion_140, "grace", "晨露", "明黄暖色调", "key.platform.image.edit.filter.text.grace");
        FilterModel sceneryFilter26 = new FilterModel(sceneryGroup2, FilterModel_StillLife, FilterModelVersion_140, "chaplin", "老电影", "黑白老电影风", "key.platform.image.edit.filter.text.chaplin");

        // foodGroup 美食
        FilterModel foodFilter1 = new FilterModel(foodGroup, FilterModel_Food, FilterModelVersion_140, "macbeth", "夜市", "高饱和", "key.platform.image.edit.filter.text.macbeth");
        FilterModel foodFilter2 = new FilterModel(foodGroup, FilterModel_Food, FilterModelVersion_140, "curve", "轻食", "高明度", "key.platform.image.edit.filter.text.curve");

        // Special style regroups the same objects. The five scenery filters take the recommend
        // title. danube, sofina, bright and the first four still-life filters take the scenery
        // title. The other seven portrait filters take the still-life title. grace and chaplin
        // join the two food filters. category is untouched, so model paths do not change.
        if(ImageEditorExternalApiProvider.isSpecialStyle()) {
            List<FilterModel> sceneryGroupList = Arrays.asList(sceneryFilter1, sceneryFilter2, sceneryFilter3, sceneryFilter4, sceneryFilter5);
            updateListGroupName(sceneryGroupList, recommendGroup);

            List<FilterModel> sceneryGroupList1 = Arrays.asList(sceneryFilter18, sceneryFilter19, sceneryFilter20, sceneryFilter21, sceneryFilter22, sceneryFilter23, sceneryFilter24);
            updateListGroupName(sceneryGroupList1, sceneryGroup);

            List<FilterModel> sceneryGroupList2 = Arrays.asList(sceneryFilter11, sceneryFilter12, sceneryFilter13, sceneryFilter14, sceneryFilter15, sceneryFilter16, sceneryFilter17);
            updateListGroupName(sceneryGroupList2, sceneryGroup2);

            List<FilterModel> foodGroupList = Arrays.asList(sceneryFilter25, sceneryFilter26 , foodFilter1, foodFilter2);
            updateListGroupName(foodGroupList, foodGroup);

            returnData.addAll(sceneryGroupList);
            returnData.addAll(sceneryGroupList1);
            returnData.addAll(sceneryGroupList2);
            returnData.addAll(foodGroupList);
        } else {

            // Default order is original, scenery, portrait, still-life, then food, each filter
            // keeping the group title given to its constructor.
            returnData.add(sceneryFilter1);
            returnData.add(sceneryFilter2);
            returnData.add(sceneryFilter3);
            returnData.add(sceneryFilter4);
            returnData.add(sceneryFilter5);

            returnData.add(sceneryFilter11);
            returnData.add(sceneryFilter12);
            returnData.add(sceneryFilter13);
            returnData.add(sceneryFilter14);
            returnData.add(sceneryFilter15);
            returnData.add(sceneryFilter16);
            returnData.add(sceneryFilter17);
            returnData.add(sceneryFilter18);
            returnData.add(sceneryFilter19);
            returnData.add(sceneryFilter20);

            returnData.add(sceneryFilter21);
            returnData.add(sceneryFilter22);
            returnData.add(sceneryFilter23);
            returnData.add(sceneryFilter24);
            returnData.add(sceneryFilter25);
            returnData.add(sceneryFilter26);
            // 美食
            returnData.add(foodFilter1);
            returnData.add(foodFilter2);
        }
        return returnData;
    }

    /**
     * Overwrites groupName in place. getFilterList then adds these same objects to its result, so
     * callers see the new title.
     */
    private static void updateListGroupName(List<FilterModel> filterModels, String groupName) {
        if(PatchProxy.proxy(new Object[]{filterModels,groupName},null, changeQuickRedirect,true,32984,new Class[]{List.class,String.class}).isSupported) {
            return;
        }
        for(FilterModel filterModel : filterModels) {
            filterModel.setGroupName(groupName);
        }
    }
}
