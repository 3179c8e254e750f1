/*
 * Shows a share panel or shares to one platform for one business code, then hands the chosen
 * content to the matching platform helper. doCustomShare and doCommonShare open a CTShareDialog,
 * and its selection callbacks call startToShare. doOneShare skips the panel and passes through an
 * optional third-app dialog, a privacy dialog and a WeChat block toast before it reaches
 * startToShare. startToShare stores the type, model, result listener and IM id in fields and gives
 * mHandler to the model. shareFromShareType, reached only through mHandler, reads those fields and
 * dispatches the share. The logging map and start time are static, so every instance shares them,
 * and platform result listeners are parked in static fields of the classes that receive platform
 * callbacks.
 */
package ctrip.business.share;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import ctrip.android.basecupui.blocktoast.BlockToastManager;
import ctrip.business.share.content.CTShareContentDataManager;
import ctrip.business.share.content.bean.CTShareTemplateItem;
import ctrip.business.share.qqapi.TencentAuth;
import ctrip.business.share.qqapi.TencentEntryActivity;
import ctrip.business.share.system.EmailEntryActivity;
import ctrip.business.share.system.SMSEntryActivity;
import ctrip.business.share.util.CTShareConfig;
import ctrip.business.share.util.CTShareLogUtil;
import ctrip.business.share.util.CTShareUtil;
import ctrip.business.share.util.CTUtil;
import ctrip.business.share.wbsina.WBSinaAuth;
import ctrip.business.share.wbsina.WBSinaEntryActivity;
import ctrip.business.share.wxapi.WXAuth;
import ctrip.business.share.wxapi.WXBaseEntryActivity;
import ctrip.business.systemshare.CTSystemShare;
import ctrip.foundation.FoundationLibConfig;
import ctrip.foundation.util.EncodeUtil;
import ctrip.foundation.util.JsonUtils;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.UBTLogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The selected type, model, listener and IM id live in instance fields between startToShare and
 * shareFromShareType, so a later selection overwrites the earlier one before it is dispatched.
 */
public class CTShare {
    /**
     * Key names for entries in the static dictionary that is passed to the logging calls.
     */
    private final String BUSINESSCODE = "businessCode";
    private final String CLIENTID = "clientId";
    private final String GUID      = "s_guid";
    private final String SHARETYPE = "shareType";
    private final String SHARETITLE = "shareTitle";
    private final String SHAREMESSAGE = "shareMessage";
    private final String SHAREIMAGEURL = "shareImageUrl";
    private final String BUCUSTOMURL = "buCustomUrl";
    private final String URL="shareWebpageUrl";
    private final String MINIPROGRAMID  = "miniProgramId";
    private final String MINIPROGRAMPATH = "miniProgramPath";
    private final String SHAREMETHOD = "shareMethod";
    private final String TIPOFF = "tipoff";
    private final String TTYPE = "ttype";
    private CTCustomItemClickListener mCustomItemClickListener;
    private CTShareTemplateItemClickListener mTemplateItemClickListener;
    private CTShareClickListener    mShareClickListener;
    private ArrayList<CTShareCustomItem> mCustomItems;  //自定义分享项数据
    private ArrayList<CTShareTemplateItem> mTemplateItems;// app配置的提供给分享框使用的数据
    private String mClientID;
    private String mBusinessCode;
    private CTSharePromoModel mPromoModel;
    private CTTopRightModel mTopRightModel;
    private String mPromoID;

    private CTShareModel mShareModel;
    private CTShareResultListener mShareResultListener;
    
    private CTShareType mShareType;    
    
    /**
     * Starts as an empty item and is overwritten field by field on each view click in
     * doCustomShare; startToShare logs its link and shareFromShareType reads it for
     * CTShareTypeCustom.
     */
    private CTShareCustomItem mCurrentCustomItem = new CTShareCustomItem();
    /**
     * Replaced only when a selection's content map carries a template item, so without one the
     * previous selection's item stays in use.
     */
    private CTShareTemplateItem mCurrentTemplateItem = new CTShareTemplateItem();
    
    /**
     * Values matched against Message.arg1 in mHandler; all three lead to the same dispatch, so the
     * share goes ahead whether or not the download succeeded or happened.
     */
    public static final int DOWNLOAD_SUCCESS = 1;
    public static final int DOWNLOAD_FAIL = 2;
    public static final int DOWNLOAD_NOT = 3;
    /**
     * IM conversation id of the current selection; the value 'imID_more' marks the more-entry and
     * is sent to the IM handler as an empty id.
     */
    private String imID;

    //埋点需要
    public static long shareStartTime;
    /**
     * Static, so every instance writes into the same map, and entries are only overwritten here,
     * never removed; a key such as tipoff set by one share stays set for later shares.
     */
    public static HashMap<String,String> dictionary= new HashMap<String,String>();

    private Context mContext;

    private CTShareTopRightClickListener mTopRightClickListener;

