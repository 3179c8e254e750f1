/*
 * Holds everything the city selector dialog is built from: the host Activity, business line, page
 * id, title, section list and selection callback. Callers start with newBuilder(activity), chain
 * the Builder setters, call build(), then pass the result to CTCitySelectorDialog through
 * buildDialog() or buildDialogAndShow(). The config only carries values; the dialog reads them
 * back through the getters. Each public method that does work first lets a Robust patch take over
 * through PatchProxy.
 */
package ctrip.business.cityselector.dialog.data.bean;

import android.app.Activity;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.cityselector.dialog.CTCitySelectorDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * @file CTCitySelectorDialogConfig.java
 * @brief 城市选择Dialog配置类
 */
public class CTCitySelectorDialogConfig {

    /**
     * Robust patch hook for this class's proxied methods; the Builder has its own.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 该弹框开启者所处的Activity
     */
    private Activity activity;

    /**
     * 所属的业务线
     */
    private String bizType;

    /**
     * 页面标识
     */
    private String pageId;

    /**
     * 标题文案
     */
    private String title;

    /**
     * 弹框中选项按区域分类
     */
    private List<CTCitySelectorDialogSectionModel> sectionList;

    /**
     * 城市选择回调
     */
    private CTCitySelectorCallback callback;

    /**
     * 城市选择回调
     */
    public interface CTCitySelectorCallback {

        /**
         * 取消选择
         */
        void onCancel();

        /**
         * 城市点击
         * @param city 被点击的城市
         */
        void onSelected(CTCitySelectorDialogCityModel city);
    }

    /**
     * Copies all six builder fields by reference, so the config and builder share the same section
     * list object. Calling this public constructor directly skips the empty-list default that
     * build() applies.
     */
    public CTCitySelectorDialogConfig(Builder builder) {
        this.activity = builder.activity;
        this.bizType = builder.bizType;
        this.pageId = builder.pageId;
        this.title = builder.title;
        this.sectionList = builder.sectionList;
        this.callback = builder.callback;
    }

    /**
     * 获取builder对象的方法
     * @param activity 该弹框开启者所处的Activity
     * @return builder对象
     */
    public static Builder newBuilder(Activity activity) {
        // newBuilder is static, so no instance is passed to the patch hook, only the activity
        // argument.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{activity}, null, changeQuickRedirect, true, 37349,
                new Class[]{Activity.class});
        if (result.isSupported) {
            return (Builder) result.result;
        }
        // Same as calling new Builder(activity) directly.
        Builder builder = new Builder(activity);
        return builder;
    }

    /**
     * 配置对象的构造器
     */
    public static class Builder {

        /**
         * Separate Robust hook for the Builder's own proxied method, build().
         */
        public static ChangeQuickRedirect changeQuickRedirect;

        /**
         * 该弹框开启者所处的Activity
         */
        private Activity activity;

        /**
         * 所属的业务线
         */
        private String bizType;

        /**
         * 页面标识
         */
        private String pageId;

        /**
         * 标题文案
         */
        private String title;

        /**
         * 弹框中选项按区域分类
         */
        private List<CTCitySelectorDialogSectionModel> sectionList;

        /**
         * 城市选择回调
         */
        private CTCitySelectorCallback callback;

        /**
         * builder对象的构造函数
         */
        public Builder(Activity activity) {
            // The activity is the only value needed up front; every other field stays null until
            // its setter runs.
            this.activity = activity;
        }

        /**
         * 设置所属的业务线
         * @param bizType 所属的业务线
         */
        public Builder bizType(String bizType) {
            // Each setter returns this for chaining; calling a setter twice keeps only the last
            // value.
            this.bizType = bizType;
            return this;
        }

        /**
         * 设置页面标识
         * @param pageId 页面标识
         */
        public Builder pageId(String pageId) {
            this.pageId = pageId;
            return this;
        }

        /**
         * 设置选项
         * @param sectionList 选项列表
         */
        public Builder sectionList(List<CTCitySelectorDialogSectionModel> sectionList) {
            this.sectionList = sectionList;
            return this;
        }

        /**
         * 设置城市选择回调
         * @param callback 城市选择回调
         */
        public Builder callback(CTCitySelectorCallback callback) {
            this.callback = callback;
            return this;
        }

        /**
         * 设置标题文案
         * @param title 标题文案
         */
        public Builder title(String title) {
            this.title = title;
            return this;
        }

        /**
         * 构造城市选择配置对象
         * @return 配置对象
         */
        public CTCitySelectorDialogConfig build() {
            // A loaded Robust patch may supply the config in place of the logic below.
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37352,
                    new Class[0]);
            if (result.isSupported) {
                return (CTCitySelectorDialogConfig) result.result;
            }
            // Gives the config an empty list when sectionList(...) was never called or was passed
            // null, so getSectionList() on the result is not null.
            if (this.sectionList == null) {
                this.sectionList = new ArrayList();
            }
            // build() can run more than once; each call makes a new config, but after the first
            // call they all share the same section list object.
            CTCitySelectorDialogConfig city = new CTCitySelectorDialogConfig(this);
            return city;
        }
    }

    /**
     * 用配置构建弹框且显示
     * @return 弹框实体
     */
    public CTCitySelectorDialog buildDialogAndShow() {
        // A loaded Robust patch may return its own dialog and skip creating and showing one here.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37350, new Class[0]);
        if (result.isSupported) {
            return (CTCitySelectorDialog) result.result;
        }
        // Equivalent to buildDialog() followed by show() on the returned dialog.
        CTCitySelectorDialog dialog = new CTCitySelectorDialog(this);
        dialog.show();
        return dialog;
    }

    /**
     * 用配置构建弹框
     * @return 弹框实体
     */
    public CTCitySelectorDialog buildDialog() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37351, new Class[0]);
        if (result.isSupported) {
            return (CTCitySelectorDialog) result.result;
        }
        // The dialog is returned unshown, leaving the caller to call show() when ready.
        CTCitySelectorDialog dialog = new CTCitySelectorDialog(this);
        return dialog;
    }

    /**
     * 获取该弹框开启者所处的Activity
     * @return 该弹框开启者所处的Activity
     */
    public Activity getActivity() { return activity; }

    /**
     * 获取所属的业务线
     * @return 所属的业务线
     */
    public String getBizType() { return bizType; }

    /**
     * 获取城市选择回调
     * @return 城市选择回调
     */
    public CTCitySelectorCallback getCallback() { return callback; }

    /**
     * 获取页面标识
     * @return 页面标识
     */
    public String getPageId() { return pageId; }

    /**
     * 获取选项
     * @return 选项列表
     */
    public List<CTCitySelectorDialogSectionModel> getSectionList() { return sectionList; }

    /**
     * 获取标题文案
     * @return 标题文案
     */
    public String getTitle() { return title; }
}
