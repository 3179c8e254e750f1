/*
 * Presents a bottom sheet of share targets found among activities that accept a plain-text
 * ACTION_SEND intent, and hands the chosen one to a helper class named in the launch bundle.
 * onCreate creates that helper by reflection and lets it parse the bundle. loadShareChannels then
 * builds the ordered list: keyword matches from ShareConstent first, an optional timeline entry,
 * then leftover targets, with an optional keyword filter last. onItemClick passes the chosen
 * channel, parsedParams and the same shareIntent to the helper, while back, cancel and the finish
 * view all go through dismiss, which plays the exit slide, finishes when it ends and logs a cancel
 * callback.
 */
package com.lantalio.atom.share;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.asm.dispatcher.QASMDispatcher;
import com.lantalio.atom.share.comm.ShareHelper;
import com.lantalio.atom.share.weixin.WeChatUtil;
import com.lantalio.tools.ArrayUtils;
import com.lantalio.tools.log.QLog;
import com.lantalio.tools.log.UELog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ShareActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    /**
     * Bundle key for a Class implementing IShareActivityHelper; without it helper stays null and
     * taps on channels are only logged.
     */
    public static final String KEY_PROCESS_CLASS = "key_process_class";
    /**
     * The mere presence of this key turns on the filter at the end of loadShareChannels.
     */
    public static final String KEY_CUSTOM_MADE = "key_custom_made";

    /**
     * Channel codes stored in ShareChannel.shareChannel; COMMONS, the default, marks a target with
     * no special handling, and exchangeShareCodeToShareChannel turns the others into string tags.
     */
    public static final int SHARE_CHANNEL_COMMONS = 0;
    public static final int SHARE_CHANNEL_WECHAT_FRIENDS = 1;
    public static final int SHARE_CHANNEL_WECHAT_TIMELINE = 2;
    public static final int SHARE_CHANNEL_MMS = 3;
    public static final int SHARE_CHANNEL_MAIL = 12;
    public static final int SHARE_CHANNEL_QQ = 14;
    public static final int SHARE_CHANNEL_QZONE = 15;
    public static final int SHARE_CHANNEL_WEIBO_SINA = 11;
    public static final int SHARE_CHANNEL_WEIBO_TENCENT = 10;
    public static final int SHARE_CHANNEL_QUNAR_IM = 87;

    private GridView shareGrid;
    private Intent shareIntent;
    private IShareActivityHelper helper;
    private HashMap<String, Object> parsedParams;
    /**
     * Read only when KEY_PROCESS_CLASS is present; true selects the web ordering list and keeps
     * leftover targets out of the grid.
     */
    private boolean isShareWeb = false;

    private LinearLayout shareContainer;
    private LinearLayout backgroundRoot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.atom_share_share);

        if (Build.VERSION.SDK_INT >= 11) {
            // Touches outside the window then finish the activity directly, skipping dismiss, its
            // exit animation and its cancel log.
            setFinishOnTouchOutside(true);
        }

        if (myBundle.containsKey(KEY_PROCESS_CLASS)) {
            try {
                isShareWeb = myBundle.containsKey(ShareConstent.BUNDLE_KEY_SHAREWEB);
                Serializable processClass = myBundle.getSerializable(KEY_PROCESS_CLASS);
                if (processClass instanceof Class
                        && IShareActivityHelper.class.isAssignableFrom((Class<?>) processClass)) {
                    // The helper needs an accessible no-argument constructor; instantiation or
                    // parse failures are logged and leave helper or parsedParams null.
                    helper = ((Class<? extends IShareActivityHelper>) processClass).newInstance();
                    parsedParams = helper.parse(myBundle);
                }
            } catch (Exception e) {
                QLog.e(e);
            }
        }

        shareContainer = (LinearLayout) findViewById(R.id.atom_share_main);
        TextView cancelBtn = (TextView) findViewById(R.id.atom_share_main_cancel);
        shareGrid = (GridView) findViewById(android.R.id.list);
        backgroundRoot = (LinearLayout) findViewById(R.id.atom_share_main_bg_root);

        findViewById(R.id.atom_share_main_finish).setOnClickListener(this);
        cancelBtn.setOnClickListener(this);

        // Runs after the grid view is looked up, because loadShareChannels sets the grid's
        // adapter.
        loadShareChannels();
        playEnterAnimation();
    }

    class ChannelAdapter extends ArrayAdapter<ShareChannel> {
        ChannelAdapter(Context context, List<ShareChannel> channels) {
            super(context, R.layout.atom_share_row, channels);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Row views are recycled; the label is set on each bind, the icon only when the
            // channel has one.
            if (convertView == null) {
                convertView = createItemView(parent);
            }

            TextView tx = (TextView) convertView.findViewById(android.R.id.text1);
            ImageView img = (ImageView) convertView.findViewById(android.R.id.icon);
            if (getItem(position).drawable != null) {
                img.setImageDrawable(getItem(position).drawable);
            }
            tx.setText(getItem(position).lable);
            return convertView;
        }

        private View createItemView(ViewGroup parent) {
            return ShareActivity.this.getLayoutInflater().inflate(R.layout.atom_share_row, parent, false);
        }
    }

    /**
     * One grid entry: display label, the target activity's package and class, its icon and a
     * channel code; entries built by hand, such as the timeline one, have no package or class.
     */
    public static class ShareChannel implements Serializable {
        public String lable;
        public String packageName;
        public String clsName;
        public Drawable drawable;
        public int shareChannel = 0;

        public ShareChannel() {
        }

        public ShareChannel(PackageManager pm, ResolveInfo r) {
            resetContent(pm, r);
        }

        /**
         * Fills every field except shareChannel from the resolved activity, so a code set by the
         * caller before a reset survives it.
         */
        public void resetContent(PackageManager pm, ResolveInfo r) {
            // 去除标签名称中的动词
            lable = r.loadLabel(pm).toString().replace("分享到", "").replace("添加到", "").replace("发送给", "");
            packageName = r.activityInfo.packageName;
            clsName = r.activityInfo.name;
            drawable = r.loadIcon(pm);
        }

        public static String exchangeShareCodeToShareChannel(final int shareChannel) {
            // Codes without a case, COMMONS included, map to the empty string; for example 3 gives
            // mms and 0 gives an empty string.
            String channel = "";
            switch (shareChannel) {
                case SHARE_CHANNEL_WECHAT_FRIENDS:
                    channel = "wxFriend";
                    break;
                case SHARE_CHANNEL_WECHAT_TIMELINE:
                    channel = "wxTimeLine";
                    break;
                case SHARE_CHANNEL_MAIL:
                    channel = "mail";
                    break;
                case SHARE_CHANNEL_MMS:
                    channel = "mms";
                    break;
                case SHARE_CHANNEL_QZONE:
                    channel = "QZone";
                    break;
                case SHARE_CHANNEL_WEIBO_SINA:
                    channel = "sinaWeibo";
                    break;
                case SHARE_CHANNEL_WEIBO_TENCENT:
                    channel = "tencentWeibo";
                    break;
                case SHARE_CHANNEL_QQ:
                    channel = "mobileqq";
                    break;
                case SHARE_CHANNEL_QUNAR_IM:
                    channel = "qunar";
                    break;
            }
            return channel;
        }
    }

    private void loadShareChannels() {
        PackageManager pm = getPackageManager();

        // Kept in a field because onItemClick hands this same intent to the helper.
        shareIntent = new Intent(Intent.ACTION_SEND, null);
        shareIntent.setType("text/plain");

        final List<ResolveInfo> resolveInfos = pm.queryIntentActivities(shareIntent, 0);

        // Entries without activityInfo are removed first, since the matching below reads
        // activityInfo names directly.
        Iterator<ResolveInfo> iter = resolveInfos.iterator();
        while (iter.hasNext()) {
            ResolveInfo ri = iter.next();
            if (ri != null && ri.activityInfo != null) {
                QLog.e("pkgName = " + ri.activityInfo.packageName + ", name = " + ri.activityInfo.name);
            } else {
                iter.remove();
            }
        }

        final ArrayList<ShareChannel> shareList = new ArrayList<ShareChannel>(resolveInfos.size());

        ArrayList<String> sortArrList = new ArrayList<String>(Arrays.asList(ShareConstent.sortArr));

        // Web shares use a separate ordering list.
        if (isShareWeb) {
            sortArrList = new ArrayList<String>(Arrays.asList(ShareConstent.sortArr4Web));
        }

        // 按顺序添加列表
        for (int k = sortArrList.size() - 1; k > -1; k--) {
            // Keywords are walked from last to first and each match is inserted at index 0, so the
            // list ends in keyword order: for keywords a, b, c it grows [c], then [b, c], then [a,
            // b, c]. A keyword with no matching target adds nothing.
            for (int i = 0; i < resolveInfos.size(); i++) {
                ResolveInfo r = resolveInfos.get(i);
                // A keyword matches when it appears anywhere in the activity's class or package
                // name; only the first remaining match is taken per keyword.
                if ((r.activityInfo.name).contains(sortArrList.get(k))
                        || (r.activityInfo.packageName).contains(sortArrList
                        .get(k))) {
                    // The matched target is removed so it cannot match another keyword or reappear
                    // among the leftover targets.
                    resolveInfos.remove(r);
                    ShareChannel s = new ShareChannel(pm, r);
                    String shareCode = sortArrList.get(k);
                    if ("mms".equals(shareCode)) {
                        s.shareChannel = SHARE_CHANNEL_MMS;
                    } else if ("mail".equals(shareCode)) {
                        s.shareChannel = SHARE_CHANNEL_MAIL;
                    } else if ("QZonePublishMoodActivity".equals(shareCode)) {
                        s.shareChannel = SHARE_CHANNEL_QZONE;
                    } else if ("JumpActivity".equals(shareCode)) {
                        s.shareChannel = SHARE_CHANNEL_QQ;
                    } else if("TencentWeiboIntent".equals(shareCode)) {
                        s.shareChannel = SHARE_CHANNEL_WEIBO_TENCENT;
                    } else if ("com.sina.weibo".equals(shareCode)) {
                        // This keyword swaps in a resolve info found by ShareHelper; when none is
                        // found, the matched target, already removed, is not added and the scan
                        // moves on within the same keyword.
                        ResolveInfo sr = ShareHelper.getSinaResolveInfo(
                                this, shareIntent);
                        if (sr == null){
                            continue;
                        }
                        s.shareChannel = SHARE_CHANNEL_WEIBO_SINA;
                        s.resetContent(pm, sr);
                    }
                    // 排序中第一位的渠道作为微信好友，并换成微信图标
                    if (k == 0) {
                        // The first keyword's entry always becomes the friends channel with the
                        // bundled icon, overriding any code set above.
                        s.shareChannel = SHARE_CHANNEL_WECHAT_FRIENDS;
                        s.drawable = getResources().getDrawable(R.drawable.atom_share_wechat);
                    }
                    shareList.add(0, s);
                    break;
                }
            }
        }

        // 如果安装了微信，并且支持分享朋友圈，那么就添加一个按钮，点击之后直接使用微信进行分享到朋友圈。
        if (WeChatUtil.hasInstallWeixin(this) && WeChatUtil.isSupportTimeLine(this)) {
            // The timeline entry needs an installed app that supports it and the ordering list
            // itself holding its label; it goes second, behind the first keyword entry, or first
            // in an empty list.
            if (sortArrList.contains("朋友圈")) {
                ShareChannel s = new ShareChannel();
                s.lable = "朋友圈";
                s.drawable = getResources().getDrawable(R.drawable.atom_share_wechart_friend);
                s.shareChannel = SHARE_CHANNEL_WECHAT_TIMELINE;
                shareList.add(shareList.size() > 0 ? 1 : 0, // 列表非空时插到第二位，否则插到第一位
                        s);
            }
        }

        // Leftover targets follow only for non-web shares: one package is skipped, the app's own
        // dispatcher proxy activity moves to the front as the IM channel, its home proxy is
        // dropped, and the rest append in query order.
        if (!ArrayUtils.isEmpty(resolveInfos) && !isShareWeb) { // 其他的分享
            for (ResolveInfo r : resolveInfos) {
                if (!"com.tencent.qqpimsecure"
                        .equalsIgnoreCase(r.activityInfo.packageName)) {
                    if ("com.lantalio.dispatcher.DispatcherProxyActivity"
                            .equals(r.activityInfo.name)) // 应用内分享一律作为IM渠道放到最前
                    {
                        ShareChannel qs = new ShareChannel(pm, r);
                        qs.shareChannel = SHARE_CHANNEL_QUNAR_IM;
                        shareList.add(0, qs);
                    } else if (!"com.lantalio.dispatcher.DispatcherProxyHomeActivity"
                            .equals(r.activityInfo.name)) {
                        shareList.add(new ShareChannel(pm, r));
                    }

                }
            }
        }

        // 针对需要过滤的情况
        if (myBundle.containsKey(KEY_CUSTOM_MADE)) {
            // Keeps only channels whose package or class name contains one of
            // ShareConstent.appSortArr, or, for hand-built entries with neither, whose label does;
            // list order is kept and the break stops a channel being added twice.
            final ArrayList<String> appSortArrList = new ArrayList<String>(
                    Arrays.asList(ShareConstent.appSortArr));
            final ArrayList<ShareChannel> appCustomList = new ArrayList<ShareChannel>(
                    resolveInfos.size());
            for (ShareChannel s : shareList) {
                String pkgName = s.packageName;
                String name = s.clsName;
                String label = s.lable;
                QLog.d("app_custom_made: pkgName = " + pkgName + ", name = " + name);
                if (!ArrayUtils.isEmpty(appSortArrList)) {
                    for (int i = 0; i < appSortArrList.size(); i++) {
                        QLog.d("app_custom_made: appKeyword = "
                                + appSortArrList.get(i));
                        if (TextUtils.isEmpty(pkgName)
                                && TextUtils.isEmpty(name)) {
                            if (!TextUtils.isEmpty(label)
                                    && label.contains(appSortArrList.get(i))) {
                                appCustomList.add(s);
                                break;
                            }
                        } else if (pkgName.contains(appSortArrList.get(i))
                                || name.contains(appSortArrList.get(i))) {
                            appCustomList.add(s);
                            break;
                        }
                    }
                }
                QLog.d("app_custom_made: appCustomList_size", appCustomList.size());
            }
            // The filtered list replaces the full one in place before the adapter wraps it.
            shareList.clear();
            shareList.addAll(appCustomList);
            QLog.d("app_custom_made: newList_size ", shareList.size());
        }

        shareGrid.setAdapter(new ChannelAdapter(ShareActivity.this, shareList));
        shareGrid.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View arg1, int position,
            long arg3) {
        QASMDispatcher.dispatchVirtualMethod(this, parent, arg1, Integer.valueOf(position), Long.valueOf(arg3),
                "android.widget.AdapterView$OnItemClickListener|onItemClick|[android.widget.AdapterView, android.view.View, int, long]|void|1");
        // The item is read back from the adapter by position; the cast holds because the grid only
        // gets a ChannelAdapter.
        @SuppressWarnings("unchecked")
        ShareChannel share = ((ArrayAdapter<ShareChannel>) parent.getAdapter())
                .getItem(position);
        new UELog(this).log("ShareActivity", share.lable);
        // Nothing here closes the sheet; the helper receives this activity along with the channel,
        // position, parsed params and shareIntent.
        if (helper != null) {
            helper.onItemClick(share, position, parsedParams, shareIntent, this);
        }
    }

    @Override
    public void onClick(View v) {
        QASMDispatcher.dispatchVirtualMethod(this, v,
                "android.view.View$OnClickListener|onClick|[android.view.View]|void|1");
        int id = v.getId();
        // Both the outer finish area and the cancel button take the animated dismiss.
        if (id == R.id.atom_share_main_finish
                || id == R.id.atom_share_main_cancel) {
            dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // Back uses the same animated dismiss instead of an immediate finish.
        dismiss();
    }

    /**
     * 包含进入动画
     */
    private void playEnterAnimation() {
        // Skipped if the container already holds a started animation.
        if (shareContainer.getAnimation() != null
                && shareContainer.getAnimation().hasStarted()) {
            return;
        } else {
            // The sheet slides up from one of its own heights below into place over 200 ms while
            // the background fades in.
            TranslateAnimation entryTranslateAnimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
                    0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
            entryTranslateAnimation.setDuration(200);
            shareContainer.startAnimation(entryTranslateAnimation);

            AlphaAnimation entryAlphaAnimation = new AlphaAnimation(0.0f, 1.0f);
            entryAlphaAnimation.setDuration(200);
            backgroundRoot.startAnimation(entryAlphaAnimation);
        }
    }

    /**
     * 包含退出动画
     */
    private void playExitAnimation() {
        // A started animation still held by the container makes this a no-op, so repeated dismiss
        // calls during the exit slide do not restart it.
        if (shareContainer.getAnimation() != null
                && shareContainer.getAnimation().hasStarted()) {
            return;
        } else {
            // Reverse of the enter slide: from its place down by the sheet's own height in 200 ms.
            TranslateAnimation exitTranslateAnimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
                    0, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 1);
            exitTranslateAnimation.setDuration(200);
            shareContainer.startAnimation(exitTranslateAnimation);
            exitTranslateAnimation
                    .setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // The activity closes only when the slide ends, with the default
                            // transition turned off because the slide already played; the guard
                            // skips this if the activity is already closing or destroyed.
                            if (!isFinishing() && !isDestroyed()) {
                                finish();
                                overridePendingTransition(0, 0);
                            }
                        }
                    });

            AlphaAnimation exitAlphaAnimation = new AlphaAnimation(1.0f, 0.0f);
            exitAlphaAnimation.setDuration(200);
            backgroundRoot.startAnimation(exitAlphaAnimation);
            exitAlphaAnimation
                    .setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation arg0) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation arg0) {

                        }

                        @Override
                        public void onAnimationEnd(Animation arg0) {
                            // The faded background is hidden once its fade ends.
                            backgroundRoot.setVisibility(View.GONE);
                        }
                    });
        }
    }

    /**
     * Logs the cancel callback with status 2 and the bundle's hybridID on every call, even when
     * the exit animation is skipped because one is already running.
     */
    private void dismiss() {
        playExitAnimation();
        // 用户取消分享，上报取消的回调日志
        ShareLogUtils.shareCallbackLog(myBundle.getString("hybridID"), "",
                2, "");
    }
}
