/*
 * Groups a flat list of gallery items into a three-level tag tree keyed by their classS, classA
 * and classB values, and builds the ordered list of top-level titles. initDataAsyn runs
 * startHandleData on a background thread, which rebuilds the shared fields mAllData and sTitles,
 * then posts to the UI thread where the callback reads those same fields. Items are edited in
 * place: empty tags and a null image type get default values before grouping.
 */
package ctrip.base.ui.gallery.gallerylist;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.base.ui.gallery.gallerylist.model.GalleryV2ImageItem;
import ctrip.base.ui.gallery.gallerylist.model.GalleryV2SetInfo;
import ctrip.base.ui.gallery.gallerylist.model.ImageFirstTagModel;
import ctrip.base.ui.gallery.gallerylist.model.ImageSecondTagModel;
import ctrip.base.ui.gallery.gallerylist.model.ImageSuperTagModel;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 处理所有数据，包括数据的计数等等
 * 生成一些类似tag的字符串
 */
public class GalleryV2DataHandleManager {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Distinct classS values in the order each first appears in the source list; built anew by
     * each startHandleData run.
     */
    private List<String> sTitles;
    /**
     * Top-level groups keyed by classS; a LinkedHashMap, so iteration order matches sTitles.
     */
    private LinkedHashMap<String, ImageSuperTagModel> mAllData;

    /**
     * Called on the UI thread with the map and titles built by the last startHandleData run.
     */
    public  interface DataCallback{
        void onHandleComplete(Map<String, ImageSuperTagModel> data, List<String> titles);
    }

    /**
     * Given to items whose classS is empty, so all such items fall into one shared top-level group
     * and one title.
     */
    public static final String DEFAULT_CLASS_S_NAME = "default_class_s_name";


