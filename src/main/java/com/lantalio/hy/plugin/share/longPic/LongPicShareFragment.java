/*
 * Shows a long picture given as HTML in a WebView and lets the user share the rendered image to
 * WeChat friends or timeline, or save it to the gallery. onActivityCreated reads longPicHtml and
 * hybridID from the base bundle and pads the layout for the status bar or notch. It then loads the
 * HTML, shows the WeChat buttons only when WeChat is installed, and registers a share-result
 * receiver. A click captures the WebView as a bitmap, saves it in the background, hands it to
 * SharedInfoHelper, then qBackForResult returns a type code to the caller and finishes the
 * activity.
 */
package com.lantalio.hy.plugin.share.longPic;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lantalio.asm.dispatcher.QASMDispatcher;
import com.lantalio.atom.share.ShareLogUtils;
import com.lantalio.atom.share.weixin.WeChatUtil;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.hy.base.R;
import com.lantalio.hy.util.BitmapUtils;
import com.lantalio.hy.util.DisplayUtils;
import com.lantalio.hy.util.PackageUtils;
import com.lantalio.hy.util.PermissionUtil;
import com.lantalio.tools.ImmersiveStatusBarUtils;
import com.lantalio.tools.ToastCompat;
import com.lantalio.tools.permission.QPermissions;

/**
 * 长图分享选择界面,提供 好友分享、朋友圈分享、微博分享、保存相片四个功能模块。
 * 传递进来的参数有一个必须的为longPicHtml,关于长图的html源码
 *
 */
public class LongPicShareFragment extends LongPicShareBaseFragment {

    private static final String SINA = "com.sina.weibo";

    /**
     * View references filled by initView from the inflated layout. They are null until
     * onCreateView has run.
     */
    private LocalWebView long_picture_webView;
    private IconView long_picture_close;
    private LinearLayout long_picture_share_friend;
    private LinearLayout long_picture_share_circle;
    private LinearLayout long_picture_share_sina;
    private LinearLayout long_picture_share_save;
    private RelativeLayout rl_share_layout;
    /**
     * Created in onActivityCreated with the hybridID. Every share path uses it, including the
     * background gallery save.
     */
    private SharedInfoHelper mSharedInfoHelper;
    /**
     * Host activity cached in onActivityCreated. SavePictureAsyncTask reads it from its background
     * thread.
     */
    private Activity mContext;

    /**
     * Set only at the end of onActivityCreated, so an early return leaves it null and onDestroy
     * then skips unregistering.
     */
    private CashBackShareBroadcastReceiver receiver;
    public static final String TAG = "VacationLongPicShareFragment";


    /**
     * 分享结果的回调广播
     *
     */
    class CashBackShareBroadcastReceiver extends BroadcastReceiver {
        public final String BROADCAST_SHARE_CHANNEL = "SHARE_CHANNEL";
        public final String BROADCAST_SHARE_RESULT = "SHARE_RESULT";
        public final String CHANNEL_KEY_WXFRIEND = "wxFriend";
        public final String CHANNEL_KEY_WXTIMELINE = "wxTimeLine";

