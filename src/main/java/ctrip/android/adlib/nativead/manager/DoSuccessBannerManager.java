/*
 * Takes an ad response whose banners are already fetched and waits for each banner's image before
 * handing the ready banners back to SDKNativeAdManager. An image can be a colour placeholder, a
 * static image loaded through ADImageLoader, an animated image downloaded through
 * AdFileDownloader, or the winning bid from union SDK requests. doImageChange stores the response
 * and callback in fields and runs downImage, which fills the sorted newBannerAds map as results
 * arrive. onImageSuccess and onImageFailed update that map and the pending count numSize.
 * Whichever comes first, loadSuccess or the doTimeOut runnable, sets isCompleted, rewrites the
 * response's banner list from the map and calls loadUrlOver. If every image fails, the owning
 * manager is asked for a new ad up to twice, then failure goes to the LayoutInitCallBack.
 */
package ctrip.android.adlib.nativead.manager;

import android.graphics.Bitmap;
import android.util.SparseArray;
import android.widget.ImageView;

import com.jd.ad.sdk.core.an.JadMaterialData;
import com.jd.ad.sdk.core.an.JadNativeAd;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.adlib.filedownloader.AdFileDownloader;
import ctrip.android.adlib.filedownloader.AdFileTypePolicy;
import ctrip.android.adlib.filedownloader.DefaultDownloadConfig;
import ctrip.android.adlib.filedownloader.DownloadCallback;
import ctrip.android.adlib.filedownloader.DownloadException;
import ctrip.android.adlib.imageloader.ADImageLoader;
import ctrip.android.adlib.imageloader.ImageLoadListener;
import ctrip.android.adlib.mix.MixAdSdkManager;
import ctrip.android.adlib.nativead.config.TripAdResult;
import ctrip.android.adlib.nativead.listener.AdResultCallBack;
import ctrip.android.adlib.nativead.listener.LayoutInitCallBack;
import ctrip.android.adlib.nativead.model.BannerAdDetailModel;
import ctrip.android.adlib.nativead.model.ImageMetaModel;
import ctrip.android.adlib.nativead.model.MaterialMetaModel;
import ctrip.android.adlib.nativead.model.ResponseAdDataModel;
import ctrip.android.adlib.nativead.model.UnionMaterialMetaModel;
import ctrip.android.adlib.nativead.model.UnionMaterialModel;
import ctrip.android.adlib.nativead.util.AdGifTypePolicyUtil;
import ctrip.android.adlib.util.ADThreadUtils;
import ctrip.android.adlib.util.AdLogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

/**
 * DoSuccessBannerManager 处理返回的数据
 * 1.导入商业图片
 * 2.导入第三方图片
 * 3.导入bitmap
 */
public class DoSuccessBannerManager {
    /**
     * Passed to every PatchProxy.proxy call; when that call reports isSupported, the method
     * returns at once (with the proxied result where it has one) and skips its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * The response's original banner list; the keys of the response's SparseArrays are indices
     * into it.
     */
    private List<BannerAdDetailModel> bannerAds;
    private ResponseAdDataModel responseAdDataModel;
    /**
     * Owning manager; supplies the UBT map, context, sizes, impId and ad type, and receives
     * retries through getAd and the final result through loadUrlOver.
     */
    private SDKNativeAdManager SDKNativeAdManager;
    private String TAG = "SDKNativeAdManager";
    /**
     * Retry count passed in by the caller: at 0 or 1 a full image failure triggers getAd(failedNum
     * + 1), and at 2 the failure is reported.
     */
    private int failedNum;
    /**
     * Number of banners still expected; it starts at bannerAds.size() and drops by one per failed
     * valid index, and loading is complete when the map holds this many entries.
     */
    private int numSize;
    /**
     * Index to banner for every banner whose image is ready; TreeMap keeps the keys ascending, so
     * the result list follows the original order whatever order the callbacks arrive in.
     */
    private TreeMap<Integer, BannerAdDetailModel> newBannerAds;
    private long imageDownStart;
    private float imageDownTime;
    /**
     * Holds the negation of the isNeedLinkage argument and is passed as the first argument of
     * every logUBTTrace call with that flag here.
     */
    private boolean isNeedLinkage; //是不是广告系统联动key
    private LayoutInitCallBack callBack;
    /**
     * Set by loadSuccess or by the timeout runnable; once true, the timeout, isImageCompleted and
     * late bid callbacks stop acting.
     */
    private boolean isCompleted;//数据是否加载完毕
    /**
     * Seconds the ad request took, used for the UBT log and to shorten the image timeout.
     */
    private float responseTime;