    /**
     * 初始化标题和对应的数据
     */
    public void initDataAsyn(final GalleryV2SetInfo galleryV2SetInfo,
                             final List<GalleryV2ImageItem> sourceData, final DataCallback dataCallback) {
        // When PatchProxy reports the call as supported, the method returns at once and the body
        // below does not run; the same check opens each method in these files.
        if (PatchProxy.proxy(new Object[]{galleryV2SetInfo, sourceData, dataCallback}, this, changeQuickRedirect, false, 32603, new Class[]{GalleryV2SetInfo.class, List.class, DataCallback.class}).isSupported) {
            return;
        }
        ThreadUtils.runOnBackgroundThread(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32606, new Class[0]).isSupported) {
                    return;
                }
                // Runs on the background thread and writes mAllData and sTitles; the UI-thread
                // post below is queued only after it returns, so the callback sees the finished
                // fields.
                startHandleData(galleryV2SetInfo, sourceData);
                ThreadUtils.runOnUiThread(new Runnable() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32607, new Class[0]).isSupported) {
                            return;
                        }
                        // A null callback is allowed; the data is then built but not delivered.
                        if(dataCallback != null){
                            dataCallback.onHandleComplete(mAllData, sTitles);
                        }
                    }
                });
            }
        });
    }




    private void startHandleData(GalleryV2SetInfo galleryV2SetInfo,
                                             List<GalleryV2ImageItem> sourceData) {
        if (PatchProxy.proxy(new Object[]{galleryV2SetInfo, sourceData}, this, changeQuickRedirect, false, 32604, new Class[]{GalleryV2SetInfo.class, List.class}).isSupported) {
            return;
        }
        // Returning here leaves mAllData and sTitles as they were, so the callback gets the result
        // of an earlier run, or null for both on the first run.
        if(sourceData == null || galleryV2SetInfo == null){
            //数据为空不处理
            return;
        }
        String OTHER_KEY = galleryV2SetInfo.getOtherKey();
        String ALL_KEY = galleryV2SetInfo.getSpecialKey();
        sTitles = new ArrayList<>();
        mAllData = new LinkedHashMap<>();
        for (int i = 0; i < sourceData.size(); i++) {
            GalleryV2ImageItem model = sourceData.get(i);
            boolean isNewSuperTag = false ;
            boolean isNewFirstTag = false ;
            boolean isNewSecondTag = false ;
            // Defaults are written back into the item itself, so later readers of sourceData see
            // TYPE_PHOTO and the filled tag names.
            if(model.getImageType()==null){
                model.setImageType(GalleryV2ImageItem.GalleryImageType.TYPE_PHOTO);
            }
            if (TextUtils.isEmpty(model.getClassS())) {
                model.setClassS(DEFAULT_CLASS_S_NAME);
            }
            ImageSuperTagModel mSuperTagModel = mAllData.get(model.getClassS());
            if(TextUtils.isEmpty(model.getClassA())){
                model.setClassA(OTHER_KEY);
            }
            // A new group is only built here; it is put into the map at the end of this iteration,
            // after the item has been added and counted.
            if (mSuperTagModel == null) {
                mSuperTagModel = new ImageSuperTagModel(model.getClassS(), model
                        .getClassA(), ALL_KEY, OTHER_KEY);
                isNewSuperTag = true;
            }
            ImageFirstTagModel mImageFirstTagModel ;
            // Items whose classA is OTHER_KEY, including those that had none, share the super
            // tag's built-in other model rather than getting a normal first tag entry.
            if(model.getClassA() != null && model.getClassA().equals(OTHER_KEY)){
                mImageFirstTagModel = mSuperTagModel.getOtherKeyModel();
            }else if(!mSuperTagModel.isContainNormalFirstTagKey(model.getClassA())) {
                //超类下还没有这个ClassA
                mImageFirstTagModel = new ImageFirstTagModel(model.getClassS(),
                        model.getClassA(), ALL_KEY, OTHER_KEY);
                isNewFirstTag = true;
            }else {
                mImageFirstTagModel = mSuperTagModel.getNormalModel(model.getClassA());
            }
            ImageSecondTagModel mImageSecondTagModel ;
            if(TextUtils.isEmpty(model.getClassB())){
                model.setClassB(OTHER_KEY);
            }
            // classB picks the second-level bucket: ALL_KEY goes to the special model, OTHER_KEY
            // (also used for empty classB) to the other model, and any other name to a normal
            // model created on first sight.
            if(model.getClassB().equals(ALL_KEY)){
                //如果是all类别，添加到allKey类型
                mImageSecondTagModel = mImageFirstTagModel.getSpecialSecondTagModel();
            }else if(model.getClassB().equals(OTHER_KEY)){
                mImageSecondTagModel = mImageFirstTagModel.getOtherSecondTagModel();
            } else {
                if(!mImageFirstTagModel.isContainNormalTagKey(model.getClassB())){
                    //这个超类下的这个classA没有这个classB
                    mImageSecondTagModel = new ImageSecondTagModel(model.getClassA(),
                            model.getClassB());
                    isNewSecondTag = true;
                }else {
                    mImageSecondTagModel = mImageFirstTagModel.getNormalSecondTagModel(model.getClassB());
                }
            }
            // Each item is added to exactly one second-level bucket, and its first tag's doCount
            // runs once per item, including items placed in the other or special buckets.
            mImageSecondTagModel.addImageItem(model);
            mImageFirstTagModel.doCount();
            if(isNewSecondTag){
                mImageFirstTagModel.setNormalSecondTagModel(model.getClassB(),mImageSecondTagModel);
            }
            if(isNewFirstTag){
                mSuperTagModel.setNormalModel(model.getClassA(), mImageFirstTagModel);
            }
            // Titles follow first appearance: items with classS X, Y, X give titles [X, Y] and a
            // map in the same order.
            if(isNewSuperTag){
                mAllData.put(model.getClassS(), mSuperTagModel);
                sTitles.add(model.getClassS());
            }
        }


        // After grouping, doAllKeyModel runs only for super tags whose getNorMalCount() is above
        // 1; a group with a count of 0 or 1 is left as built.
        for(String key :mAllData.keySet()){
            if(mAllData.get(key)!=null
                    &&(mAllData.get(key).getNorMalCount()>1)){
                //整理Class_a类型中的全部类型
                mAllData.get(key).doAllKeyModel();
            }
        }
    }



}