        @Override
        public void onReceive(Context context, Intent data) {

            // A broadcast without a channel is treated as the default channel, which matches
            // neither WeChat key.
            String channel = data.getStringExtra(BROADCAST_SHARE_CHANNEL);
            if (channel == null) {
                channel = "普通"; // 默认渠道
            }

            // 未带结果时默认按失败处理
            int result = data.getIntExtra(BROADCAST_SHARE_RESULT, 1);

            // A result of 0 means success, and only the two WeChat channels close the page. Any
            // other value, including the default of 1 when the extra is missing, shows the failure
            // toast instead.
            if (result == 0) {
                //微信分享成功后关闭页面
                if (channel.equals(CHANNEL_KEY_WXFRIEND) ||
                        channel.equals(CHANNEL_KEY_WXTIMELINE)) {
                    getActivity().finish();
                }
            } else {
                Toast mToast = Toast.makeText(getActivity(), "分享失败", Toast.LENGTH_SHORT);
                ToastCompat.showToast(mToast);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must run before any WebView is created so the whole document is drawn, not only the
        // visible part. The later bitmap capture then covers the full long picture.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            android.webkit.WebView.enableSlowWholeDocumentDraw();
        }
        return onCreateViewWithTitleBar(inflater, R.layout.pub_hy_fragment_long_picture_share);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mContext = getActivity();
        if(mContext == null) {
            return ;
        }

        // Undoes the white background and offset that super.onActivityCreated just applied, so
        // this call has to come after super.
        ImmersiveStatusBarUtils.removeStatusBarBgColorAndOffset(mContext);

        /**
         * 适配刘海屏
         */
        // 沉浸式状态栏
        if(ImmersiveStatusBarUtils.isNeedImmersive(getContext())){
            // With a notch, the second value from getNotchSize becomes the top padding. Otherwise
            // the status bar height is used, so content is not drawn under either.
            if(DisplayUtils.hasNotchInScreen(getContext())) {
                int[] notchParams = DisplayUtils.getNotchSize(getContext());
                rl_share_layout.setPadding(0, notchParams[1], 0, 0);
            }else{
                int statusBarHeight = ImmersiveStatusBarUtils.getStatusBarHeight(getContext());
                rl_share_layout.setPadding(0, statusBarHeight, 0, 0);
            }
        }

        String longPicHtml = myBundle.getString("longPicHtml");
        // Listeners and the helper are set up before the empty-HTML check, so they also exist on
        // the early-finish path.
        initEvent();
        mSharedInfoHelper = new SharedInfoHelper();
        String hybridID = myBundle.getString("hybridID");
        mSharedInfoHelper.setHybridId(hybridID);

        // Both a missing key (null) and an empty string close the screen with a toast.
        if (TextUtils.isEmpty(longPicHtml)) {
            showToast("获取长图失败");
            getActivity().finish();
            return;
        }

        WebSettings ws = long_picture_webView.getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setSupportZoom(true);
        long_picture_webView.requestFocusFromTouch();
        long_picture_webView.setDrawingCacheEnabled(true);
        // Link clicks stay inside this WebView. Returning true skips the default handling, and the
        // URL is loaded through the dispatched loadUrl call instead.
        QASMDispatcher.dispatchVirtualMethod(long_picture_webView, new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                QASMDispatcher.dispatchVirtualMethod(view, url, "android.webkit.WebView|loadUrl|[java.lang.String]|void|0");
                return true;
            }
        }, "com.lantalio.hy.plugin.share.longPic.LocalWebView|setWebViewClient|[android.webkit.WebViewClient]|void|0");

        // Loads the HTML string with a null base URL and null history URL, MIME type text/html and
        // utf-8 encoding.
        QASMDispatcher.dispatchVirtualMethod(long_picture_webView,null, longPicHtml, "text/html", "utf-8",null,
          "com.lantalio.hy.plugin.share.longPic.LocalWebView|loadDataWithBaseURL|[java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String]|void|0");
        if (PackageUtils.isAppInstalled(mContext, SINA)) {
            long_picture_share_sina.setVisibility(View.GONE);
        } else {
            long_picture_share_sina.setVisibility(View.GONE);
        }

        // Both WeChat entries appear only when WeChat is installed. Otherwise only saving and
        // closing stay reachable.
        if (WeChatUtil.hasInstallWeixin(mContext)) {
            long_picture_share_friend.setVisibility(View.VISIBLE);
            long_picture_share_circle.setVisibility(View.VISIBLE);
        } else {
            long_picture_share_friend.setVisibility(View.GONE);
            long_picture_share_circle.setVisibility(View.GONE);
        }

