/*
 * Takes a share request from the launching intent's extras and routes it by a shareType of the
 * form prefix_action. The prefix picks a handler family (comm, wx, web, miniprogram) and the
 * action picks the operation inside it. Each handler parses the JSON under the params key into a
 * model and may read an optional Bitmap from the bundle. It then hands off to a helper, a
 * transparent fragment or WeChatUtil, and returns whether the activity should finish at once. The
 * big-gift, single-channel and browser-jump paths return false and close later from a callback,
 * delayed task or listener, so the big-gift view and data are kept in fields for its click
 * callbacks.
 */
package com.lantalio.atom.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.request.ImageRequest;
import com.lantalio.atom.share.comm.ShareBrowserHelper;
import com.lantalio.atom.share.comm.ShareHelper;
import com.lantalio.atom.share.comm.ShareListHelper;
import com.lantalio.atom.share.comm.model.CustomShareListInfo;
import com.lantalio.atom.share.comm.model.PromotionShareInfo;
import com.lantalio.atom.share.comm.model.ShareGiftPacketInfo;
import com.lantalio.atom.share.comm.model.ShareInfo;
import com.lantalio.atom.share.comm.model.ShareItemsInfo;
import com.lantalio.atom.share.comm.model.ShareListInfo;
import com.lantalio.atom.share.custom.CustomShareFragment;
import com.lantalio.atom.share.custom.OneChannelHelper;
import com.lantalio.atom.share.view.OrderSopShareBigGiftView;
import com.lantalio.atom.share.weixin.WXShareInfo;
import com.lantalio.atom.share.weixin.WeChatUtil;
import com.lantalio.imagecache.ImageLoader;
import com.lantalio.json.JsonUtils;
import com.lantalio.tools.ToastCompat;
import com.lantalio.tools.log.QLog;
import com.lantalio.tools.log.UELog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * <pre>
 *     summary  : 分享模块的壳Activity，根据shareType把分享请求分发给各类分享处理
 * </pre>
 */