    public DoSuccessBannerManager(SDKNativeAdManager SDKNativeAdManager) {
        this.SDKNativeAdManager = SDKNativeAdManager;
    }

    /**
     * Appends a clone of each banner after the originals and replaces the response's list, so [A,
     * B] becomes [A, B, A', B'] and three banners become six. If cloning throws, a null entry is
     * appended in that slot.
     */
    private void doTwoBannerList(ResponseAdDataModel responseAdDataModel2) {
        if (PatchProxy.proxy(new Object[]{responseAdDataModel2}, this, changeQuickRedirect, false, 5388, new Class[]{ResponseAdDataModel.class}).isSupported) {
            return;
        }
        List<BannerAdDetailModel> newBannerAdsList = new ArrayList<>();
        newBannerAdsList.addAll(responseAdDataModel2.bannerAds);
        if (newBannerAdsList.size() <= 0) {
            return;
        }
        for (BannerAdDetailModel bannerAdDetailModel : responseAdDataModel2.bannerAds) {
            BannerAdDetailModel detailModel = null;
            try {
                detailModel = (BannerAdDetailModel) bannerAdDetailModel.clone();
            } catch (CloneNotSupportedException e) {
            }
            newBannerAdsList.add(detailModel);
        }

        responseAdDataModel2.bannerAds = newBannerAdsList;
    }