    /**
     * The no-argument Handler binds to the Looper of the thread that builds this object, so
     * shareFromShareType runs on that thread; startToShare hands this handler to the model.
     */
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Dispatch depends only on arg1, not on msg.what; any other arg1 value is ignored and
            // no share starts.
            switch (msg.arg1) {
                case  DOWNLOAD_NOT:
                case  DOWNLOAD_FAIL:
                case  DOWNLOAD_SUCCESS:
                    shareFromShareType();
                    break;
                default:
                    break;
            }
        }

    };


    /**
     * @param businessCode
     *            -bu标识
     */
    public CTShare(Context context, String businessCode){
        // Order matters: the context must be stored before checkShareInit, mkShareDir and
        // set3rdData use it, and getPromoModel reads the same config source that checkShareInit
        // tests.
        this.mContext = context;
        this.mBusinessCode = businessCode;
        checkShareInit();
        CTUtil.mkShareDir(context);
        // Copies app ids and keys from the manifest meta-data into static fields of the WeChat, QQ
        // and Weibo auth classes, so each new instance rewrites the same values.
        set3rdData();
        //读取当前业务的推广配置
        mPromoModel = getPromoModel();
    }

    /** 检查分享初始化 */
    private void checkShareInit(){
        CTShareConfig.IShareConfigSource shareConfigSource = CTShareConfig.getInstance().getShareConfigSource();
        // A missing config source only shows a toast; construction continues, and getPromoModel
        // then throws inside its try block and yields null.
        if (null == shareConfigSource){
            CTUtil.showToast(this.mContext,"分享未初始化");
        }
    }

    /** 多次分享中使用 分享组件 会调起 */
    public void doCustomShare(CTShareDataSourceListener dataSourceListener, CTShareResultListener resultListener){
        // A mask of 0 sets no bit, so openShareWindow adds neither custom nor template items to
        // the dialog arguments.
        doCustomShare(dataSourceListener,  resultListener, 0);
    }

    /** 显示分享组件 show the share panel
     * @param shareTypes 自定义的分享类型，拼接方式
     * CTShareTypeWeixinFriend | CTShareTypeWeixinCircle |
     CTShareTypeSinaWeibo | CTShareTypeQQ |
     CTShareTypeQQZone | CTShareTypeSMS |
     CTShareTypeEmail | CTShareTypeCopy
     */
    public void doCustomShare(final CTShareDataSourceListener dataSourceListener, final CTShareResultListener resultListener, int shareTypes) {
        // The start time is static and feeds the elapsed-time metrics on cancel and success, so it
        // measures from the most recent share call on any instance.
        shareStartTime = System.currentTimeMillis();
        // Static field on the view class, so the mask applies to whichever panel is built next.
        CTShareView.shareTypes = shareTypes;
        dictionary.put("businessCode",mBusinessCode);
        dictionary.put("clientId",this.getClientID());
        dictionary.put("shareMethod","doCustomShare");
        // Sets tipoff only when a top-right model was parsed in setTopRightClickListener; when it
        // is absent the key is not reset.
        if(mTopRightModel != null){
            dictionary.put("tipoff","1");
        }
        CTShareLogUtil.shareInitLog(dictionary,mTemplateItems);
        ShareItemButtonSelectedListener onItemButtonSelected = new ShareItemButtonSelectedListener() {

            @Override
            public void onItemButtonSelected(View clickView) {
                // View-click path: the dialog stores the platform, IM id and custom item fields as
                // view tags, and each missing tag falls back to CTShareTypeNone or an empty string
                // rather than null.
                CTShareType shareType = null != clickView.getTag(R.id.share_type) ?
                        (CTShareType) clickView.getTag(R.id.share_type)
                        : CTShareType.CTShareTypeNone;
                String imID = null != clickView.getTag(R.id.share_im_id) ?
                        (String) clickView.getTag(R.id.share_im_id)
                        : "";
                // Copies the clicked custom item into mCurrentCustomItem so startToShare can log
                // its link and shareFromShareType can open that link or pass the item to the
                // custom listener.
                mCurrentCustomItem.customType = null != clickView.getTag(R.id.share_custom_item_type) ?
                        (String) clickView.getTag(R.id.share_custom_item_type) : "";
                mCurrentCustomItem.customLink = null != clickView.getTag(R.id.share_custom_item_link) ?
                        (String) clickView.getTag(R.id.share_custom_item_link) : "";
                mCurrentCustomItem.customIcon = null != clickView.getTag(R.id.share_custom_item_icon) ?
                        (String) clickView.getTag(R.id.share_custom_item_icon) : "";
                mCurrentCustomItem.customTitle = null != clickView.getTag(R.id.share_custom_item_title) ?
                        (String) clickView.getTag(R.id.share_custom_item_title) : "";

                // Content is fetched per platform at click time, so the data source can return
                // different content for each type; a null model is rejected in startToShare with a
                // toast.
                CTShareModel shareModelByType = dataSourceListener.getShareModel(shareType);
                startToShare(shareType, shareModelByType, resultListener, imID);
            }

            @Override
            public void onItemButtonSelected(CTShareType shareType, Map contentMap) {
                // Map path: the map carries an 'imID' string and an optional template item instead
                // of view tags.
                String imID = (String) contentMap.get("imID");
                CTShareTemplateItem templateItem = (CTShareTemplateItem) contentMap.get("CTShareTemplateItem");
                if (templateItem != null) {
                    mCurrentTemplateItem = templateItem;
                }
                CTShareModel shareModelByType = dataSourceListener.getShareModel(shareType);
                startToShare(shareType, shareModelByType, resultListener, imID);
            }
        };

        // No model is passed here, so the cancel callback logs no guid for this path.
        openShareWindow(onItemButtonSelected, null, resultListener, shareTypes);
    }

    /** 通过类型执行分享
     * @param shareModelByType 指明类型的分享内容数据
     * @param shareType 指明的类型
     * @param resultListener 分享结果回调
     */
    private void doOneShareFilterForOpenThird(final CTShareModel shareModelByType,
                                          final CTShareType shareType,
                                          final CTShareResultListener resultListener,
                                          final boolean hadThirdAppDialog) {
        // The WeChat check applies only to WeChat friend or circle, only when the model asks for
        // the open-third toast, and only when no third-app dialog was accepted in doOneShare.
        if (null != shareModelByType
            && shareModelByType.isShowOpenThirdToast()
            && !hadThirdAppDialog
            &&(CTShareType.CTShareTypeWeixinCircle == shareType
            || CTShareType.CTShareTypeWeixinFriend == shareType)){
            // When WeChat is missing, only a toast is shown; startToShare is not called, so the
            // result listener gets no callback.
            if (!CTShareUtil.getInstance().isWXAppInstalled()) {
                //未安装微信，则不验证是否需跳转，直接toast提示'未安装微信'
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CTUtil.showToast(mContext, "未安装微信");
                    }
                });
            } else {
                //弹窗提示有跳转后显示拦截toast
                BlockToastManager.showBlockToast(mContext, CTUtil.getOpenWXToastText(), new BlockToastManager.OnBlockToastStatusListener() {
                    @Override
                    public void onDismiss() {
                        // Sharing continues only after the block toast is dismissed; the IM id is
                        // empty because this path serves single-platform sharing.
                        startToShare(shareType,shareModelByType,resultListener,"");
                    }
                });
            }
        }else {
            startToShare(shareType,shareModelByType,resultListener,"");
        }
    }

    /**
     * Privacy gate in doOneShare: when the dialog is needed it is shown on the UI thread and
     * sharing resumes only on the positive button; the negative button ends the flow without a
     * result callback.
     */
    private void doOneShareFilterForPrivacy(final CTShareModel shareModelByType,
                                            final CTShareType shareType,
                                            final CTShareResultListener resultListener,
                                            final boolean hadThirdAppDialog) {
        // Without a base info provider the privacy dialog is skipped entirely.
        if (null != FoundationLibConfig.getBaseInfoProvider() && isNeedShowPrivacyDialog(shareType)) {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    FoundationLibConfig.getBaseInfoProvider().showPrivacyDialog(new FoundationLibConfig.PrivacyDialogCallback() {
                        @Override
                        public void onPositiveClick() {
                            doOneShareFilterForOpenThird(shareModelByType, shareType, resultListener, hadThirdAppDialog);
                        }

                        @Override
                        public void onNegativeClick() {

                        }
                    });
                }
            });
        } else {
            doOneShareFilterForOpenThird(shareModelByType, shareType, resultListener, hadThirdAppDialog);
        }
    }

    /**
     * 是否需要弹窗提示隐私文案
     *
     * @param shareType 分享平台
     * @return 是否需要弹窗提示
     */
    private static boolean isNeedShowPrivacyDialog(CTShareType shareType) {
        // Outside privacy-restricted mode no platform needs the dialog; inside it only Weibo, the
        // Weibo super group, QQ and QZone do, so WeChat friend returns false in both modes.
        if (!CTUtil.isPrivacyRestrictedModeForShareSDK()) {
            return false;
        }
        return shareType == CTShareType.CTShareTypeSinaWeibo
                || shareType == CTShareType.CTShareTypeWeiboSuperGroup
                || shareType == CTShareType.CTShareTypeQQ
                || shareType == CTShareType.CTShareTypeQQZone;
    }

    /**
     * 显示分享面板
     */
    private void openShareWindow(ShareItemButtonSelectedListener itemButtonlistener, final CTShareModel shareModel_, final CTShareResultListener resultListener, final int shareTypes){
        // Needs an Activity because the dialog is shown through its FragmentManager; any other
        // context, or null, returns silently with no result callback.
        if(mContext == null || !(mContext instanceof Activity)){
            return;
        }
        final CTShareDialog shareDialog = new CTShareDialog();
        Bundle params = new Bundle();
        params.putInt("shareTypes", shareTypes);
        params.putSerializable("promoModel",mPromoModel);
        if(mTopRightModel != null) params.putSerializable("topRightModel",mTopRightModel);

        //自定义分享项
        if(((shareTypes & CTShareType.CTShareTypeCustom.getValue()) == CTShareType.CTShareTypeCustom.getValue())
            && (mCustomItems!=null && mCustomItems.size() > 0)){
            params.putSerializable("customItems",mCustomItems);
        }

        // Same bit test with 16384 for templates; the dialog receives the list returned by
        // filterTemplateData, not mTemplateItems itself.
        if (((shareTypes & CTShareType.CTShareTypeTemplate.getValue()) == CTShareType.CTShareTypeTemplate.getValue())
                && !CTUtil.isEmptyCollection(mTemplateItems)) {
            ArrayList<CTShareTemplateItem> realTemplateItems = CTShareContentDataManager.filterTemplateData(mTemplateItems);
            params.putSerializable("shareTemplateItems", realTemplateItems);
        }

        //分享的meta字段
        if (mCTShareMeta!=null){
            // Meta is attached only when setShareMeta was called with a non-null value.
            params.putSerializable("CT_Share_Meta_key", mCTShareMeta);
        }

        shareDialog.setArguments(params);
        shareDialog.setShareCancelButtonClickedListener(new ShareCancelButtonClickedListener(){
            @Override
            public void onCancelButtonClicked() {
                // Cancel writes the cancel type and, when a model was passed in, its guid, then
                // logs the time since shareStartTime before notifying the caller.
                dictionary.put(SHARETYPE, CTShareType.CTShareTypeCancel.getName());
                if (shareModel_ != null) {
                    dictionary.put(GUID, shareModel_.getGuid());
                }
                CTShareLogUtil.shareOperationClickLog(dictionary);
                long shareStopTime = System.currentTimeMillis();
                UBTLogUtil.logMetric("o_bbz_share_cancel",shareStopTime - shareStartTime,dictionary);

                resultListener.onShareResultBlock(CTShareResult.CTShareResultCancel, CTShareType.CTShareTypeCancel, "收起浮层");
            }
        });
        shareDialog.setTopRightClickListener(new CTShareTopRightClickListener() {
            @Override
            public void doClick(String scode) {
                // The caller's listener runs first; after it, the shared dictionary's shareType is
                // overwritten with 'tipoff' for the click log.
                if(mTopRightClickListener != null) mTopRightClickListener.doClick(scode);
                dictionary.put(SHARETYPE,TIPOFF);
                CTShareLogUtil.shareOperationClickLog(dictionary);
            }
        });
        // Wraps the caller's listener so that the dialog is dismissed after each selection, once
        // the caller's handling has run.
        shareDialog.setShareItemButtonSelectedListener(new ShareItemButtonSelectedListener() {
            @Override
            public void onItemButtonSelected(View clickView) {
                itemButtonlistener.onItemButtonSelected(clickView);
                shareDialog.dismiss();
            }

            @Override
            public void onItemButtonSelected(CTShareType shareType, Map contentMap) {
                itemButtonlistener.onItemButtonSelected(shareType,contentMap);
                shareDialog.dismiss();
            }
        });
        FragmentTransaction ft = ((Activity) mContext).getFragmentManager().beginTransaction();
        Fragment prev = ((Activity) mContext).getFragmentManager().findFragmentByTag("ShareDialog");
        if (null != prev) {
            ft.remove(prev);
        }
        // Shown under the same tag that the lookup above searches for.
        shareDialog.show(((Activity) mContext).getFragmentManager(), "ShareDialog");
    }

    /**
     * 分享平台选择回调Listener
     */
    public interface ShareItemButtonSelectedListener {
        /**
         * Receives the clicked view, whose tags carry the platform, IM id and custom item details.
         */
        void onItemButtonSelected(View clickView);
        /**
         * Receives a platform and a map that may hold 'imID' and 'CTShareTemplateItem' entries.
         */
        void onItemButtonSelected(CTShareType shareType, Map contentMap);
    }

    /**
     * 取消按钮点击回调Listener
     */
    public interface ShareCancelButtonClickedListener {
        void onCancelButtonClicked();
    }

    /**
     * Optional metadata forwarded to the dialog under 'CT_Share_Meta_key'.
     */
    private CTShareMeta mCTShareMeta;

    /**
     * 自定义分享项点击回调
     */
    public static interface CTCustomItemClickListener {
        /**
         * Receives the clicked custom item only when it has no link; items with a link are opened
         * through the config source instead.
         */
        public void doCustomItemClick(CTShareCustomItem customItem);
    }

    /**
     * 自定义模版ItemClicked listener
     */

    public static interface CTShareTemplateItemClickListener {
        /**
         * Receives the template item only when it has no link URL; otherwise the config source
         * opens the URL.
         */
        public void doTemplateItemClick(CTShareTemplateItem templateItem);
    }

    public interface CTShareTopRightClickListener {
        /**
         * Receives the scode string from the dialog's top-right control.
         */
        public void doClick(String scode);
    }

    public interface CTShareClickListener {
        /**
         * Called at the end of every dispatch in shareFromShareType with the selected type,
         * whatever the outcome.
         */
        public void doClick(CTShareType shareType);
    }
    /**
     * 分享结果
     * */

    public static enum CTShareResult {
        /**
         * Integer codes 0 to 4, exposed through getValue.
         */
        CTShareResultNone(0),
        CTShareResultSuccess(1),
        CTShareResultFail(2),
        CTShareResultParamError(3),
        CTShareResultCancel(4);

        private int value;

        CTShareResult(int value){
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * 分享平台
     * */
    public static enum CTShareType {
        /**
         * Every value except None is a distinct power of two, so types can be ORed into the mask
         * given to doCustomShare and tested with a bitwise AND; None is 0 and sets no bit.
         */
        CTShareTypeNone("None", 0), //无分享平台
        CTShareTypeCustom("CustomList", 8192), //自定义分享项
        CTShareTypeBuildPic("BigImg", 4096), //生成图片
        CTShareTypeWeixinFriend("WeixinFriend", 1), //分享微信好友
        CTShareTypeWeixinCircle("WeixinCircle", 2), //分享微信朋友圈
        CTShareTypeQQ("QQ", 8), //分享到QQ
        CTShareTypeQQZone("QQZone", 16), //分享到Qzone
        CTShareTypeSinaWeibo("SinaWeibo", 4), //分享到新浪微博
        CTShareTypeWeiboSuperGroup("WeiboSuperGroup", 32768), //分享到微博超级粉丝团
        CTShareTypeIMFriend("IM", 1024), //IM 会话 自定义
        CTShareTypeEmail("Email", 64), //分享到Email
        CTShareTypeSMS("SMS", 32), //分享到SMS
        CTShareTypeCopy("Copy", 128), //复制链接
        CTShareTypeOSMore("OSMore", 256), //OS系统分享
        CTShareTypeCancel("Cancel", 512), //取消分享
        CTShareTypeIMDetail("IMList", 2048), //IM 会话列表形式
        CTShareTypeTemplate("Template", 16384); // 模板分享
        /**
         * Label written to logs and matched by getShareTypeByName.
         */
        private String name;
        private int value;
        CTShareType(String name, int value){
            this.name = name;
            this.value = value;
        }

        public String getName() {
            return name;
        }
        public int getValue() {
            return value;
        }

        /**
         * Matches labels case-insensitively, not constant names: 'qqzone' gives CTShareTypeQQZone,
         * while 'CTShareTypeQQ' or null gives CTShareTypeNone.
         */
        public static CTShareType getShareTypeByName(String shareTypeName) {
            for (CTShareType shareType : CTShareType.values()) {
                if (shareType.getName().equalsIgnoreCase(shareTypeName)) {
                    return shareType;
                }
            }
            return CTShareTypeNone;
        }
    }

    /** 单个平台分享
     * @param dataSourceListener 分享内容
     * @param resultListener
     * @param shareType 分享类型*/
    public void doOneShare(CTShareModel dataSourceListener, final CTShareType shareType, final CTShareResultListener resultListener){
        // Single-platform path with no panel; the shareType log entry set here is set again in
        // startToShare.
        shareStartTime = System.currentTimeMillis();
        dictionary.put("businessCode",mBusinessCode);
        dictionary.put("clientId",this.getClientID());
        dictionary.put("shareMethod","doOneShare");
        dictionary.put("shareType", shareType!=null ? shareType.getName() : "" );
        CTShareLogUtil.shareInitOneLog(dictionary);
        final CTShareModel shareModel = dataSourceListener;

        // Only platforms that get a label here can show the third-app dialog; types such as Copy
        // go straight to the privacy gate.
        String defaultShareType = "";//默认3rd分享名称(用于弹窗提示)
        switch (shareType) {
            case CTShareTypeWeixinFriend:
            case CTShareTypeWeixinCircle:
                defaultShareType = "微信";
                break;
            case CTShareTypeSinaWeibo:
            case CTShareTypeWeiboSuperGroup:
                defaultShareType = "新浪微博";
                break;
            case CTShareTypeQQ:
            case CTShareTypeQQZone:
                defaultShareType = "QQ";
                break;
            case CTShareTypeEmail:
                defaultShareType = "邮件";
                break;
            case CTShareTypeSMS:
                defaultShareType = "短信";
                break;
        }

        /** 3rd弹窗判定
        */
        if (!TextUtils.isEmpty(defaultShareType)
                && (null != shareModel
                && FoundationLibConfig.getBaseInfoProvider().showOneShareThirdAppDialog(
                mContext, shareType.name,defaultShareType,shareModel.getDialogKey(),new FoundationLibConfig.DialogCallback(){

                    // Declining logs a cancel metric with the model's guid and reports
                    // CTShareResultCancel when a listener was given.
                    @Override
                    public void onNegativeClick() {
                        CTShareType shareTypeCancel = CTShareType.CTShareTypeCancel;
                        dictionary.put("shareType",shareTypeCancel.getName());
                        dictionary.put("s_guid",shareModel.getGuid());
                        long shareStopTime = System.currentTimeMillis();
                        UBTLogUtil.logMetric("o_bbz_share_cancel",shareStopTime - shareStartTime,dictionary);
                        if(resultListener != null){
                            resultListener.onShareResultBlock(CTShareResult.CTShareResultCancel, shareTypeCancel, "用户点击取消");
                        }
                    }

                    @Override
                    public void onPositiveClick() {
                        // true tells the WeChat gate that a dialog was already accepted, so its
                        // block toast is skipped.
                        doOneShareFilterForPrivacy(shareModel,  shareType, resultListener, true);
                    }
                })
        )) {
            // When the provider shows its dialog it returns true and the flow waits here for a
            // button; false, or a null model, continues at once with hadThirdAppDialog false.
            return;
        }
        doOneShareFilterForPrivacy(shareModel,  shareType, resultListener, false);
    }

    /**
     * 分享结果回调
     *
     * */
    public static interface CTShareResultListener {
        /**
         * additionalMessage carries a platform message, an IM tid or a fixed cancel text,
         * depending on the path.
         */
        void onShareResultBlock(CTShareResult result, CTShareType shareType, String additionalMessage);
    }

    public static interface CTShareDataSourceListener {
        /**
         * Called once per selection with the chosen type; a null return is rejected in
         * startToShare.
         */
        CTShareModel getShareModel(CTShareType type);
    }


    /**
     * 分享类型+代码生成类型梳理对应
     * */
    private void shareFromShareType() {
        // Used by the Custom, Template and IM branches.
        CTShareConfig.IShareConfigSource shareConfigSource = CTShareConfig.getInstance().getShareConfigSource();

        // Dispatches on the type stored by startToShare; most platform branches first put the type
        // and result listener into static fields of the class that receives the platform's
        // callback, then start the share.
        switch (mShareType) {
            case CTShareTypeBuildPic:
                // The image dialog receives the type and listener the same way as the entry
                // activities.
                CTShareImageDialog.shareTypeEnum = this.mShareType;
                CTShareImageDialog.shareResultListener = this.mShareResultListener;
                CTShareUtil.getInstance().shareToCreateImage(mContext,mShareModel);
                break;
            case CTShareTypeCustom: //自定义分享项
                if(!StringUtil.emptyOrNull(mCurrentCustomItem.customLink)){
                    shareConfigSource.doCustomOnClick(mContext,mCurrentCustomItem.customLink);
                }else {
                    if(mCustomItemClickListener != null){
                        mCustomItemClickListener.doCustomItemClick(mCurrentCustomItem);
                    }
                }
                // Custom items report success right after the link or listener is invoked; no
                // later confirmation is awaited.
                long shareStopTime = System.currentTimeMillis();
                UBTLogUtil.logMetric("o_bbz_share_success",shareStopTime - shareStartTime,dictionary);
                mShareResultListener.onShareResultBlock(CTShareResult.CTShareResultSuccess, CTShareType.CTShareTypeCustom, "");
                break;
            case CTShareTypeWeixinFriend:
            case CTShareTypeWeixinCircle:
                WXBaseEntryActivity.shareTypeEnum = this.mShareType;
                WXBaseEntryActivity.shareResultListener = this.mShareResultListener;
                WXBaseEntryActivity.isShowResultToast = mShareModel.isShowResultToast();
                // The flag picks circle (true) or friend (false) for the same WeChat call.
                CTShareUtil.getInstance().shareToWeiXin(mShareModel,mShareType == CTShareType.CTShareTypeWeixinCircle);
                break;
            case CTShareTypeQQ:
                TencentEntryActivity.shareTypeEnum = this.mShareType;
                TencentEntryActivity.shareResultListener = this.mShareResultListener;
                CTShareUtil.getInstance().shareToQQ(mShareModel);
                break;
            case CTShareTypeQQZone:
                TencentEntryActivity.shareTypeEnum = this.mShareType;
                TencentEntryActivity.shareResultListener = this.mShareResultListener;
                CTShareUtil.getInstance().shareToQzone(mShareModel);
                break;
            case CTShareTypeSinaWeibo:
            case CTShareTypeWeiboSuperGroup:
                // Only the listener is stored for Weibo; the type goes in as an argument so one
                // call covers both Weibo and the super group.
                WBSinaEntryActivity.shareResultListener = this.mShareResultListener;
                CTShareUtil.getInstance().shareToSinaWB(mShareModel,mShareType);
                break;
            case CTShareTypeEmail: //email
                EmailEntryActivity.shareTypeEnum = this.mShareType;
                EmailEntryActivity.shareResultListener = this.mShareResultListener;
                CTShareUtil.getInstance().shareToEmail(mShareModel);
                break;
            case CTShareTypeSMS: //sms
                SMSEntryActivity.shareTypeEnum = this.mShareType;
                SMSEntryActivity.shareResultListener = this.mShareResultListener;
                CTShareUtil.getInstance().shareToSMS(mShareModel);
                break;
            case CTShareTypeIMFriend:
                // IM friend passes an empty conversation id; the callback shows toasts only when
                // the model allows result toasts, then logs the success metric for every result
                // and forwards the result with the tid.
                shareConfigSource.doIMOnClick(mContext, mShareModel,new CTShareConfig.CTIMShareResultListener(){
                   @Override
                   public void onIMShareResultBlock(CTShareResult result, String tid) {
                       long tempShareStopTime;
                       if(mShareModel.isShowResultToast()){
                           switch (result) {
                               case CTShareResultCancel:
                                   CTUtil.showToast(mContext, "分享已取消");
                                   UBTLogUtil.logTrace("c_share_special_im_cancel",dictionary);
                                   break;
                               case CTShareResultSuccess:
                                   UBTLogUtil.logTrace("c_share_special_im_success",dictionary);
                                   break;
                               case CTShareResultFail:
                                   CTUtil.showToast(mContext, "分享未成功");
                                   UBTLogUtil.logTrace("c_share_special_im_fail",dictionary);
                                   break;
                               default:
                                   UBTLogUtil.logTrace("c_share_special_im_fail",dictionary);
                                   break;
                           }
                       }
                       tempShareStopTime = System.currentTimeMillis();
                       UBTLogUtil.logMetric("o_bbz_share_success",tempShareStopTime - shareStartTime,dictionary);
                       mShareResultListener.onShareResultBlock(result, CTShareType.CTShareTypeIMFriend, tid);
                   }
                },"");
                break;
          case CTShareTypeIMDetail:
                // 'imID_more' is sent as an empty id, like CTShareTypeIMFriend; results here are
                // also reported as CTShareTypeIMFriend.
                String isIMShareID = (!"imID_more".equals(imID)) ? imID :  "" ;
                shareConfigSource.doIMOnClick(mContext, mShareModel, new CTShareConfig.CTIMShareResultListener() {
                    @Override
                    public void onIMShareResultBlock(CTShareResult result, String tid) {
                        long tempShareStopTime;
                        if(mShareModel.isShowResultToast()){
                            switch (result) {
                                case CTShareResultCancel:
                                    CTUtil.showToast(mContext, "分享已取消");
                                    UBTLogUtil.logTrace("c_share_special_im_cancel",dictionary);
                                    break;
                                case CTShareResultSuccess:
                                    UBTLogUtil.logTrace("c_share_special_im_success",dictionary);
                                    break;
                                case CTShareResultFail:
                                    CTUtil.showToast(mContext, "分享未成功");
                                    UBTLogUtil.logTrace("c_share_special_im_fail",dictionary);
                                    break;
                                default:
                                    UBTLogUtil.logTrace("c_share_special_im_fail",dictionary);
                                    break;
                            }
                        }
                        tempShareStopTime = System.currentTimeMillis();
                        UBTLogUtil.logMetric("o_bbz_share_success",tempShareStopTime - shareStartTime,dictionary);
                        mShareResultListener.onShareResultBlock(result, CTShareType.CTShareTypeIMFriend, tid);
                    }
                },isIMShareID);
                break;
            case CTShareTypeCopy:
                // Copy sends no result callback from this method.
                CTShareUtil.getInstance().shareToClipboard(mShareModel);
                break;
            case CTShareTypeOSMore:
                CTSystemShare.OnSystemShareCallback onSystemShareCallback= new CTSystemShare.OnSystemShareCallback() {
                    @Override
                    public void onResult(CTSystemShare.ShareResult shareResult, String tid) {
                        if(mShareResultListener != null){
                            // Anything other than Success is reported as CTShareResultFail.
                            CTShareResult result = (shareResult == CTSystemShare.ShareResult.Success)?CTShareResult.CTShareResultSuccess:CTShareResult.CTShareResultFail;
                            mShareResultListener.onShareResultBlock(result,CTShareType.CTShareTypeOSMore,tid);
                        }
                    }
                };
                CTShareUtil.getInstance().shareInfoToMore(mContext,mShareModel,onSystemShareCallback);
                break;
            case CTShareTypeTemplate://模板分享
                // Same rule as custom items: a non-empty link URL goes to the config source,
                // otherwise the template listener gets the item, and success is reported either
                // way.
                if(!StringUtil.emptyOrNull(mCurrentTemplateItem.templateLinkUrl)){
                    shareConfigSource.doCustomOnClick(mContext,mCurrentTemplateItem.templateLinkUrl);
                }else {
                    if(mTemplateItemClickListener != null) {
                        mTemplateItemClickListener.doTemplateItemClick(mCurrentTemplateItem);
                    }
                }
                mShareResultListener.onShareResultBlock(CTShareResult.CTShareResultSuccess, CTShareType.CTShareTypeTemplate, "");
                break;
            default:
                break;
        }
        // Runs for every type, including those that fall through to default.
        if(mShareClickListener != null){
            mShareClickListener.doClick(mShareType);
        }
    }

    private void startToShare(final CTShareType shareType, CTShareModel shareModel, final CTShareResultListener resultListener, final String imID) {
        // A missing model or type gets a toast and no result callback; nothing is stored, so the
        // previous selection's fields stay as they were.
        if (shareModel == null || shareType == null) {
            CTUtil.showToast(mContext, "内容为空，分享失败");
            return;
        }
        dictionary.put(SHARETYPE,shareType.getName());
        //IM更多入口单独记录分享类型
        if("imID_more".equals(imID)){
            dictionary.put(SHARETYPE,"CTShareTypeIMMore");
        }

        // These fields are all that shareFromShareType reads, so they are set before the model
        // receives the handler.
        mShareType = shareType;
        mShareModel = shareModel;
        mShareResultListener = resultListener;
        this.imID = imID;

        // Attaching the handler lets the model signal mHandler with one of the download codes,
        // which is the only route into shareFromShareType.
        mShareModel.setHandler(mHandler);
        mShareModel.formatWithShareType(mContext, mShareType);
        dictionary.put(SHARETITLE,mShareModel.getTitle());
        dictionary.put(SHAREMESSAGE,mShareModel.getMessage());
        dictionary.put(SHAREIMAGEURL,mShareModel.getImageUrl());
        dictionary.put(URL,mShareModel.getWebpageUrl());
        dictionary.put(GUID,mShareModel.getGuid());
        dictionary.put(MINIPROGRAMID,mShareModel.getMiniProgramID());
        dictionary.put(MINIPROGRAMPATH,mShareModel.getMiniProgramPath());
        // Logs the link of the last clicked custom item; doCommonShare does not refresh it, so
        // that path logs whatever an earlier selection left.
        dictionary.put(BUCUSTOMURL, mCurrentCustomItem.customLink);
        dictionary.put(TTYPE,mCurrentTemplateItem != null ? mCurrentTemplateItem.templateType : null);
        CTShareLogUtil.shareOperationClickLog(dictionary);
    }

    /**
     * 使用传入的分享内容直接显示分享面板，不再按类型获取数据
     */
    public void doCommonShare(final CTShareModel shareModel, final CTShareResultListener resultListener) {
        // Mask 0 here as well, so custom and template items are not added to the panel.
        shareStartTime = System.currentTimeMillis();
        CTShareView.shareTypes = 0;
        dictionary.put("businessCode",mBusinessCode);
        dictionary.put("clientId",this.getClientID());
        dictionary.put("shareMethod","doCommonShare");
        if(mTopRightModel != null){
            dictionary.put("tipoff","1");
        }
        CTShareLogUtil.shareInitLog(dictionary,mTemplateItems);
        ShareItemButtonSelectedListener onItemButtonSelected = new ShareItemButtonSelectedListener() {

            @Override
            public void onItemButtonSelected(View clickView) {
                CTShareType shareType = null != clickView.getTag(R.id.share_type) ?
                        (CTShareType) clickView.getTag(R.id.share_type)
                        : CTShareType.CTShareTypeNone;
                String imID = null != clickView.getTag(R.id.share_im_id) ?
                        (String) clickView.getTag(R.id.share_im_id)
                        : "";
                // The same model serves every platform; startToShare calls formatWithShareType on
                // it with the chosen type.
                startToShare(shareType, shareModel, resultListener, imID);
            }

            // Map-based selections are ignored on this path, so such an entry starts no share and
            // no result callback.
            @Override
            public void onItemButtonSelected(CTShareType shareType, Map contentMap) {

            }
        };

        // Passing the model lets the cancel callback log its guid.
        openShareWindow(onItemButtonSelected,shareModel,resultListener,0);
    }

    public String getClientID(){
        return mClientID;
    }

    private String removeMetaPrefix(String shareInput){
        // replace removes every occurrence, not only the leading one: 'metaPrefix123' becomes
        // '123'; null is returned unchanged.
        if(shareInput !=null && shareInput.startsWith("metaPrefix"))shareInput=shareInput.replace("metaPrefix","");
        return shareInput;
    }
    /**
     * 获取ApplicationMeta信息
     * 获取第三方应用注册的渠道
     */
    private void set3rdData(){
        ApplicationInfo appInfo ;
        try {
            // GET_META_DATA is required for appInfo.metaData to be filled.
            appInfo = mContext.getPackageManager()
                .getApplicationInfo(mContext.getPackageName(),
                        PackageManager.GET_META_DATA);
        // The WeChat id is read as Base64 with flag 2 (NO_WRAP) and then passed through
        // EncodeUtil.Decode; the QQ and Weibo ids only lose the meta prefix.
        WXAuth.APP_ID = new String(EncodeUtil.Decode(Base64.decode(appInfo.metaData.getString("WX_APP_ID"),2)));
        TencentAuth.QQ_APP_ID = removeMetaPrefix(appInfo.metaData.getString("QQ_APP_ID"));
        TencentAuth.QQ_APP_KEY = appInfo.metaData.getString("QQ_APP_KEY");
        WBSinaAuth.CONSUMER_KEY = removeMetaPrefix(appInfo.metaData.getString("XLWB_APP_ID"));
        WBSinaAuth.REDIRECTURL = appInfo.metaData.getString("XLWB_APP_REDIRECT_URL");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public boolean isThirdAppInstallWithShareType(CTShareType sType){
        // Delegates to CTShareUtil's installed-app check for the given type.
        return CTShareUtil.getInstance().isShowShareBtWithShareType(sType);
    }

    public CTSharePromoModel getPromoModel() {
        try {
            CTShareConfig.IShareConfigSource shareConfigSource = CTShareConfig.getInstance().getShareConfigSource();
            // Scans Prolist in order and returns the first entry whose business code list contains
            // mBusinessCode; when two entries both list the code, the earlier one wins.
            JSONObject mobilesConfig = shareConfigSource.getPromoFromMobileConfig();
            JSONArray Prolist = mobilesConfig.optJSONArray("Prolist");
            if (Prolist != null && Prolist.length() > 0) {
                for (int i = 0; i < Prolist.length(); i++) {
                    JSONObject promoJson = Prolist.getJSONObject(i);
                    CTSharePromoModel model = new CTSharePromoModel();
                    // getString throws on a missing key, and the catch then returns null for the
                    // whole lookup, even if a later entry would have matched.
                    String businessCodes = promoJson.getString("businesscode");
                    List<String> bizCodesList = model.getBizCodesList(businessCodes);
                    model.bizCodeList = bizCodesList;
                    if (bizCodesList != null && bizCodesList.contains(mBusinessCode)) {
                        model.promoID = promoJson.getString("proId");
                        model.shareLayerImg = promoJson.getString("SharelayerImg");
                        model.shareBoxImg = promoJson.getString("ShareboxImg");
                        model.shareBoxNote = promoJson.getString("ShareboxNote");
                        return model;
                    }
                }
            }
        } catch (Exception er) {
            er.printStackTrace();
        }
        return null;
    }

    public void setTopRightClickListener(String dataJson, CTShareTopRightClickListener listener){
        // Null or empty JSON keeps the previous top-right model, while the listener is always
        // replaced.
        if(!StringUtil.emptyOrNull(dataJson)){
            mTopRightModel = JsonUtils.parse(dataJson, CTTopRightModel.class);
        }
        mTopRightClickListener = listener;
    }

    /**
     * Called after each dispatch in shareFromShareType.
     */
    public void setShareClickListener(CTShareClickListener listener){
        mShareClickListener = listener;
    }

    /**
     * Used for custom items without a link.
     */
    public void setCustItemClickListener(CTCustomItemClickListener listener){
        mCustomItemClickListener = listener;
    }

    public void setShareTemplateItemClickListener(CTShareTemplateItemClickListener listener){
        mTemplateItemClickListener = listener;
    }

    public void setTemplatesData(ArrayList<CTShareTemplateItem> datas){
        // Stored by reference; openShareWindow reads the list each time the panel opens and logs
        // it in shareInitLog.
        mTemplateItems = datas;
    }

    public void setCustomShare(ArrayList<CTShareCustomItem> data){
        // Passed to the dialog only when the mask has the custom bit and the list is non-empty.
        mCustomItems = data;
    }

    public void setClientID(String clientid) {
        // Logged under clientId at the start of each share call.
        mClientID = clientid;
    }

    public void setShareMeta(CTShareMeta meta) {
        mCTShareMeta = meta;
    }
}
