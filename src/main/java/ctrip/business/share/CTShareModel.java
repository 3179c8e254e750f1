/*
 * Holds the content of one share (title, text, link, image or bitmap, file and mini-program
 * settings) and prepares it for a chosen channel. A caller builds the model, calls setHandler,
 * then calls formatWithShareType. That method appends the link to the text for text-based
 * channels. For image-capable channels it goes through fetchImageToDiskCache, which turns a
 * bitmap, a remote image or a list of images into local files and rewrites imageUrl or
 * multiImagesPath. Each preparation branch ends, directly or inside a download callback, by
 * posting one handler message whose arg1 is 1, 2 or 3, so readers of the prepared fields should
 * wait for it. Each method first asks PatchProxy whether a replacement handles the call, and
 * returns that result if so.
 */
package ctrip.business.share;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.share.filledownload.CTShareFileDownloadCallback;
import ctrip.business.share.filledownload.CTShareFileDownloadManager;
import ctrip.business.share.util.CTShareConfig;
import ctrip.business.share.util.CTUtil;
import ctrip.business.share.wbsina.WeiboSuperGroupParams;
import ctrip.foundation.util.LogUtil;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Fields are mutated by download callbacks after formatWithShareType has returned, so the model is
 * not ready to read until the handler message arrives.
 */
public class CTShareModel {

    /**
     * Used as the initial value of showOpenThirdToast.
     */
    public static final boolean SHOWOPENTHIRDTOAST_DEFAULT = false;
    /**
     * Used as the initial value of withShareTicket.
     */
    public static final boolean withshareticket_default = false;
    /**
     * Shared by all instances and passed into every PatchProxy.proxy call in this class.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 分享出去的链接
     */
    private String webpageUrl;

    /**
     * 分享出去的文字
     */
    private String message;

    /**
     * 分享出去的标题
     */
    private String title;

    /**
     * 分享图的链接或本地路径
     */
    private String imageUrl;

    /**
     * Must be set through setHandler before formatWithShareType or fetchImageToDiskCache runs,
     * because sendShareMessage calls obtainMessage on it without a null check.
     */
    private Handler mHandler;

    private String dialogKey;

    private WeiboSuperGroupParams superGroupParams;

    private boolean showResultToast = true;
    public boolean isShowResultToast() {
        return showResultToast;
    }

    public void setShowResultToast(boolean showResultToast) {
        this.showResultToast = showResultToast;
    }

    private List<CTShare.CTShareType> mCustomChannelTypes;

    private String fileUrl;
    private String fileName;
    private String ext;
    /**
     * Random per instance and initialised before the constructor body runs, so handleUrl already
     * sees it. Two models built for the same link therefore get different s_guid values.
     */
    private String guid = UUID.randomUUID().toString();
    private List<String> multiImagesUrl;

    /**
     * When non-null, fetchImageToDiskCache writes this bitmap to a new temp file instead of
     * downloading imageUrl.
     */
    private Bitmap bitMap;

    public Bitmap getBitMap() {
        return bitMap;
    }

    public void setBitMap(Bitmap bitmap) {
        this.bitMap = bitmap;
    }

    public List<String> getMultiImagesUrl() {
        return multiImagesUrl;
    }

    public void setMultiImagesUrl(List<String> multiImagesUrl) {
        this.multiImagesUrl = multiImagesUrl;
    }

    /**
     * Filled only by the multi-image download callback and stays null until that callback reports
     * a non-null list.
     */
    private List<String> multiImagesPath;

    public List<String> getMultiImagesPath() {
        return multiImagesPath;
    }