    /**
     * 通过repsonse回调数据，下载和加载所有图片
     *
     * @param responseAdDataModel 广告返回数据
     * @param failedNum           失败次数 只从0到1或从1到2 失败三次 不显示
     * @param callBack            回调载图片加载后把显示结果回传
     */
    public void doImageChange(ResponseAdDataModel responseAdDataModel, int failedNum, LayoutInitCallBack callBack, float responseTime, boolean isNeedLinkage) {
        if (PatchProxy.proxy(new Object[]{responseAdDataModel, new Integer(failedNum), callBack, new Float(responseTime), new Byte(isNeedLinkage ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 5374, new Class[]{ResponseAdDataModel.class, Integer.TYPE, LayoutInitCallBack.class, Float.TYPE, Boolean.TYPE}).isSupported) {
            return;
        }
        // Delegates with needLoaderMine set to true.
        doImageChange(responseAdDataModel, failedNum, callBack, responseTime, isNeedLinkage, true);
    }

    public void doImageChange(ResponseAdDataModel responseAdDataModel, int failedNum, LayoutInitCallBack callBack, float responseTime, boolean isNeedLinkage, boolean needLoaderMine) {
        if (PatchProxy.proxy(new Object[]{responseAdDataModel, new Integer(failedNum), callBack, new Float(responseTime), new Byte(isNeedLinkage ? (byte) 1 : (byte) 0), new Byte(needLoaderMine ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 5373, new Class[]{ResponseAdDataModel.class, Integer.TYPE, LayoutInitCallBack.class, Float.TYPE, Boolean.TYPE, Boolean.TYPE}).isSupported) {
            return;
        }
        // Kept in fields because the asynchronous image, download and bid callbacks read them long
        // after this call returns; each call overwrites the state of the previous one.
        this.responseAdDataModel = responseAdDataModel;
        this.responseTime = responseTime;
        this.callBack = callBack;
        this.failedNum = failedNum;
        this.isNeedLinkage = !isNeedLinkage;//if needLiskage = true, needTrace = false
        // A missing response or banner list is logged under REQUEST_OK with a reason, then
        // reported as a failure without any loading.
        if (responseAdDataModel == null || responseAdDataModel.bannerAds == null) {
            Map<String, Object> ubtMap = SDKNativeAdManager.getUbtMap();
            ubtMap.put("reason", "response null");
            AdLogUtil.logUBTTrace(this.isNeedLinkage, SDKNativeAdManager.REQUEST_OK, ubtMap);
            callBackFailed("response null");

        } else {
            downImage(needLoaderMine);
        }

    }

    /**
     * 启动图片下载的超时计时
     */
    private void doTimeOut() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5377, new Class[0]).isSupported) {
            return;
        }
        // Example: with isHaveTimeOut set and responseTime 0.5, the limit is 3000 - 500 - 200 =
        // 2300 ms; otherwise it stays 3000 ms.
        long outTime = 3000;//超时时间
        if (SDKNativeAdManager.isHaveTimeOut) {//如果add机制，修改超时时间
            outTime = (long) (3000 - (responseTime * 1000) - 200);//使其与SDKNativeAdManager不同时超时
        }
        AdLogUtil.d(TAG, "MaxDownTime=" + outTime);
        // The runnable does nothing if loading already completed or the map is missing.
        ADThreadUtils.postDelayed(new Runnable() {//startDownTime
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5400, new Class[0]).isSupported) {
                    return;
                }
                try {
                    //如果完成了,直接返回
                    if (isCompleted || !isNotNull()) {
                        return;
                    }
                    //超时下载结束
                    imageDownTime = (System.currentTimeMillis() - imageDownStart) / 1000f;
                    if (newBannerAds.keySet().size() > 0) {
                        isCompleted = true;
                        // Must run before loadUrlOver, which reads responseAdDataModel.bannerAds
                        // and only then sees just the ready banners in index order.
                        doResponseDataList();
                        loadUrlOver();
                    }

                } catch (Exception e) {
                }
            }
        }, (int) outTime);
    }

    //下载图片并修改image地址
    private void downImage(boolean needLoaderMine) {
        if (PatchProxy.proxy(new Object[]{new Byte(needLoaderMine ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 5375, new Class[]{Boolean.TYPE}).isSupported) {
            return;
        }
        bannerAds = responseAdDataModel.bannerAds;
        // A fresh map per load, so entries from an earlier response never leak into this one.
        this.newBannerAds = new TreeMap<>();
        SparseArray<String> backGroundUrls = responseAdDataModel.backGroundUrls;
        SparseArray<String> backGroundGifUrls = responseAdDataModel.backGroundGifUrls;
        SparseArray<Integer> backGroundColors = responseAdDataModel.backGroundColors;
        // Keys here are banner indices whose content can only come from union SDK bids.
        SparseArray<Integer> thirdSdkKeys = responseAdDataModel.nullThirdKeys;//需要轮询第三方的index
        //判断数据是否合法
        if (bannerAds == null || bannerAds.size() <= 0) {
            // An empty banner list is traced as REQUEST_FAILED before the failure callback.
            Map<String, Object> ubtMap = SDKNativeAdManager.getUbtMap();
            ubtMap.put("reason", "banners null");
            AdLogUtil.logUBTTrace(isNeedLinkage, SDKNativeAdManager.REQUEST_FAILED, ubtMap);
            callBackFailed("banners null");
            return;
        }
        // With no static, animated or colour source at all, there is nothing to wait for, so the
        // load fails at once.
        if (backGroundUrls.size() == 0 && backGroundGifUrls.size() == 0 && backGroundColors.size() == 0) {
            callBackFailed("urls null");
            return;
        }
        //增加ubt日志：请求成功，包含返回的广告个数
        Map<String, Object> ubtMap = SDKNativeAdManager.getUbtMap();
        ubtMap.put("responseTime", responseTime);//请求时间，不包含图片时间
        ubtMap.put("num", bannerAds.size());//返回的广告个数
        AdLogUtil.logUBTTrace(isNeedLinkage, SDKNativeAdManager.REQUEST_OK, ubtMap);
        AdLogUtil.d(TAG, "getResponse success");
        // Every banner starts out expected; failures lower this count in onImageFailed.
        numSize = bannerAds.size();
        imageDownStart = System.currentTimeMillis();
        //占位图直接放入集合
        if (backGroundColors != null && backGroundColors.size() > 0) {
            // Colour placeholders need no download, so those indices count as ready immediately.
            for (int i = 0; i < backGroundColors.size(); i++) {
                int index = backGroundColors.keyAt(i);
                newBannerAds.put(index, bannerAds.get(index));
            }
        }
        //如果已经完成了，直接单图下载成功
        if (isNotNull() && newBannerAds.keySet().size() == numSize) {
            // Example: two banners that both have colours fill the map to 2 == numSize, so the
            // result is handed over with no timeout and no downloads. The response list is left as
            // it was, since every index is already in it.
            loadUrlOver();
            return;
        } else {//如果没有完成，下载剩余
            // The timeout is armed only when something still has to load.
            doTimeOut();
        }
        //下载所有的图片
        //用来记录是加载的第几张图片，成功回调的列表顺序有影响，所以将下标作为key变成局部变量
        //动图下载
        if (backGroundGifUrls != null && backGroundGifUrls.size() > 0) {
            // One policy instance is shared by all animated downloads of this load.
            AdGifTypePolicyUtil adGifTypePolicyUtil = new AdGifTypePolicyUtil();
            for (int i = 0; i < backGroundGifUrls.size(); i++) {
                final int index = backGroundGifUrls.keyAt(i);
                // True means union SDK requests were started for this index; their callbacks
                // report the result, so the normal download is skipped.
                if (getHaveThirdSdkResult(index)) {
                    continue;
                }
                String url = backGroundGifUrls.get(index);
                // An animated image already downloaded counts as ready now, and the completion
                // check runs in case it was the last one.
                if (url != null && AdFileDownloader.getInstance().isDone(url)) {
                    if (bannerAds != null && index < bannerAds.size()) {
                        newBannerAds.put(index, bannerAds.get(index));
                    }
                    if (isImageCompleted()) {
                        loadSuccess();
                    }
                } else {
                    downGifImage(url, index, adGifTypePolicyUtil);
                }
            }
        }
        //下载静图
        if (backGroundUrls.size() > 0) {

            // Each listener captures its own index, so results map back to the right banner
            // whatever order they arrive in.
            for (int i = 0; i < backGroundUrls.size(); i++) {
                final int index = backGroundUrls.keyAt(i);
                final String url = backGroundUrls.get(index);
                if (getHaveThirdSdkResult(index)) {
                    continue;
                }
                //图片下载回调
                ADImageLoader.getInstance().loadImage(url, new ImageLoadListener() {//图片加载
                    @Override
                    public void onLoadingComplete(String imageUrl, ImageView view, Bitmap bitmap) {//图片加载成功
                        if (PatchProxy.proxy(new Object[]{imageUrl, view, bitmap}, this, changeQuickRedirect, false, 5397, new Class[]{String.class, ImageView.class, Bitmap.class}).isSupported) {
                            return;
                        }
                        AdLogUtil.d("AdDoSuccessBannerManager", "getImage success url=" + imageUrl);
                        onImageSuccess(index);
                    }

                    @Override
                    public void onLoadingFailed(String imageUrl, ImageView view, Throwable ex) {//图片加载失败
                        if (PatchProxy.proxy(new Object[]{imageUrl, view, ex}, this, changeQuickRedirect, false, 5396, new Class[]{String.class, ImageView.class, Throwable.class}).isSupported) {
                            return;
                        }
                        AdLogUtil.d("AdDoSuccessBannerManager", "getImage failed");
                        // A null Throwable is logged as an empty string.
                        onImageFailed(index, ex == null ? "" : ex.toString());
                    }
                });
            }
        }
        //获取第三方的sdk结果
        if (thirdSdkKeys != null && thirdSdkKeys.size() > 0) {
            // Indices with only union content; the return value is ignored because there is no
            // image download to skip for them.
            for (int i = 0; i < thirdSdkKeys.size(); i++) {
                int index = thirdSdkKeys.keyAt(i);
                getHaveThirdSdkResult(index);
            }
        }
    }

    //下载gif图片
    private void downGifImage(final String url, final int key, AdFileTypePolicy adFileTypePolicy) {
        if (PatchProxy.proxy(new Object[]{url, new Integer(key), adFileTypePolicy}, this, changeQuickRedirect, false, 5376, new Class[]{String.class, Integer.TYPE, AdFileTypePolicy.class}).isSupported) {
            return;
        }
        // The URL doubles as the download key, matching the isDone(url) check done before
        // enqueueing.
        DefaultDownloadConfig defaultDownloadConfig = new DefaultDownloadConfig.Builder()
                .setUrl(url)
                .setKey(url)
                .setWifiOnly(false)//是否仅允许wifi网络下运行
                .setFileTypePolicy(adFileTypePolicy)
                .setCallback(new DownloadCallback() {
                    @Override
                    public void onSuccess(String uriString) {
                        if (PatchProxy.proxy(new Object[]{uriString}, this, changeQuickRedirect, false, 5398, new Class[]{String.class}).isSupported) {
                            return;
                        }
                        AdLogUtil.d("AdDoSuccessBannerManager", "gif onSuccess");
                        onImageSuccess(key);
                    }

                    @Override
                    public void onProgress(long downloadedBytes, long totalBytes) {
                    }

                    @Override
                    public void onError(DownloadException e) {
                        if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 5399, new Class[]{DownloadException.class}).isSupported) {
                            return;
                        }
                        AdLogUtil.d("AdDoSuccessBannerManager", "gif failed" + Thread.currentThread().getName());
                        onImageFailed(key, e == null ? "" : e.toString());

                    }
                })
                .build();
        // The result arrives through the callbacks above, which feed the same success and failure
        // paths as static images.
        AdFileDownloader.getInstance().enqueue(defaultDownloadConfig);
    }


    //某个图片下载成功
    private void onImageSuccess(final int key) {
        if (PatchProxy.proxy(new Object[]{new Integer(key)}, this, changeQuickRedirect, false, 5384, new Class[]{Integer.TYPE}).isSupported) {
            return;
        }
        try {
            // Out-of-range indices are ignored. A banner already in the map (a placeholder or an
            // earlier success) is not replaced, but the union exposure trace still runs.
            if (bannerAds != null && key < bannerAds.size()) {
                BannerAdDetailModel adDetailModel = bannerAds.get(key);
                if (!newBannerAds.containsKey(key)) {
                    newBannerAds.put(key, adDetailModel);
                }
                // Logs only if a winning union bid was recorded for this banner.
                setThirdSdkTrace(adDetailModel.unCreativeMaterial, key);//联盟上报曝光
            }
            if (isImageCompleted()) {
                loadSuccess();
            }
        } catch (Exception e) {
        }
    }

    private void loadSuccess() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5378, new Class[0]).isSupported) {
            return;
        }
        // Set before anything else so the timeout runnable and further success calls see the load
        // as finished.
        isCompleted = true;
        // Elapsed seconds, e.g. 1500 ms becomes 1.5.
        float downTime = imageDownTime = (System.currentTimeMillis() - imageDownStart) / 1000f;
        AdLogUtil.d(TAG, "imageDownTime" + downTime);
        doResponseDataList();
        loadUrlOver();
    }

    private void loadUrlOver() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5389, new Class[0]).isSupported) {
            return;
        }
        // After doResponseDataList this holds only the ready banners.
        List<BannerAdDetailModel> resultAdModelList = responseAdDataModel.bannerAds;
        if (resultAdModelList != null && resultAdModelList.size() > 0) {
            //如果是两链或者三链，特殊处理
            boolean isTwoImage = false;
            boolean isThreeImage = false;
            // Two- and three-banner results are doubled by doTwoBannerList and flagged before
            // being passed to the manager.
            if (resultAdModelList.size() == 2) {//两链
                doTwoBannerList(responseAdDataModel);
                isTwoImage = true;
            } else if (resultAdModelList.size() == 3) {//3链
                doTwoBannerList(responseAdDataModel);
                isThreeImage = true;
            }
            SDKNativeAdManager.loadUrlOver(responseTime, imageDownTime, responseAdDataModel, isTwoImage, isThreeImage);
        } else {
            // With no banners, the same pair of failure callbacks as callBackFailed is sent, but
            // with a null reason.
            if (callBack != null) {
                callBack.callInsertBack(0, null, null);// 这个属于失败情况
                callBack.callBannerBack(-2, null);// 这个属于失败情况
            }
        }


    }

    private boolean isNotNull() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5386, new Class[0]);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        return newBannerAds != null && newBannerAds.keySet() != null;
    }

    private boolean isImageCompleted() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5387, new Class[0]);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        // The !isCompleted term stops loadSuccess from running a second time after a timeout or an
        // earlier success.
        return isNotNull() && newBannerAds.keySet().size() == numSize && !isCompleted;
    }

    //某个图片下载失败
    private void onImageFailed(final int key, String log) {
        if (PatchProxy.proxy(new Object[]{new Integer(key), log}, this, changeQuickRedirect, false, 5382, new Class[]{Integer.TYPE, String.class}).isSupported) {
            return;
        }
        try {
            // Every single failure is traced as DOWN_FAILED, even when other images still succeed.
            Map<String, Object> ubtMap = SDKNativeAdManager.getUbtMap();
            ubtMap.put("log", log);
            AdLogUtil.d(TAG, log);
            AdLogUtil.logUBTTrace(isNeedLinkage, SDKNativeAdManager.DOWN_FAILED, ubtMap);
            //下标有效时，待加载的总数减一，用于判断是否加载完成
            if (bannerAds != null && key < bannerAds.size()) {
                // Lowering the expectation lets the remaining successes complete the load.
                // Example: with 3 banners and one failure, numSize becomes 2, and two successes
                // then fill the map to 2 and trigger loadSuccess.
                numSize--;
            }
            // Every banner failed: failedNum 0 requests getAd(1), 1 requests getAd(2), and 2
            // reports failure and logs SHOW_FAILED.
            if (numSize == 0) {
                if (failedNum < 2) {
                    SDKNativeAdManager.getAd(failedNum + 1);
                    return;
                } else {
                    callBackFailed("imageLoader failed");
                }
                // Reached only when giving up, because the retry branch returns early.
                AdLogUtil.d(TAG, "onFailed" + failedNum);
                ubtMap = SDKNativeAdManager.getUbtMap();
                ubtMap.put("log", "list < 0");
                AdLogUtil.logUBTTrace(isNeedLinkage, SDKNativeAdManager.SHOW_FAILED, ubtMap);
                return;
            }

            if (isImageCompleted()) {
                loadSuccess();
            }
        } catch (Exception e) {
        }
    }

    //数据回传
    private void doResponseDataList() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5381, new Class[0]).isSupported) {
            return;
        }
        // Built from the TreeMap in ascending index order; if iteration throws, the banners added
        // so far are still used.
        List<BannerAdDetailModel> list = new LinkedList<>();
        try {
            if (isNotNull() && newBannerAds.keySet().size() > 0) {
                for (int index : newBannerAds.keySet()) {
                    list.add(newBannerAds.get(index));
                }
            }

        } catch (Exception e) {
        }
        // Replaces the response's banner list, so later readers see only the ready banners.
        if (responseAdDataModel != null) {
            responseAdDataModel.bannerAds = list;
        }
    }

    private void callBackFailed(String reason) {
        if (PatchProxy.proxy(new Object[]{reason}, this, changeQuickRedirect, false, 5383, new Class[]{String.class}).isSupported) {
            return;
        }
        // The insert callback receives the reason, then the banner callback receives -2; with no
        // callback set, failure is silent.
        if (callBack != null) {
            callBack.callInsertBack(0, null, reason);
            callBack.callBannerBack(-2, null);//图片数据出现异常。
        }
    }

    /**
     * 获取第三方的结果
     *
     * @param index banners的下标
     */
    private boolean getHaveThirdSdkResult(final int index) {
        // Returns true only when at least one union request was issued for this index.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(index)}, this, changeQuickRedirect, false, 5379, new Class[]{Integer.TYPE});
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        //如果不是单抛获取的数据，不请求第三方数据
        if (SDKNativeAdManager.getAdType() != 1) {
            // Union bids are requested only when the manager's ad type is 1.
            return false;
        }
        //不为空才需要请求第三方
        final BannerAdDetailModel bannerAdDetailModel = bannerAds.get(index);
        // Without union material there is nothing to bid on, so the caller loads the normal image.
        if (bannerAdDetailModel.unCreativeMaterial == null) {
            return false;
        }
        HashMap<String, MaterialMetaModel> styleTemplateMap = bannerAdDetailModel.unCreativeMaterial.styleTemplateMap;
        HashMap<String, List<UnionMaterialModel>> unionMaterialListMap = bannerAdDetailModel.unCreativeMaterial.unionMaterialListMap;
        // Both the style template and a non-empty union list under JD_TYPE_SDK are required.
        if (styleTemplateMap == null || !styleTemplateMap.containsKey(ResponseAdDataModel.JD_TYPE_SDK)) {
            return false;
        }
        final MaterialMetaModel materialMetaModel = styleTemplateMap.get(ResponseAdDataModel.JD_TYPE_SDK);
        final List<UnionMaterialModel> list = unionMaterialListMap.get(ResponseAdDataModel.JD_TYPE_SDK);
        if (list == null || list.size() <= 0 || materialMetaModel == null) {
            return false;
        }
        // Slot 0 counts responses and slot 1 holds the best price so far; an array lets the
        // anonymous callbacks share and change them.
        final double[] callBackNum = {0, 0};
        //获取所有联盟厂商的信息
        for (final UnionMaterialModel unionMaterialModel : list) {
            AdLogUtil.d(TAG, "appId:" + unionMaterialModel.unionAppId + "/n code:" + unionMaterialModel.unionCode);
            // One request per union entry, each tagged with the banner index.
            MixAdSdkManager.getJDBanner(SDKNativeAdManager.getContext(), SDKNativeAdManager.getImpId(), SDKNativeAdManager.getRootWidth(), SDKNativeAdManager.getRootHeight(), unionMaterialModel.unionAppId, unionMaterialModel.unionCode, index, new AdResultCallBack() {
                @Override
                public void onSuccess(TripAdResult result) {//单个联盟广告请求成功
                    if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 5401, new Class[]{TripAdResult.class}).isSupported) {
                        return;
                    }
                    AdLogUtil.d(TAG, "onSuccess:" + result.toString());
                    callBackNum[0]++;
                    //理论上来说，所有京东广告成功广告均为JadNativeAd
                    if (result.nativeAd instanceof JadNativeAd && !isCompleted) {
                        //出价情况
                        double price = result.price > 0 ? result.price : unionMaterialModel.price;
                        // Price is the returned price if positive, else the configured one. The
                        // first bid is always taken; after that, a higher price replaces the
                        // previous winner, so 5 then 8 keeps 8, and 8 then 5 also keeps 8.
                        if (callBackNum[1] == 0 || price > callBackNum[1]) {//记录出价最高的广告信息，如果获取到出价最高的广告就即时替换并曝光，其他不曝光
                            //Price需要和其他联盟厂商比较
                            callBackNum[1] = price;
                            JadNativeAd ad = (JadNativeAd) result.nativeAd;
                            List<JadMaterialData> jdList = ad.getDataList();
                            // The creative is swapped only when the returned ad has at least one
                            // image and the template has an image slot; the first returned image
                            // URL goes into that slot.
                            if (jdList != null && jdList.size() > 0 && jdList.get(0).getAdImages() != null && jdList.get(0).getAdImages().size() > 0 && materialMetaModel != null && materialMetaModel.image != null && materialMetaModel.image.size() > 0) {
                                List<String> images = jdList.get(0).getAdImages();
                                //添加创意模板
                                if (materialMetaModel.image.size() > 0) {
                                    materialMetaModel.image.get(0).imageUrl = images.get(0);
                                }
                                // The banner now shows the union creative and carries the native
                                // ad object for later display.
                                bannerAdDetailModel.creativeMaterial = materialMetaModel;
                                bannerAdDetailModel.nativeAd = ad;
                                bannerAdDetailModel.thirdAdType = 1;
                                //记录联盟信息
                                setThirdSdkModelInfo(bannerAdDetailModel.unCreativeMaterial, unionMaterialModel, images.get(0), result.price);
                            }
                        }

                    }
                    // Once every union response has arrived, the banner counts as ready, whichever
                    // bid won.
                    if (callBackNum[0] == list.size() && !isCompleted) {
                        onImageSuccess(index);
                    }
                }

                @Override
                public void onFailed(String message) {//单个联盟广告请求失败
                    if (PatchProxy.proxy(new Object[]{message}, this, changeQuickRedirect, false, 5402, new Class[]{String.class}).isSupported) {
                        return;
                    }
                    AdLogUtil.d(TAG, "onFailed:" + message);
                    callBackNum[0]++;
                    // If the last response is a failure, the banner still counts as ready when it
                    // has a creative (its own or one set by an earlier winning bid); otherwise it
                    // counts as failed.
                    if (callBackNum[0] == list.size() && !isCompleted) {
                        //商业创建存在，就图片加载并曝光
                        if (bannerAdDetailModel.creativeMaterial != null) {
                            onImageSuccess(index);
                        } else {
                            onImageFailed(index, message);
                        }
                    }
                }
            });
        }
        return true;
    }

    //保存联盟相关信息
    private void setThirdSdkModelInfo(UnionMaterialMetaModel materialMetaModel, UnionMaterialModel unionMaterialModel, String url, double price) {
        // Stores both the configured price (apiPrice) and the price returned by the SDK (sdkPrice)
        // for the exposure trace.
        if (PatchProxy.proxy(new Object[]{materialMetaModel, unionMaterialModel, url, new Double(price)}, this, changeQuickRedirect, false, 5380, new Class[]{UnionMaterialMetaModel.class, UnionMaterialModel.class, String.class, Double.TYPE}).isSupported) {
            return;
        }
        // Setting this to 1 is what lets setThirdSdkTrace log an exposure later.
        materialMetaModel.thirdAdType = 1;//类型
        materialMetaModel.impId = SDKNativeAdManager.getImpId();//adId
        materialMetaModel.unionAppId = unionMaterialModel.unionAppId;
        materialMetaModel.unionCode = unionMaterialModel.unionCode;
        materialMetaModel.imageUrl = url;
        materialMetaModel.apiPrice = unionMaterialModel.price;
        materialMetaModel.sdkPrice = price;
    }

    /**
     * 联盟广告曝光
     */
    private void setThirdSdkTrace(UnionMaterialMetaModel materialMetaModel, int index) {
        if (PatchProxy.proxy(new Object[]{materialMetaModel, new Integer(index)}, this, changeQuickRedirect, false, 5385, new Class[]{UnionMaterialMetaModel.class, Integer.TYPE}).isSupported) {
            return;
        }
        // No union material, or no winning bid recorded, means there is no union exposure to log.
        if (materialMetaModel == null || materialMetaModel.thirdAdType == 0) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("impId", materialMetaModel.impId);//adId
        map.put("unionAppId", materialMetaModel.unionAppId);
        map.put("unionCode", materialMetaModel.unionCode);
        map.put("url", materialMetaModel.imageUrl);
        map.put("apiPrice", materialMetaModel.apiPrice);
        map.put("sdkPrice", materialMetaModel.sdkPrice);
        map.put("index", index);
        // Logged under MIX_BATTLE with both prices and the banner index.
        AdLogUtil.logUBTTrace(MixAdSdkManager.MIX_BATTLE, map);
    }
}