public class MainActivity extends BaseActivity implements OrderSopShareBigGiftView.OnBigGiftShareClickListener {
    /**
     * Read from the "hybridID" extra, defaulting to empty, and only when the shareType key is
     * present. It is passed to logging and helper calls so their results can be matched to this
     * request.
     */
    private String hybridId;
    /**
     * Created in onCreate. Used only by the two big-gift click callbacks to tag and log the view.
     */
    private UELog ueLog;
    //大图分享有礼
    private OrderSopShareBigGiftView bigGiftView;
    //大图分享有礼的数据
    private ShareGiftPacketInfo giftPacketInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called for its side effect; the returned instance is not kept.
        ImageLoader.getInstance(this);
        ueLog = new UELog(getApplicationContext());
        Intent intent = getIntent();
        // With no intent nothing is dispatched and the activity stays open. With an intent but
        // null extras, dispatchUri returns true and the activity finishes.
        if (null != intent) {
            boolean isFinish = dispatchUri(intent.getExtras());
            if (isFinish) {
                finish();
            }
        }
    }

    /**
     * 按shareType分发分享请求
     *
     * @return boolean true:表示分享已处理完，需要把当前MainActivity finish掉，false:处理没有完成，不需要关闭，由各个fragment自己finish
     */
    public boolean dispatchUri(Bundle bundle) {
        // The default of true means a missing shareType key, an empty shareType, a malformed
        // shareType or an unknown prefix all close the activity immediately.
        boolean isFinish = true;
        if (null != bundle && bundle.containsKey(ShareConstent.BUNDLE_KEY_SHARETYPE)) {
            hybridId = bundle.getString("hybridID", "");

            //shareType的命名规则：action_type
            String shareType = bundle.getString(ShareConstent.BUNDLE_KEY_SHARETYPE);
            if (!TextUtils.isEmpty(shareType)) {
                // Exactly two parts are required: "comm_share" gives ["comm","share"], but
                // "comm_share_x" gives three parts and is ignored. Because split drops trailing
                // empty strings, "comm_" gives one part and is ignored too.
                String[] arr = shareType.split("_");
                if (arr.length == 2) {
                    String shareChannelAction = (String) arr[0];
                    String shareChannel = (String) arr[1];

                    // The prefix is matched case-sensitively; each handler compares its own
                    // action, some ignoring case and some not.
                    if ("comm".equals(shareChannelAction)) {
                        isFinish = dealComm(shareChannel, bundle);
                    } else if ("wx".equals(shareChannelAction)) {
                        isFinish = dealWX(shareChannel, bundle);
                    } else if ("web".equals(shareChannelAction)) {
                        isFinish = dealWebShare(shareChannel, bundle);
                    } else if ("miniprogram".equals(shareChannelAction)) {
                        isFinish = dealWXMiniProgram(shareChannel, bundle);
                    }
                }
            }
        }
        return isFinish;
    }

    /**
     * 处理￥通用￥类型的分享
     *
     * @return 返回false表示不需要直接关闭，因为在具体的fragment中会进行自己的业务关闭，返回true表示所有fragment都处理完之后直接执行结束
     */
    private boolean dealComm(String action, Bundle bundle) {
        // Only the biggiftshare and oneChannel branches set this to false. Every other branch,
        // including an unknown action, returns true so onCreate finishes the activity.
        boolean isFinish = true;
        if ("share".equalsIgnoreCase(action)) {
            // 分享
            ShareInfo shareInfo = null;
            Bitmap imgBitmap = null;
            try {
                // A missing params key feeds an empty string to the parser; a null result is
                // caught at the null check below rather than by the catch.
                String bundleParams = ((bundle != null && bundle.containsKey(ShareConstent.BUNDLE_KEY_PARAMS)) ? bundle
                        .getString(ShareConstent.BUNDLE_KEY_PARAMS) : "");
                shareInfo = JsonUtils.parseObject(bundleParams, ShareInfo.class);
            } catch (Throwable err) {
                // Status 1 marks failures in every shareCallbackLog call in this file; 2 marks a
                // user cancel in onCancelActionClickListener.
                ShareLogUtils.shareCallbackLog(hybridId, err.getMessage(), 1, "");
                ToastCompat.showToast(Toast.makeText(MainActivity.this, "分享失败", Toast.LENGTH_SHORT));
                // Returns true so the activity closes right after the failure toast.
                return isFinish;
            }
            //目前是单个分享，暂时只处理单张图片一个bitmap
            if (null != bundle && bundle.containsKey(ShareConstent.BUNDLE_KEY_SHAREBMP)) {
                imgBitmap = (Bitmap) bundle.getParcelable(ShareConstent.BUNDLE_KEY_SHAREBMP);
            }
            if (null == shareInfo) {
                return isFinish;
            }
            // The activity is started with the optional bitmap, and the method then falls through
            // to return true.
            ShareHelper.startActivity(MainActivity.this, shareInfo, hybridId, imgBitmap);
        } else if ("shareList".equalsIgnoreCase(action)) {
            // 打开分享列表显示界面
            ShareListInfo shareListInfo = null;
            try {
                if (null != bundle && bundle.containsKey(ShareConstent.BUNDLE_KEY_PARAMS)) {
                    // Unlike the share branch, parsing only happens when the key exists, so
                    // shareListInfo may reach ShareListHelper as null. The whole bundle is passed
                    // along with it.
                    shareListInfo = JsonUtils.parseObject(bundle.getString(ShareConstent.BUNDLE_KEY_PARAMS), ShareListInfo.class);
                }
            } catch (Throwable err) {
                ShareLogUtils.shareCallbackLog(hybridId, err.getMessage(), 1, "");
                ToastCompat.showToast(Toast.makeText(MainActivity.this, "分享失败", Toast.LENGTH_SHORT));
                return isFinish;
            }
            ShareListHelper.startActivity(this, shareListInfo, bundle);
        } else if ("promotionshare".equalsIgnoreCase(action)) {
            //推广分享
            PromotionShareInfo promotionShareInfo = null;
            Bitmap imgBitmap = null;
            try {
                String bundleParams = ((bundle != null && bundle.containsKey(ShareConstent.BUNDLE_KEY_PARAMS)) ? bundle
                        .getString(ShareConstent.BUNDLE_KEY_PARAMS) : "");
                promotionShareInfo = JsonUtils.parseObject(bundleParams, PromotionShareInfo.class);
            } catch (Throwable err) {
                ShareLogUtils.shareCallbackLog(hybridId, err.getMessage(), 1, "");
                ToastCompat.showToast(Toast.makeText(MainActivity.this, "分享失败", Toast.LENGTH_SHORT));
                return isFinish;
            }
            if (null != bundle && bundle.containsKey(ShareConstent.BUNDLE_KEY_SHAREBMP)) {
                imgBitmap = (Bitmap) bundle.getParcelable(ShareConstent.BUNDLE_KEY_SHAREBMP);
            }
            //把bitmap拷贝一份放回bundle，再交给fragment使用
            if (bundle != null && imgBitmap != null) {
                // The bitmap stored under the same key is replaced by an immutable copy (isMutable
                // false) before the bundle goes to the fragment.
                bundle.putParcelable(ShareConstent.BUNDLE_KEY_SHAREBMP, imgBitmap.copy(imgBitmap.getConfig(), false));
            }
            if (bundle != null) {
                // The fragment receives the parsed model under "promotionShareInfo". A null parse
                // result is stored as null, since this branch has no null check.
                bundle.putSerializable("promotionShareInfo", promotionShareInfo);
            }
            startTransparentFragment(PromotionShareFragment.class, bundle);
        } else if ("biggiftshare".equals(action)) {
            //大图分享有礼
            bigGiftView = new OrderSopShareBigGiftView(MainActivity.this);
            bigGiftView.setOnBigGiftShareClickListener(this);
            // This empty object is overwritten by the parse result. If the parse throws, the field
            // keeps the empty object, and the method returns true so the activity finishes.
            giftPacketInfo = new ShareGiftPacketInfo();
            String giftPacketInfoParams = "";
            try {
                giftPacketInfoParams = ((bundle != null && bundle.containsKey(ShareConstent.BUNDLE_KEY_PARAMS)) ? bundle.getString(ShareConstent.BUNDLE_KEY_PARAMS) : "");
                giftPacketInfo = JsonUtils.parseObject(giftPacketInfoParams, ShareGiftPacketInfo.class);
            } catch (Throwable err) {
                ShareLogUtils.shareCallbackLog(hybridId, err.getMessage(), 1, "");
                return isFinish;
            }
            if (null == giftPacketInfo) {
                ShareLogUtils.shareCallbackLog(hybridId, "biggiftshare方式分享，giftPacketInfo为空", 1, "");
                return isFinish;
            }
            if (!TextUtils.isEmpty(giftPacketInfo.sharedImgUrl)) {
                try {
                    // Warms Fresco's bitmap cache for the shared image with no caller context. A
                    // failure is only logged and the flow continues.
                    Fresco.getImagePipeline().prefetchToBitmapCache(ImageRequest.fromUri(giftPacketInfo.sharedImgUrl), null);
                } catch (Exception e) {
                    QLog.e(e);
                    ShareLogUtils.fetchImgFailLog("com.lantalio.atom.share.MainActivity.dealComm#biggiftshare", hybridId, giftPacketInfo.sharedImgUrl, e.getMessage());
                }
            }
            // A Handler built here uses the looper of the thread running onCreate, so the delayed
            // task runs on that thread. The 500 ms delay is fixed and does not wait for the
            // prefetch to complete.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    addContentView(bigGiftView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    // If setShowData reports failure, the view is dropped by finishing. Otherwise
                    // it stays on screen until one of the click callbacks finishes the activity.
                    boolean success = bigGiftView.setShowData(giftPacketInfo);
                    if (!success) {
                        finish();
                    }
                }
            }, 500);
            // Returning false keeps onCreate from finishing before the delayed task attaches the
            // view.
            isFinish = false;
        } else if ("promotionchannelshare".equals(action)) {
            //渠道推广分享，拉起与自定义分享相同的页面
            PromotionShareInfo promotionShareInfo = null;
            // The outer catch covers both parsing and the prefetch block. The inner catch handles
            // only Exceptions from the prefetch, so any other Throwable here ends with the failure
            // toast and an immediate finish.
            try {
                String bundleParams = ((bundle != null && bundle.containsKey(ShareConstent.BUNDLE_KEY_PARAMS)) ? bundle
                        .getString(ShareConstent.BUNDLE_KEY_PARAMS) : "");
                promotionShareInfo = JsonUtils.parseObject(bundleParams, PromotionShareInfo.class);
                if (!TextUtils.isEmpty(promotionShareInfo.shareImgUrl)) {
                    try {
                        //提前把图片cache住
                        Fresco.getImagePipeline().prefetchToBitmapCache(ImageRequest.fromUri(promotionShareInfo.shareImgUrl), null);
                    } catch (Exception e) {
                        QLog.e(e);
                        ShareLogUtils.fetchImgFailLog("com.lantalio.atom.share.MainActivity.dealComm#promotionchannelshare", hybridId, promotionShareInfo.shareImgUrl, e.getMessage());
                    }
                }
            } catch (Throwable err) {
                ShareLogUtils.shareCallbackLog(hybridId, err.getMessage(), 1, "");
                ToastCompat.showToast(Toast.makeText(MainActivity.this, "分享失败", Toast.LENGTH_SHORT));
                return isFinish;
            }
            if (bundle != null) {
                bundle.putSerializable("promotionShareInfo", promotionShareInfo);
            }
            // The fragment is started even when bundle is null; the model is only attached when a
            // bundle exists.
            startTransparentFragment(ChannelPromoShareFragment.class, bundle);
        } else if ("customshare".equals(action)) {
            //自定义分享列表显示
            CustomShareListInfo customShareListInfo = null;
            try {
                // Without the params key the model stays null and the check below returns true, so
                // the activity simply finishes.
                if (null != bundle && bundle.containsKey(ShareConstent.BUNDLE_KEY_PARAMS)) {
                    customShareListInfo = JsonUtils.parseObject(bundle.getString(ShareConstent.BUNDLE_KEY_PARAMS), CustomShareListInfo.class);
                    if (!TextUtils.isEmpty(customShareListInfo.shareImgUrl)) {
                        try {
                            //提前把图片cache住
                            Fresco.getImagePipeline().prefetchToBitmapCache(ImageRequest.fromUri(customShareListInfo.shareImgUrl), null);
                        } catch (Exception e) {
                            QLog.e(e);
                            ShareLogUtils.fetchImgFailLog("com.lantalio.atom.share.MainActivity.dealComm#customshare", hybridId, customShareListInfo.shareImgUrl, e.getMessage());
                        }
                    }
                }
            } catch (Throwable e) {
                ShareLogUtils.shareCallbackLog(hybridId, e.getMessage(), 1, "");
                ToastCompat.showToast(Toast.makeText(MainActivity.this, "分享失败", Toast.LENGTH_SHORT));
                return isFinish;
            }
            if (null == customShareListInfo) {
                return isFinish;
            }
            // The fragment reads the model from "customShareListInfo" in the same bundle it is
            // started with.
            bundle.putSerializable("customShareListInfo", customShareListInfo);
            startTransparentFragment(CustomShareFragment.class, bundle);
        } else if ("oneChannel".equals(action)) {
            //单个渠道分享
            try {
                // The list item arrives already serialized, along with optional raw image bytes
                // under "bitmapByte" and the calling page under "fromBizPage"; the bytes may be
                // null.
                if (null != bundle && bundle.containsKey("customShareListItem")) {
                    CustomShareListInfo.CustomShareListItem customShareListItem;
                    byte[] bitmapDatas = bundle.getByteArray("bitmapByte");
                    customShareListItem = (CustomShareListInfo.CustomShareListItem) bundle.getSerializable("customShareListItem");

                    OneChannelHelper oneChannelHelper = new OneChannelHelper(this, hybridId);
                    // OneChannelHelper calls back through FinishListener, and the activity is
                    // closed only from that callback.
                    oneChannelHelper.share(customShareListItem, bitmapDatas, bundle.getString("fromBizPage"), new ShareHelper.FinishListener() {
                        @Override
                        public void onFinished() {
                            finish();
                        }
                    });
                }
                //分享结束后由FinishListener关闭
                isFinish = false;
            } catch (Throwable err) {
                ShareLogUtils.shareCallbackLog(hybridId, err.getMessage(), 1, "");
                ToastCompat.showToast(Toast.makeText(MainActivity.this, "分享失败", Toast.LENGTH_SHORT));
                return isFinish;
            }

        }
        return isFinish;
    }

    /**
     * 处理web类型的分享
     *
     * @return 返回false表示不需要直接关闭，因为在具体的fragment中会进行自己的业务关闭，返回true表示所有fragment都处理完之后直接执行结束
     */
    public boolean dealWebShare(String action, Bundle bundle) {
        boolean isFinish = true;
        // The action match ignores case here; for example "shareopen" also opens the list.
        if ("shareOpen".equalsIgnoreCase(action)) {
            // 打开分享列表显示界面
            if (null != bundle && bundle.containsKey(ShareConstent.BUNDLE_KEY_PARAMS)) {
                String json = bundle.getString(ShareConstent.BUNDLE_KEY_PARAMS);
                // The boolean flags in the params select which channel identifiers are kept, in
                // the fixed order built by getShareChannels.
                ShareItemsInfo shareItemsInfo = JsonUtils.parseObject(json, ShareItemsInfo.class);
                String[] sortArr = getShareChannels(shareItemsInfo);
                // sortArr4Web is a static field, so the array outlives this activity and each
                // shareOpen with params overwrites it. Without params, the previous value is left
                // as it was.
                ShareConstent.sortArr4Web = sortArr;
            }
            // After starting the web share screen, the method returns true and this activity
            // finishes.
            ShareHelper.startActivityForWeb(this);
        } else if ("wxAuth2".equalsIgnoreCase(action)) {
            // 微信授权登录
            WeChatUtil.sendAuth2Request(hybridId);
        } else {
            //从h5获取分享相关的信息
            ShareInfo shareInfo = null;
            try {
                String params = "";
                if (null != bundle && bundle.containsKey(ShareConstent.BUNDLE_KEY_PARAMS)) {
                    params = bundle.getString(ShareConstent.BUNDLE_KEY_PARAMS);
                }
                shareInfo = JsonUtils.parseObject(params, ShareInfo.class);
            } catch (Throwable e) {
                ToastCompat.showToast(Toast.makeText(MainActivity.this, "分享失败", Toast.LENGTH_SHORT));
                ShareLogUtils.shareCallbackLog(hybridId, e.getMessage(), 1, "");
                return isFinish;
            }
            if (null == shareInfo) {
                ShareLogUtils.shareCallbackLog(hybridId, "dealWebShare,but shareInfo is null", 1, "");
                return isFinish;
            }
            Bitmap shareBmp = null;
            if (null != bundle && bundle.containsKey(ShareConstent.BUNDLE_KEY_SHAREBMP)) {
                shareBmp = (Bitmap) bundle.getParcelable(ShareConstent.BUNDLE_KEY_SHAREBMP);
            }

            ShareBrowserHelper shareBrowserHelper = new ShareBrowserHelper();
            shareBrowserHelper.dealWebViewChannelJump(MainActivity.this, shareInfo, shareBmp, action, hybridId);
            // The browser helper drives the rest of the share, so this activity is not finished
            // here.
            isFinish = false;
        }
        return isFinish;
    }

    /**
     * Adds one identifier per true flag, in the fixed order appMessage, timeline, weiboApp,
     * TencentWeibo, email, SMS. For example, with only appMessage and email set, the result has
     * two entries: the appMessage identifier, then "mail". With no flags set, the result is an
     * empty array.
     */
    private String[] getShareChannels(ShareItemsInfo shareItems) {
        List<String> list = new ArrayList<String>();
        if (shareItems.appMessage) {
            list.add("com.tencent.mm.ui.tools.ShareImgUI");
        }
        if (shareItems.timeline) {
            list.add("\u670b\u53cb\u5708");
        }
        if (shareItems.weiboApp) {
            list.add("com.sina.weibo");
        }
        if (shareItems.TencentWeibo) {
            list.add("TencentWeiboIntent");
        }
        if (shareItems.email) {
            list.add("mail");
        }
        if (shareItems.SMS) {
            list.add("mms");
        }
        return list.toArray(new String[list.size()]);
    }


    /**
     * 处理微信类型的分享
     *
     * @return 返回false表示不需要直接关闭，因为在具体的fragment中会进行自己的业务关闭，返回true表示所有fragment都处理完之后直接执行结束
     */
    public boolean dealWX(String action, Bundle bundle) {
        // Every path, including an unknown action, returns true, so the activity always finishes
        // right after the call to WeChatUtil.
        boolean isFinish = true;
        WXShareInfo wxShareInfo = null;
        String params = "";
        try {
            if (null != bundle && bundle.containsKey(ShareConstent.BUNDLE_KEY_PARAMS)) {
                params = bundle.getString(ShareConstent.BUNDLE_KEY_PARAMS);
            }
            // The model is parsed once for all actions; a missing params key parses an empty
            // string.
            wxShareInfo = JsonUtils.parseObject(params, WXShareInfo.class);
        } catch (Throwable err) {
            ShareLogUtils.shareCallbackLog(hybridId, err.getMessage(), 1, action);
            ToastCompat.showToast(Toast.makeText(MainActivity.this, "分享失败", Toast.LENGTH_SHORT));
            return isFinish;
        }
        Bitmap imgBitmap = null;
        // The bitmap is optional. Only the two image-bitmap actions require it; the music, video
        // and web-page actions pass it through even if it is null.
        if (null != bundle && bundle.containsKey(ShareConstent.BUNDLE_KEY_SHAREBMP)) {
            imgBitmap = (Bitmap) bundle.getParcelable(ShareConstent.BUNDLE_KEY_SHAREBMP);
        }

        // Pairs of actions differ only in the boolean passed to WeChatUtil: true for the Timeline
        // variants and false for the Session variants.
        if ("sendTextMsgToTimeline".equalsIgnoreCase(action)) {
            //需要分享到朋友圈
            if (null == wxShareInfo) {
                return true;
            }
            WeChatUtil.sendTextMsg(MainActivity.this, wxShareInfo.title, wxShareInfo.content, true, hybridId);
        } else if ("sendTextMsgToSession".equalsIgnoreCase(action)) {
            //需要分享到朋友
            if (null == wxShareInfo) {
                return true;
            }
            WeChatUtil.sendTextMsg(MainActivity.this, wxShareInfo.title, wxShareInfo.content, false, hybridId);
        } else if ("sendImageBitmapToTimeline".equalsIgnoreCase(action)) {
            // Bitmap actions check only the bitmap, so a null model does not stop them.
            if (null == imgBitmap) {
                return true;
            }
            WeChatUtil.sendImageBitmap(MainActivity.this, imgBitmap, true, hybridId);
        } else if ("sendImageBitmapToSession".equalsIgnoreCase(action)) {
            if (null == imgBitmap) {
                return true;
            }
            WeChatUtil.sendImageBitmap(MainActivity.this, imgBitmap, false, hybridId);
        } else if ("sendImageURLToTimeline".equalsIgnoreCase(action)) {
            if (null == wxShareInfo) {
                return true;
            }
            WeChatUtil.sendImageURL(MainActivity.this, wxShareInfo.imageURL, true, hybridId);
        } else if ("sendImageURLToSession".equalsIgnoreCase(action)) {
            if (null == wxShareInfo) {
                return true;
            }
            WeChatUtil.sendImageURL(MainActivity.this, wxShareInfo.imageURL, false, hybridId);
        } else if ("sendMusicToTimeline".equalsIgnoreCase(action)) {
            if (null == wxShareInfo) {
                return true;
            }
            // A non-empty musicDataUrl wins. Otherwise musicLowBandUrl is sent whether or not it
            // is empty.
            if (!TextUtils.isEmpty(wxShareInfo.musicDataUrl)) {
                WeChatUtil.sendMusicUrlToTimeline(MainActivity.this,
                        wxShareInfo.musicDataUrl, imgBitmap, wxShareInfo.title, wxShareInfo.content, hybridId);
            } else {
                WeChatUtil.sendMusicLowBandUrlToTimeline(MainActivity.this,
                        wxShareInfo.musicLowBandUrl, imgBitmap, wxShareInfo.title, wxShareInfo.content, hybridId);
            }
        } else if ("sendMusicToSession".equalsIgnoreCase(action)) {
            if (null == wxShareInfo) {
                return true;
            }
            if (!TextUtils.isEmpty(wxShareInfo.musicDataUrl)) {
                WeChatUtil.sendMusicUrlToSession(MainActivity.this,
                        wxShareInfo.musicDataUrl, imgBitmap, wxShareInfo.title, wxShareInfo.content, hybridId);
            } else {
                WeChatUtil.sendMusicLowBandUrlToSession(MainActivity.this,
                        wxShareInfo.musicLowBandUrl, imgBitmap, wxShareInfo.title, wxShareInfo.content, hybridId);
            }
        } else if ("sendVideoToTimeline".equalsIgnoreCase(action)) {
            if (null == wxShareInfo) {
                return true;
            }
            // The same rule applies to video: videoUrl is preferred, and videoLowBandUrl is the
            // fallback.
            if (!TextUtils.isEmpty(wxShareInfo.videoUrl)) {
                WeChatUtil.sendVideoUrlToTimeline(MainActivity.this,
                        wxShareInfo.videoUrl, imgBitmap, wxShareInfo.title, wxShareInfo.content, hybridId);
            } else {
                WeChatUtil.sendVideoLowBandUrlToTimeline(MainActivity.this,
                        wxShareInfo.videoLowBandUrl, imgBitmap, wxShareInfo.title, wxShareInfo.content, hybridId);
            }
        } else if ("sendVideoToSession".equalsIgnoreCase(action)) {
            if (null == wxShareInfo) {
                return true;
            }
            if (!TextUtils.isEmpty(wxShareInfo.videoUrl)) {
                WeChatUtil.sendVideoUrlToSession(MainActivity.this,
                        wxShareInfo.videoUrl, imgBitmap, wxShareInfo.title, wxShareInfo.content, hybridId);
            } else {
                WeChatUtil.sendVideoLowBandUrlToSession(MainActivity.this,
                        wxShareInfo.videoLowBandUrl, imgBitmap, wxShareInfo.title, wxShareInfo.content, hybridId);
            }
        } else if ("sendWebPageToTimeline".equalsIgnoreCase(action)) {
            if (null == wxShareInfo) {
                return true;
            }
            // The same call covers both a web page and a mini program; the mini-program fields and
            // the optional bitmap are forwarded together with the page URL.
            WeChatUtil.sendWebPageOrMiniProgram(MainActivity.this, wxShareInfo.webpageUrl, wxShareInfo.miniProgramUserName, wxShareInfo.miniProgramPath
                    , wxShareInfo.title, wxShareInfo.content, wxShareInfo.miniProgramType, imgBitmap, true, hybridId);
        } else if ("sendWebPageToSession".equalsIgnoreCase(action)) {
            // mini app 包含在webpage里面
            if (null == wxShareInfo) {
                return true;
            }
            WeChatUtil.sendWebPageOrMiniProgram(MainActivity.this, wxShareInfo.webpageUrl, wxShareInfo.miniProgramUserName, wxShareInfo.miniProgramPath
                    , wxShareInfo.title, wxShareInfo.content, wxShareInfo.miniProgramType, imgBitmap, false, hybridId);
        }

        return isFinish;
    }

    /**
     * 处理wx微信小程序类型的请求，该类型的处理只支持启动一个小程序，不支持分享
     *
     * @return 返回false表示不需要直接关闭，因为在具体的fragment中会进行自己的业务关闭，返回true表示所有fragment都处理完之后直接执行结束
     */
    @Deprecated
    public boolean dealWXMiniProgram(String action, Bundle bundle) {
        // Every path returns true. For launchByApp, the result set below is delivered to the
        // caller when the activity finishes.
        boolean isFinish = true;
        WXShareInfo wxShareInfo = null;
        String params = "";
        // The result intent is created up front but only filled and set for the launchByApp
        // action.
        Intent resultIntent = new Intent();
        try {
            if (null != bundle && bundle.containsKey(ShareConstent.BUNDLE_KEY_PARAMS)) {
                params = bundle.getString(ShareConstent.BUNDLE_KEY_PARAMS);
            }
            wxShareInfo = JsonUtils.parseObject(params, WXShareInfo.class);
        } catch (Throwable err) {
            ShareLogUtils.shareCallbackLog(hybridId, err.getMessage(), 1, "miniProgram");
            ToastCompat.showToast(Toast.makeText(MainActivity.this, "打开小程序失败", Toast.LENGTH_SHORT));
            return isFinish;
        }

        //对于小程序，目前只支持直接通过userName和路径进行唤起
        if ("launchByApp".equalsIgnoreCase(action)) {
            if (null == wxShareInfo) {
                return isFinish;
            }
            // The Bundle returned by launchMiniProgram becomes the extras of the result, which is
            // reported with RESULT_OK.
            Bundle retBundle = WeChatUtil.launchMiniProgram(MainActivity.this, wxShareInfo.miniProgramUserName, wxShareInfo.miniProgramPath
                    , wxShareInfo.miniProgramType, hybridId);
            resultIntent.putExtras(retBundle);
            setResult(Activity.RESULT_OK, resultIntent);
        }

        return isFinish;
    }

    /**
     * 解析 uri String -> key-value
     */
    public static HashMap<String, String> splitParams(Uri uri) {
        // A null URI yields an empty map. An opaque URI makes getQueryParameterNames throw
        // UnsupportedOperationException.
        if (uri == null) {
            return new HashMap<>();
        }

        Set<String> paramNames = getQueryParameterNames(uri);
        // The map is sized by the number of distinct names. Each name maps to
        // uri.getQueryParameter(name), which returns the first value for that name, so "?a=1&a=2"
        // gives a→"1".
        HashMap<String, String> rawParams = new HashMap<>(paramNames.size());

        for (String paramName : paramNames) {
            rawParams.put(paramName, uri.getQueryParameter(paramName));
        }

        return rawParams;
    }

    public static Set<String> getQueryParameterNames(Uri uri) {
        // Only hierarchical URIs have a query that can be parsed here.
        if (uri.isOpaque()) {
            throw new UnsupportedOperationException("This isn't a hierarchical URI.");
        } else {
            String query = uri.getEncodedQuery();
            // A URI with no query gives an immutable empty set.
            if (query == null) {
                return Collections.emptySet();
            } else {
                // A LinkedHashSet keeps names in order of first appearance and drops duplicates
                // after decoding.
                LinkedHashSet names = new LinkedHashSet();
                int start = 0;

                // Each pass takes one '&'-separated segment and cuts its name at the first '='.
                // For "a=1&b&c=3", the passes read "a" (end 3, separator 1), then "b" (end 5; the
                // next '=' is at 7, past the end, so the separator becomes 5), then "c". start
                // then reaches 10, which is past the length of 9, and the loop stops.
                do {
                    int end = query.indexOf('&', start);
                    if (end == -1) {
                        end = query.length();
                    }

                    int separator = query.indexOf('=', start);
                    // A segment with no '=' before its '&' is a bare name, so the whole segment is
                    // taken.
                    if (separator > end || separator == -1) {
                        separator = end;
                    }

                    String name = query.substring(start, separator);
                    names.add(Uri.decode(name));
                    // Moving past the '&' means a trailing '&', as in "a=1&", ends the loop
                    // without adding another name.
                    start = end + 1;
                } while (start < query.length());

                // The caller gets a read-only view of the names.
                return Collections.unmodifiableSet(names);
            }
        }
    }

    @Override
    public void onShareActionClickListener() {
        // Clicks that arrive after finishing has begun are ignored.
        if (isFinishing()) {
            return;
        }
        if (giftPacketInfo == null) {
            ToastCompat.showToast(Toast.makeText(MainActivity.this, "分享失败", Toast.LENGTH_SHORT));
            ShareLogUtils.shareCallbackLog(hybridId, "giftPacketInfo is null", 1, "");
        } else {
            ShareInfo shareInfo = new ShareInfo();
            shareInfo.title = giftPacketInfo.sharedTitle;
            shareInfo.content = giftPacketInfo.sharedMsg;
            shareInfo.shareUrl = giftPacketInfo.sharedUrl;
            // The bitmap is requested with the image URL prefetched in the biggiftshare branch,
            // then passed to ShareHelper along with the title, message and URL mapped from the
            // gift data.
            Bitmap shareBitmap = ShareHelper.getShareBitmap(giftPacketInfo.sharedImgUrl, true, true, hybridId);
            ShareHelper.startActivity(this, shareInfo, hybridId, shareBitmap);
            // Code 1 reports that the user chose to share, and the gift's from value goes along
            // with it.
            sendBigGiftResponse(1, giftPacketInfo.from);
            ueLog.setUELogtoTag(bigGiftView, "ShareBigGift");
            ueLog.log("ShareBigGift from " + giftPacketInfo.from, "onClickOk", bigGiftView);
        }
        // The activity finishes whether or not the share started, so the big-gift view is shown
        // only once.
        finish();
    }

    @Override
    public void onCancelActionClickListener() {
        // The broadcast with code 0 and the UE log run before the isFinishing check, so they
        // happen even if finishing has already started. Only the status 2 callback log and finish
        // are skipped in that case.
        sendBigGiftResponse(0, giftPacketInfo.from);
        ueLog.setUELogtoTag(bigGiftView, "ShareBigGift");
        ueLog.log("ShareBigGift from " + giftPacketInfo.from, "onClickCancel", bigGiftView);
        if (isFinishing()) {
            return;
        }
        ShareLogUtils.shareCallbackLog(hybridId, "", 2, "");
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Whatever any started activity returns is passed to this activity's caller unchanged,
        // regardless of requestCode, and the activity then closes.
        setResult(resultCode, data);
        finish();
    }

    /**
     * Reports the big-gift choice by broadcast with the action string below: code 1 after a share
     * click or 0 after a cancel, plus the from value from the gift data under SHARE_FROM_BIG_GIFT.
     */
    private void sendBigGiftResponse(int code, int from) {
        Intent intent = new Intent();
        intent.setAction("com.qunar.share.response");
        intent.putExtra("share.biggift.response", code);
        intent.putExtra("SHARE_FROM_BIG_GIFT", from);
        sendBroadcast(intent);
    }
}