    public String getGuid() {
        // Guards against null so handleUrl never appends the text "null".
        return guid == null ? "" : guid;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    /**
     * 小程序跳转的path
     */
    private String miniProgramPath;
    private String miniProgramID;

    /**
     * Sets both values together; the one-argument overload below passes an empty ID.
     */
    public void setMiniProgramPath(String miniProgramPath, String miniProgramID) {
        this.miniProgramPath = miniProgramPath;
        this.miniProgramID = miniProgramID;
    }

    public void setMiniProgramPath(String miniProgramPath) {
        if (PatchProxy.proxy(new Object[]{miniProgramPath}, this, changeQuickRedirect, false, 41750, new Class[]{String.class}).isSupported) {
            return;
        }
        setMiniProgramPath(miniProgramPath, "");
    }

    private String miniprogramType;

    public void setMiniprogramType(String miniprogramType) {
        this.miniprogramType = miniprogramType;
    }

    private boolean withShareTicket = withshareticket_default;// 默认false

    private boolean showOpenThirdToast = SHOWOPENTHIRDTOAST_DEFAULT;// 默认false

    public boolean isShowOpenThirdToast() {
        return showOpenThirdToast;
    }

    public void setShowOpenThirdToast(boolean showopenthirdtoast) {
        this.showOpenThirdToast = showopenthirdtoast;
    }

    public boolean isWithShareTicket() {
        return withShareTicket;
    }

    public void setWithShareTicket(boolean withShareTicket) {
        this.withShareTicket = withShareTicket;
    }

    /**
     * Builds a new ArrayList on every call, so a caller can change its copy without touching other
     * models. The list holds nine channels in display order; CTShareTypeBuildPic and
     * CTShareTypeWeiboSuperGroup are not among them.
     */
    public static List<CTShare.CTShareType> initDefaultChannelTypes() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 41748, new Class[0]);
        if (proxy.isSupported) {
            return (List) proxy.result;
        }