        receiver = new CashBackShareBroadcastReceiver();
        // Registered on the host activity, so onDestroy must unregister it from getActivity as
        // well.
        getActivity().registerReceiver(receiver, new IntentFilter());
    }

    @Override
    protected void initView(View v) {
        rl_share_layout = (RelativeLayout) v.findViewById(R.id.pub_hy_rl_share_layout);
        // The layout must declare LocalWebView and IconView for these ids, or the casts throw
        // ClassCastException.
        long_picture_webView = (LocalWebView) v.findViewById(R.id.pub_hy_long_picture_webView);
        long_picture_close = (IconView) v.findViewById(R.id.pub_hy_long_picture_close);
        long_picture_share_friend = (LinearLayout) v.findViewById(R.id.pub_hy_long_picture_share_friend);
        long_picture_share_circle = (LinearLayout) v.findViewById(R.id.pub_hy_long_picture_share_circle);
        long_picture_share_sina = (LinearLayout) v.findViewById(R.id.pub_hy_long_picture_share_sina);
        long_picture_share_save = (LinearLayout) v.findViewById(R.id.pub_hy_long_picture_share_save);
    }

    private void initEvent() {
        // All five views route to this fragment's onClick, which tells them apart by view id.
        long_picture_share_friend.setOnClickListener(new QOnClickListener(this));
        long_picture_share_circle.setOnClickListener(new QOnClickListener(this));
        long_picture_share_sina.setOnClickListener(new QOnClickListener(this));
        long_picture_share_save.setOnClickListener(new QOnClickListener(this));
        long_picture_close.setOnClickListener(new QOnClickListener(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
        }
    }

    @Override
    public void onClick(View view) {
        QASMDispatcher.dispatchVirtualMethod(this, view,
                "android.view.View$OnClickListener|onClick|[android.view.View]|void|1");
        Bundle bun = new Bundle();
        // Each branch reports a code to the caller: friend 0, timeline 1, weibo 2, save 3. Saving
        // passes -1 to saveAndSharePic so that it reaches the default case.
        int id = view.getId();
        if (id == R.id.pub_hy_long_picture_share_friend) { // 分享到微信好友
            saveAndSharePic(0);
            bun.putInt("type", 0);
            // The activity finishes right after the share call starts, so share results arrive
            // only while the receiver is still registered.
            qBackForResult(bun);
        } else if (id == R.id.pub_hy_long_picture_share_circle) { // 分享到微信朋友圈
            saveAndSharePic(1);
            bun.putInt("type", 1);
            qBackForResult(bun);
        } else if (id == R.id.pub_hy_long_picture_share_sina) { // 分享到新浪微博
            saveAndSharePic(2);
            bun.putInt("type", 2);
            qBackForResult(bun);
        } else if (id == R.id.pub_hy_long_picture_share_save) {
            // Without storage permission the tap only asks for it and returns no result. The user
            // has to tap save again after granting it.
            if (!PermissionUtil.hasStoragePermission()) {
                showToast("请您开启读取SD卡的权限");
                QPermissions.requestPermissions(getActivity(), true, 0, PermissionUtil.getStoragePermission());
            } else {
                saveAndSharePic(-1);
                bun.putInt("type", 3);
                qBackForResult(bun);
            }
        } else if (id == R.id.pub_hy_long_picture_close) {
            getActivity().finish();
        }

    }

    // type = 0;来自微信好友； type = 1;来自微信朋友圈；type = 2;来自新浪微博；其他为保存到相册
    private void saveAndSharePic(final int type) {
        // The capture depends on the whole-document drawing enabled in onCreateView. A null bitmap
        // gives a toast and a log entry with the hybridID, and no result is returned.
        Bitmap bit = BitmapUtils.captureScreenforRecord((WebView) long_picture_webView);
        if (bit == null) {
            showToast("操作失败，请重试");
            ShareLogUtils.fetchImgFailLog("com.lantalio.hy.plugin.share.longPic.LongPicShareFragment.saveAndSharePic" +
                    ".captureScreenforRecord", myBundle.getString("hybridID"), "", "BitmapUtils.captureScreenforRecord失败");
        } else {
            // The gallery save starts before the switch, so it runs for every type. A picture
            // shared to WeChat is therefore also written to the gallery.
            SavePictureAsyncTask mAsyncTask = new SavePictureAsyncTask();
            mAsyncTask.execute(bit);
            // For example, type -1 falls to default and only shows the toast, because the task
            // above does the saving. The toast can appear before that save has finished.
            switch (type) {
                case 0:
                    // 分享给微信好友
                    mSharedInfoHelper.shareBigImg2WX(mContext, bit, true, null);
                    break;
                case 1:
                    // 分享到微信朋友圈
                    mSharedInfoHelper.shareBigImg2WX(mContext, bit, false, null);
                    break;
                case 2:
                    // 分享到新浪微博
                    mSharedInfoHelper.shareBigImgToSina(mContext, bit, null);
                    break;
                default:
                    // 保存相片到本地
                    showToast("已保存到相册");
                    break;
            }
        }

    }

    /**
     * Extras are added only for a non-null bundle. Setting the result and finishing happen only
     * while the fragment is attached, so a detached fragment returns nothing.
     */
    private void qBackForResult(Bundle result) {
        Intent intent = new Intent();
        if (result != null) {
            intent.putExtras(result);
        }
        if (isAdded()) {
            getActivity().setResult(RESULT_OK, intent);
            getActivity().finish();
        }
    }

    class SavePictureAsyncTask extends AsyncTask<Object, Integer, Void> {
        @Override
        protected Void doInBackground(Object... params) {
            // Guards against execute being called without a bitmap. Only the first parameter is
            // used.
            if (params != null && params.length > 0) {
                Bitmap bit = (Bitmap) params[0];
                mSharedInfoHelper.share2Gallery(mContext, bit, null);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
        }

    }

    @Override
    public boolean onBackPressed() {
        // The WebView is destroyed before the base back handling runs.
        QASMDispatcher.dispatchVirtualMethod(long_picture_webView, "com.lantalio.hy.plugin.share.longPic.LocalWebView|destroy|[]|void|0");
        return super.onBackPressed();
    }
}