        List<CTShare.CTShareType> list = new ArrayList<>();
        list.add(CTShare.CTShareType.CTShareTypeWeixinFriend);
        list.add(CTShare.CTShareType.CTShareTypeWeixinCircle);
        list.add(CTShare.CTShareType.CTShareTypeSinaWeibo);
        list.add(CTShare.CTShareType.CTShareTypeQQ);
        list.add(CTShare.CTShareType.CTShareTypeQQZone);
        list.add(CTShare.CTShareType.CTShareTypeSMS);
        list.add(CTShare.CTShareType.CTShareTypeEmail);
        list.add(CTShare.CTShareType.CTShareTypeCopy);
        list.add(CTShare.CTShareType.CTShareTypeOSMore);
        return list;
    }

    /**
     * The link goes through handleUrl, so the stored webpageUrl may differ from the argument by an
     * added s_guid parameter.
     */
    public CTShareModel(String _title, String _message, String _webpageUrl, String _imageUrl) {
        this.title = _title;
        this.message = _message;
        this.webpageUrl = handleUrl(_webpageUrl);
        this.imageUrl = _imageUrl;
        //设置默认渠道
        mCustomChannelTypes = CTShareModel.initDefaultChannelTypes();
    }

    /**
     * Leaves imageUrl null; fetchImageToDiskCache later writes the bitmap to a file and stores
     * that path in imageUrl.
     */
    public CTShareModel(String _title, String _message, String _webpageUrl, Bitmap _bitMap) {
        this.title = _title;
        this.message = _message;
        this.webpageUrl = handleUrl(_webpageUrl);
        this.bitMap = _bitMap;
        //设置默认渠道
        mCustomChannelTypes = CTShareModel.initDefaultChannelTypes();
    }

    /**
     * 如果分享的链接是自家域名（短链除外）且未带s_guid，就换成带s_guid的链接
     */
    private String handleUrl(String _webpageUrl) {
        // Example: a matching link ending in "/p?a=1" becomes "/p?a=1&s_guid=" plus the guid, and
        // one ending in "/p" gets "?s_guid=". The s_guid check is a plain substring test anywhere
        // in the link. Any exception, such as a parse error or a null host, is printed and the
        // link is returned unchanged; null input also comes back as null.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{_webpageUrl}, this, changeQuickRedirect, false, 41755, new Class[]{String.class});
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // An empty url means no rewrite happened, and the check at the end then keeps the original
        // link.
        String url = "";
        try {
            URI uri = new URI(_webpageUrl);
            String domain = uri.getHost();
            if (CTUtil.isCtripURL(_webpageUrl) && !domain.equalsIgnoreCase("t.cn") && !domain.equalsIgnoreCase("t.ctrip.cn")) {
                if (!_webpageUrl.contains("s_guid")) {
                    if (_webpageUrl.contains("?")) {
                        url = _webpageUrl + "&s_guid=" + getGuid();
                    } else {
                        url = _webpageUrl + "?s_guid=" + getGuid();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(url)) {
            _webpageUrl = url;
        }
        return _webpageUrl;
    }

    /**
     * 准备分享过程中需要的资源，如：1、文本文案格式化，2、分享图片下载保存 等
     */
    public void formatWithShareType(Context context, CTShare.CTShareType channel) {
        if (PatchProxy.proxy(new Object[]{context, channel}, this, changeQuickRedirect, false, 41749, new Class[]{Context.class, CTShare.CTShareType.class}).isSupported) {
            return;
        }
        // The link is appended with no separator: message "Look" and link L give "LookL". The
        // appended text comes from whatever message is set at call time.
        switch (channel) {
            case CTShareTypeCopy:
            case CTShareTypeEmail:
            case CTShareTypeOSMore:
            case CTShareTypeSinaWeibo:
            case CTShareTypeSMS:
            case CTShareTypeWeiboSuperGroup:
                if (!CTUtil.emptyOrNull(webpageUrl)) {
                    message += webpageUrl;
                }
                break;
        }

        // Email and SinaWeibo appear in both switches, so they get the appended link and the image
        // preparation. Copy, SMS, OSMore and any other channel fall to default and are reported as
        // needing no download.
        switch (channel) {
            case CTShareTypeEmail:
            case CTShareTypeQQ:
            case CTShareTypeQQZone:
            case CTShareTypeSinaWeibo:
            case CTShareTypeWeiboSuperGroup:
            case CTShareTypeWeixinCircle:
            case CTShareTypeWeixinFriend:
            case CTShareTypeBuildPic:
                //分享到微博时，如果是超级话题时，也需要下载图片
                fetchImageToDiskCache(context, channel);
                break;

            default:
                //其余渠道不需要处理图片分享，直接回调
                sendShareMessage(3);
                break;
        }
    }

    /**
     * Skips dismissing when the activity is null or finishing, and swallows any exception from
     * dismiss, so a late callback cannot crash on a closed screen.
     */
    private void dismissDialog(Activity ac, Dialog dialog) {
        if (PatchProxy.proxy(new Object[]{ac, dialog}, this, changeQuickRedirect, false, 41752, new Class[]{Activity.class, Dialog.class}).isSupported) {
            return;
        }
        if (ac != null && !ac.isFinishing() && dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
            }// 忽略关闭弹窗时的异常
        }
    }

    /**
     * Shows the dialog only while the activity is alive; the text argument is not passed to the
     * dialog.
     */
    private void showDialog(String message, Activity ac, Dialog dialog) {
        if (PatchProxy.proxy(new Object[]{message, ac, dialog}, this, changeQuickRedirect, false, 41753, new Class[]{String.class, Activity.class, Dialog.class}).isSupported) {
            return;
        }
        if (ac != null && !ac.isFinishing() && dialog != null) {
            try {
                dialog.show();
            } catch (Exception e) {
            }// 忽略显示弹窗时的异常
        }
    }

    /**
     * Branches are tried in order: the multi-image Weibo list, then an in-memory bitmap, then a
     * GIF URL, then any other image URL with a disk-cache check. With none of these it reports
     * status 3 at once. Context must be an Activity wherever a progress dialog is shown, because
     * it is cast for showDialog and dismissDialog.
     */
    public void fetchImageToDiskCache(final Context context, final CTShare.CTShareType sharetype) {
        if (PatchProxy.proxy(new Object[]{context, sharetype}, this, changeQuickRedirect, false, 41751, new Class[]{Context.class, CTShare.CTShareType.class}).isSupported) {
            return;
        }
        // Only Sina Weibo uses the image list; for every other channel a set list is ignored and
        // the single image path below is used.
        if (sharetype == CTShare.CTShareType.CTShareTypeSinaWeibo && getMultiImagesUrl() != null && getMultiImagesUrl().size() > 0) {
            final ProgressDialog dialog = new ProgressDialog(context, R.style.CtripProgressDialog);
            showDialog("加载中...", (Activity) context, dialog);
            List<String> multiImagesUrl = getMultiImagesUrl();
            final List<String> filterUrls;
            // At most nine images are downloaded; with 12 URLs only the first nine go to the
            // downloader. subList is a view over the caller's list, not a copy.
            if (multiImagesUrl.size() > 9) {
                filterUrls = multiImagesUrl.subList(0, 9);
            } else
                filterUrls = multiImagesUrl;
            CTShareFileDownloadManager.startDownloadImages(
                    filterUrls,//最多9张
                    sharetype,
                    new CTShareFileDownloadCallback() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void onResult(List<String> filePathList) {
                            if (PatchProxy.proxy(new Object[]{filePathList}, this, changeQuickRedirect, false, 41760, new Class[]{List.class}).isSupported) {
                                return;
                            }
                            dismissDialog((Activity) context, dialog);
                            // A null list means the download failed and yields status 2. Any
                            // non-null list, even an empty one, is stored and yields status 1.
                            if (filePathList != null) {
                                CTShareModel.this.multiImagesPath = filePathList;
                                sendShareMessage(1);
                            } else {
                                sendShareMessage(2);
                            }
                        }
                    });
        } else {
            // File paths below are built by appending the file name straight onto this root.
            final String shareRootPath = CTUtil.getShareRootPath(context);
            if (bitMap != null) {
                // A millisecond timestamp names a new file on every call, so bitmap files are
                // never reused. If saving fails, imageUrl keeps its old value and status 3 is
                // still sent.
                final String finalShareAbsolutePath = shareRootPath + "shareFileTemp_" + System.currentTimeMillis() + ".jpg";
                CTUtil.saveMyBitmap(finalShareAbsolutePath, bitMap);
                if (new File(finalShareAbsolutePath).exists()) {
                    setImageUrl(finalShareAbsolutePath);
                }
                sendShareMessage(3);
            } else if (!CTUtil.emptyOrNull(imageUrl)) {
                final ProgressDialog dialog = new ProgressDialog(context, R.style.CtripProgressDialog);
                //下载图片并保存到本地文件
                CTShareConfig.IShareConfigSource configSource = CTShareConfig.getInstance().getShareConfigSource();
                // GIFs are fetched as a file through fetchToDiskCache and show the dialog at once.
                // Other images load as a bitmap through loadBitmap, which shows the dialog only in
                // onLoadingStarted.
                if (imageUrl.endsWith(".gif")) {
                    showDialog("加载中...", (Activity) context, dialog);
                    configSource.fetchToDiskCache(imageUrl, new CTShareConfig.ImageDownloadListener() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void onSuccess(File file) {
                            if (PatchProxy.proxy(new Object[]{file}, this, changeQuickRedirect, false, 41761, new Class[]{File.class}).isSupported) {
                                return;
                            }
                            String absolutePath = file.getAbsolutePath();
                            // When the cached file decodes and ends in ".cnt", a JPEG copy is
                            // saved: "abc.cnt" becomes "shareFileTemp_abc.jpg", and an existing
                            // copy is reused. Otherwise the cache file's own path is used, even if
                            // it did not decode.
                            Bitmap b = BitmapFactory.decodeFile(absolutePath);
                            if(b != null) {
                                if (file.getName().endsWith(".cnt")) {
                                    absolutePath = shareRootPath + "shareFileTemp_" + file.getName().replace("cnt", "jpg");
                                    if (!new File(absolutePath).exists()) {
                                        CTUtil.saveMyBitmap(absolutePath, b);
                                    }
                                }
                            }
                            setImageUrl(absolutePath);
                            sendShareMessage(1);
                            dismissDialog((Activity) context, dialog);

                        }

                        @Override
                        public void onFail(Throwable e) {
                            if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 41762, new Class[]{Throwable.class}).isSupported) {
                                return;
                            }
                            sendShareMessage(2);
                            dismissDialog((Activity) context, dialog);
                        }
                    });
                } else {
                    // The file name comes from the md5 of the image URL, so a second share of the
                    // same URL finds the file and skips the download with status 3.
                    final String finalShareAbsolutePath = shareRootPath + "shareFileTemp_" + CTUtil.md5(imageUrl) + ".jpg";
                    if (!new File(finalShareAbsolutePath).exists()) {
                        configSource.loadBitmap(imageUrl, new CTShareConfig.ImageLoadListener() {
                            public static ChangeQuickRedirect changeQuickRedirect;

                            @Override
                            public void onLoadingStarted(String s, ImageView view) {
                                if (PatchProxy.proxy(new Object[]{s, view}, this, changeQuickRedirect, false, 41763, new Class[]{String.class, ImageView.class}).isSupported) {
                                    return;
                                }
                                showDialog("加载中...", (Activity) context, dialog);

                            }

                            @Override
                            public void onLoadingFailed(String s, ImageView view, Throwable e) {
                                if (PatchProxy.proxy(new Object[]{s, view, e}, this, changeQuickRedirect, false, 41764, new Class[]{String.class, ImageView.class, Throwable.class}).isSupported) {
                                    return;
                                }
                                // Clears the image so the share can go ahead without one.
                                setImageUrl(null);// 去除图片
                                sendShareMessage(2);
                                dismissDialog((Activity) context, dialog);
                            }

                            @Override
                            public void onLoadingComplete(String s, ImageView view, Bitmap b) {
                                if (PatchProxy.proxy(new Object[]{s, view, b}, this, changeQuickRedirect, false, 41765, new Class[]{String.class, ImageView.class, Bitmap.class}).isSupported) {
                                    return;
                                }
                                // A null bitmap still reports status 1 but leaves imageUrl as the
                                // remote URL.
                                if (b != null) {
                                    CTUtil.saveMyBitmap(finalShareAbsolutePath, b);
                                    if (new File(finalShareAbsolutePath).exists()) {
                                        setImageUrl(finalShareAbsolutePath);
                                    }
                                }
                                sendShareMessage(1);
                                dismissDialog((Activity) context, dialog);
                            }
                        });
                    } else {
                        setImageUrl(finalShareAbsolutePath);
                        sendShareMessage(3);
                    }
                }
            } else {
                sendShareMessage(3);
            }
        }
    }

    /**
     * 发送分享准备状态的消息：1 成功，2 失败，3 无需下载
     */
    private void sendShareMessage(int msg) {
        if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 41754, new Class[]{Integer.TYPE}).isSupported) {
            return;
        }
        // Carries the status code in arg1; the message is delivered on the handler's own thread,
        // not necessarily the one that sent it.
        Message message = mHandler.obtainMessage();
        message.arg1 = msg;
        message.sendToTarget();
    }

    public void setHandler(Handler mHandler) {
        this.mHandler = mHandler;
    }

    /**
     * Example: an existing "/d/x.cnt" is renamed and returned as "/d/x.jpg"; if the rename fails
     * the original path comes back. A path not ending in ".cnt" is returned as is. A null file, a
     * missing file or a directory is logged and gives an empty string.
     */
    public String getRenameFilePath(File _file) {
        Object[] file = {_file};
        PatchProxyResult proxy = PatchProxy.proxy(file, CTShareModel.this, CTShareModel.changeQuickRedirect, false, 41756, new Class[]{File.class});
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        if (!(_file == null || !_file.exists() || _file.isDirectory())) {
            String _filePath = _file.getAbsolutePath();
            if (_filePath.endsWith(".cnt")) {
                String changeEndFile = _filePath.replace("cnt", "jpg");
                File modifyFile = new File(changeEndFile);
                if (_file.renameTo(modifyFile)) {
                    return changeEndFile;
                }
            }
            return _filePath;
        }
        LogUtil.e("File does not exist: " + _file);
        return "";
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getWebpageUrl() {
        return webpageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * The download paths call this to replace a remote URL with a local file path, or with null
     * after a failed load.
     */
    public void setImageUrl(String _imageUrl) {
        this.imageUrl = _imageUrl;
    }

    public String getDialogKey() {
        return dialogKey;
    }

    public void setDialogKey(String dialogKey) {
        this.dialogKey = dialogKey;
    }

    public WeiboSuperGroupParams getSuperGroupParams() {
        return superGroupParams;
    }


    public void setSuperGroupParams(WeiboSuperGroupParams superGroupParams) {
        this.superGroupParams = superGroupParams;
    }


    public String getMiniProgramPath() {
        return miniProgramPath;
    }


    public String getMiniprogramType() {
        return miniprogramType;
    }

    public String getMiniProgramID() {
        return miniProgramID;
    }

    public void setTitle(String _title) {
        this.title = _title;
    }

    /**
     * Replaces the text; formatWithShareType appends the link to whatever text is set when it
     * runs.
     */
    public void setMessage(String _message) {
        this.message = _message;
    }

    /**
     * Unlike the constructors, this stores the link as given without going through handleUrl, so
     * no s_guid is added.
     */
    public void setWebpageUrl(String _h5URL) {
        this.webpageUrl = _h5URL;
    }

    @Override
    public String toString() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 41747, new Class[0]);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // The bitmap is shown through its own toString, not its pixel content.
        return "CTShareModel" + " title:" + title + " message:" + message + " webpageUrl:" + webpageUrl + " imageUrl:" + imageUrl + " bitmap:" + bitMap;
    }

}
