/*
 * Shows a promotion share sheet. It reads a PromotionShareInfo, an optional image byte array and a
 * hybrid id from the fragment bundle, fills a header card, and lists installed ACTION_SEND targets
 * that match the promotion's channel keys. Channel keys arrive as numeric ids, which getShareKey
 * turns into substrings. loadChannels matches those substrings against resolved activities in the
 * order of ShareConstent.appSortArr, then adds a timeline entry and dispatcher entries. A grid tap
 * fetches the card background bitmap. shareViaChannel then sends through WeChatUtil for ids 0 and
 * 1, or through an explicit intent for any other id, recycles both bitmaps and finishes the
 * activity. Text shares reuse the intent stored by loadChannels, so loadChannels must run before
 * any tap.
 */
package com.lantalio.atom.share;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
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
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lantalio.asm.dispatcher.QASMDispatcher;
import com.lantalio.atom.share.comm.ShareHelper;
import com.lantalio.atom.share.comm.model.PromotionShareInfo;
import com.lantalio.atom.share.screenshot.MakeBitmapTools;
import com.lantalio.atom.share.view.LimitedSizeLinearLayout;
import com.lantalio.atom.share.weixin.WeChatUtil;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.core.basectx.fragment.QFragment;
import com.lantalio.tools.ArrayUtils;
import com.lantalio.tools.ToastCompat;
import com.lantalio.tools.log.QLog;
import com.lantalio.tools.log.UELog;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 通道分享
 */
public class ChannelPromoShareFragment extends QFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Channel ids. The same numbers appear as strings in PromotionShareInfo.key, which
     * onCreateView parses and passes to getShareKey, and sendShareResult maps them to labels
     * through getChannelLabel.
     */
    public final static int SHARE_CHANNEL_WECHAT_FRIENDS = 0;
    public final static int SHARE_CHANNEL_WECHAT_TIMELINE = 1;
    public final static int SHARE_CHANNEL_WEIBO_SINA = 2;
    public final static int SHARE_CHANNEL_WEIBO_TENCENT = 3;
    public final static int SHARE_CHANNEL_QQ = 4;
    public final static int SHARE_CHANNEL_QZONE = 5;
    public final static int SHARE_CHANNEL_WECHAT_ADDFAVORITEUI = 6;
    public final static int SHARE_CHANNEL_ALIPAY = 7;
    public final static int SHARE_CHANNEL_MMS = 8;
    public final static int SHARE_CHANNEL_MAIL = 9;
    public static final int SHARE_CHANNEL_QUNAR_IM = 10;

    /**
     * Result code broadcast from onBackPressed; getChannelLabel has no case for the paired channel
     * -1, so it falls to its default label.
     */
    public static final int SHARE_CANCEL = -1;

    /**
     * Text/plain ACTION_SEND intent created in loadChannels, used for the package query and later
     * filled with text extras and a component in the text branch of shareViaChannel.
     */
    private Intent shareIntent;

    private GridView channelGrid;
    private SimpleDraweeView shareImage;
    private LinearLayout rootLayout;
    private LimitedSizeLinearLayout limitedLayout;

    /**
     * Holds the PromotionShareInfo under "promotionShareInfo" and, when non-empty, the card
     * background URL under BUNDLE_KEY_SHARECARDBMP_URL; onItemClick and shareViaChannel read both
     * back.
     */
    private HashMap<String, Object> extras = new HashMap<>();

    /**
     * Match substrings built from info.key by getShareKey; stays null when the bundle has no
     * promotionShareInfo, which leaves loadChannels without filtered channels.
     */
    String[] shareKeys = null;
    /**
     * Decoded from the bundle's "bitmapByte"; when present and not recycled, every channel shares
     * this image instead of a card or text.
     */
    Bitmap shareBitmap = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.atom_share_fragment_channel_promo, container, false);
        // Lets a touch outside the window finish the host activity; the call exists only from API
        // 11.
        if (Build.VERSION.SDK_INT >= 11) {
            getActivity().setFinishOnTouchOutside(true);
        }

        TextView title = (TextView) v.findViewById(R.id.atom_share_head);
        TextView cancel = (TextView) v.findViewById(R.id.atom_share_promo_cancel);
        shareImage = (SimpleDraweeView) v.findViewById(R.id.atom_share_img);
        TextView content = (TextView) v.findViewById(R.id.atom_share_content);
        rootLayout = (LinearLayout) v.findViewById(R.id.atom_share_ll_root);
        limitedLayout = (LimitedSizeLinearLayout) v.findViewById(R.id.atom_share_ll_ls);
        View blankClose = v.findViewById(R.id.atom_share_view_finish);
        LinearLayout proLayout = (LinearLayout) v.findViewById(R.id.atom_share_ll_pro_channel);
        cancel.setOnClickListener(this);
        blankClose.setOnClickListener(this);

        String cardbgUrl = "";
        // The header card shows only when shareHead, shareImgUrl and shareContent are all
        // non-empty; otherwise the title falls back to the generic "share to" text and the card
        // row is hidden.
        if (myBundle.containsKey("promotionShareInfo")) {
            extras.put("promotionShareInfo", myBundle.getSerializable("promotionShareInfo"));
            PromotionShareInfo info = (PromotionShareInfo) extras.get("promotionShareInfo");

            if (TextUtils.isEmpty(info.shareHead)) {
                proLayout.setVisibility(View.GONE);
                title.setText("分享到");
            } else if (TextUtils.isEmpty(info.shareImgUrl) || TextUtils.isEmpty(info.shareContent)) {
                title.setText("分享到");
                proLayout.setVisibility(View.GONE);
            } else {
                proLayout.setVisibility(View.VISIBLE);
                title.setText(info.shareHead.trim());
                // A null bitmap leaves the drawee view unchanged.
                Bitmap pic = ShareHelper.getShareBitmap(info.shareImgUrl, false, false, myBundle.getString("hybridID"));
                if (pic != null) {
                    shareImage.setImageBitmap(pic);
                }
                content.setText(info.shareContent.trim());
            }

            cardbgUrl = info.shareCardimgUrl;
            // Each key is turned into a match substring; for example a key "4" gives "mobileqq"
            // and "1" gives "朋友圈". A key that is not an integer string makes Integer.parseInt
            // throw NumberFormatException.
            Object[] arr = info.key.toArray();
            shareKeys = new String[arr.length];
            for (int i = 0; i < arr.length; i++) {
                shareKeys[i] = getShareKey(Integer.parseInt(arr[i].toString()));
            }
        } else {
            title.setText("分享到");
            proLayout.setVisibility(View.GONE);
        }

        // Only a non-empty card URL is stored, so onItemClick passes null when none was given.
        if (!TextUtils.isEmpty(cardbgUrl)) {
            extras.put(ShareConstent.BUNDLE_KEY_SHARECARDBMP_URL, cardbgUrl);
        }

        //获取分享图片数据
        if (myBundle != null) {
            byte[] shareBitmapbyte = myBundle.getByteArray("bitmapByte");
            // An empty or missing array leaves shareBitmap null, which selects the card or text
            // paths in shareViaChannel.
            if (shareBitmapbyte != null && shareBitmapbyte.length > 0) {
                shareBitmap = BitmapFactory.decodeByteArray(shareBitmapbyte, 0, shareBitmapbyte.length);
            }
        }

        channelGrid = (GridView) v.findViewById(android.R.id.list);

        // Builds the grid before the enter animation so the sliding panel already contains its
        // channels.
        setupGridView();
        playEnterAnimation();
        return v;
    }

    @Override
    public void onClick(View v) {
        // Forwards the click to QASMDispatcher with a method signature string before the
        // fragment's own handling.
        QASMDispatcher.dispatchVirtualMethod(this, v,
                "android.view.View$OnClickListener|onClick|[android.view.View]|void|1");
        // Both the cancel text and the blank area close the sheet; status 2 is logged here and
        // again in closeWithAnimation.
        if (v.getId() == R.id.atom_share_view_finish || v.getId() == R.id.atom_share_promo_cancel) {
            ShareLogUtils.shareCallbackLog(myBundle.getString("hybridID"), "", 2, "");
            closeWithAnimation();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Broadcasts SHARE_CANCEL before the base class handles back, so listeners hear about the
        // cancel even though no channel was picked.
        sendShareResult(SHARE_CANCEL, -1, "com.qunar.share.response");
        return super.onBackPressed();
    }


    private void setupGridView() {
        channelGrid.setAdapter(new ShareChannelAdapter(getActivity(), loadChannels()));
        channelGrid.setOnItemClickListener(this);
    }

    /**
     * Queries activities that accept text/plain ACTION_SEND and turns the ones matching shareKeys
     * into ShareChannel entries. The sort array is walked from its last entry to its first, and
     * each match is inserted at index 0, so the final order follows the array. With sort entries
     * [A, B, C], C is inserted first, then B before it, then A, giving [A, B, C]. After that, a
     * timeline entry and dispatcher entries are inserted near the front.
     */
    private List<ShareChannel> loadChannels() {
        PackageManager pm = getActivity().getPackageManager();
        shareIntent = new Intent(Intent.ACTION_SEND, null);
        shareIntent.setType("text/plain");
        List<ResolveInfo> applist = pm.queryIntentActivities(shareIntent, 0);

        // Logs every resolved share target at error level.
        for (ResolveInfo resolveInfo : applist) {
            QLog.e("pkgName = " + resolveInfo.activityInfo.packageName + ", name = " + resolveInfo.activityInfo.name);
        }

        List<ShareChannel> mChannels = new ArrayList<>(applist.size());

        //分享列表应用顺序
        List<String> list = new ArrayList<>(Arrays.asList(ShareConstent.appSortArr));
        boolean hasWx = false;
        // For each sort label, scans every resolved activity whose class or package name contains
        // that label.
        for (int a = list.size() - 1; a > -1; a--) {
            for (int i = 0; i < applist.size(); i++) {
                ResolveInfo resolveInfo = applist.get(i);
                if (resolveInfo.activityInfo.name.contains(list.get(a)) || resolveInfo.activityInfo.packageName.contains(list.get(a))) {

                    // Removes matched entries whose package lacks the fixed package substring, so
                    // the later scan for DispatcherProxyActivity only sees entries in that package
                    // or entries no sort label matched.
                    if (!resolveInfo.activityInfo.packageName.contains("com.Qunar")) {
                        applist.remove(resolveInfo);
                    }

                    if (!ArrayUtils.isEmpty(shareKeys)) {
                        for (int k = 0; k < shareKeys.length; k++) {
                            // A key matches when the activity class name contains it, or when the
                            // package contains "gm" and the key contains "mail". The break below
                            // keeps at most one entry per activity for each sort label.
                            if (resolveInfo.activityInfo.name.contains(shareKeys[k])
                                    || (resolveInfo.activityInfo.packageName.contains("gm") && shareKeys[k].contains("mail"))) {

                                ShareChannel sm = new ShareChannel(pm, resolveInfo);
                                String laber = list.get(a);
                                // Chooses the channel id from the sort label, not from the matched
                                // key. A label with no branch keeps the default id 10 that
                                // ShareChannel starts with.
                                if ("com.tencent.mm.ui.tools.ShareImgUI".equals(laber)) {
                                    sm.shareChannel = SHARE_CHANNEL_WECHAT_FRIENDS;
                                    // WeChat friends uses a bundled icon, and hasWx records that
                                    // it was added, which sets where the timeline entry goes.
                                    Drawable ico = getResources().getDrawable(R.drawable.atom_share_wechat);
                                    sm.drawable = ico;
                                    hasWx = true;
                                } else if ("com.sina.weibo".equals(laber)) {
                                    // Swaps in the resolve info returned by
                                    // ShareHelper.getSinaResolveInfo. When that is null, continue
                                    // moves on to the next share key, so no entry is added for
                                    // this one.
                                    ResolveInfo info = ShareHelper.getSinaResolveInfo(getActivity(), shareIntent);
                                    if (info == null)
                                        continue;
                                    sm.shareChannel = SHARE_CHANNEL_WEIBO_SINA;
                                    sm.resetContent(pm, info);
                                } else if ("TencentWeiboIntent".equals(laber)) {
                                    sm.shareChannel = SHARE_CHANNEL_WEIBO_TENCENT;
                                } else if ("com.tencent.mobileqq.activity.JumpActivity".equals(laber)) {
                                    sm.shareChannel = SHARE_CHANNEL_QQ;
                                } else if ("QZonePublishMoodActivity".equals(laber)) {
                                    sm.shareChannel = SHARE_CHANNEL_QZONE;
                                } else if ("com.tencent.mm.ui.tools.AddFavoriteUI".equals(laber)) {
                                    sm.shareChannel = SHARE_CHANNEL_WECHAT_ADDFAVORITEUI;
                                } else if ("alipay".equals(laber)) {
                                    sm.shareChannel = SHARE_CHANNEL_ALIPAY;
                                } else if ("mms".equals(laber)) {
                                    sm.shareChannel = SHARE_CHANNEL_MMS;
                                } else if ("mail".equals(laber)) {
                                    sm.shareChannel = SHARE_CHANNEL_MAIL;
                                }
                                mChannels.add(0, sm);
                                break;
                            }
                        }
                    }
                }
            }
        }

        // The timeline entry is not a resolved activity. It has no package or class name and is
        // only added when WeChat is installed, supports timeline, and a share key contains "朋友圈".
        if (WeChatUtil.hasInstallWeixin(getActivity()) && WeChatUtil.isSupportTimeLine(getActivity())) {
            for (int i = 0; shareKeys != null && i < shareKeys.length; i++) {
                if (shareKeys[i].contains("朋友圈")) {
                    ShareChannel StiruBuddy = new ShareChannel();
                    StiruBuddy.lable = "朋友圈";
                    Drawable ico = getResources().getDrawable(R.drawable.atom_share_wechart_friend);
                    StiruBuddy.drawable = ico;
                    StiruBuddy.shareChannel = SHARE_CHANNEL_WECHAT_TIMELINE;
                    // Goes to index 1 when a WeChat friends entry was added and the list is
                    // non-empty, otherwise to index 0.
                    mChannels.add(mChannels.size() > 0 ? hasWx ? 1 : 0 : 0, StiruBuddy);
                }
            }
        }

        if (!ArrayUtils.isEmpty(applist)) {
            for (ResolveInfo info : applist) {
                // Each remaining dispatcher proxy activity becomes the in-app channel, inserted at
                // index 0 and so placed ahead of everything added before it.
                if ("com.lantalio.dispatcher.DispatcherProxyActivity".equals(info.activityInfo.name)) {
                    ShareChannel sm = new ShareChannel(pm, info);
                    sm.shareChannel = SHARE_CHANNEL_QUNAR_IM;
                    mChannels.add(0, sm);
                }
            }
        }

        return mChannels;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        QASMDispatcher.dispatchVirtualMethod(this, parent, view, Integer.valueOf(position), Long.valueOf(id),
                "android.widget.AdapterView$OnItemClickListener|onItemClick|[android.widget.AdapterView, android.view.View, int, long]|void|1");
        // The adapter item is the ShareChannel built by loadChannels at this grid position.
        final ShareChannel channel = (ShareChannel) parent.getAdapter().getItem(position);

        UELog uelog = new UELog(getActivity());
        uelog.log("ChannelPromoShareFragment", channel.lable);

        // Loads the card background from the stored URL. Both outcomes end in shareViaChannel,
        // with ShareHelper.getDefaultBitmap as the bitmap on failure.
        ShareHelper.getShareBitmap(getActivity(), (String) extras.get(ShareConstent.BUNDLE_KEY_SHARECARDBMP_URL), false, false, new ShareHelper.DownloadListener() {
            @Override
            public void onFinished(Bitmap bitmap) {
                shareViaChannel(channel, bitmap);
            }

            @Override
            public void onFailed() {
                shareViaChannel(channel, ShareHelper.getDefaultBitmap());
            }
        }, myBundle.getString("hybridID"));
    }

    private void shareViaChannel(ShareChannel channel, Bitmap cardbgbp) {
        // The download callback can arrive after the fragment is detached; without an activity
        // there is no context to start intents or finish.
        if (getActivity() == null) {
            return;
        }

        PromotionShareInfo info = (PromotionShareInfo) extras.get("promotionShareInfo");
        if (info == null) {
            QLog.e("log1", "promotionShareInfo is null····", new Object[0]);
            return;
        }
        QLog.d("log1", "promotionShareInfo = " + info.toString(), new Object[0]);

        //分享微信
        if (channel.shareChannel == SHARE_CHANNEL_WECHAT_FRIENDS) {

            //有分享图片则单独分享图片
            if (shareBitmap != null && !shareBitmap.isRecycled()) {
                WeChatUtil.sendImageWithNormalThumb(getActivity(), shareBitmap, false, myBundle.getString("hybridID"));
            } else {
                //卡片图不可用时使用默认图
                if (cardbgbp == null || cardbgbp.isRecycled()) {
                    // Falls back to a bundled default image when the downloaded card is missing or
                    // already recycled.
                    cardbgbp = BitmapFactory.decodeResource(getResources(), R.drawable.atom_share_icon_share_dialog_default);
                }

                // Empty card fields get ShareConstent defaults. These defaults are written into
                // the shared PromotionShareInfo object itself.
                if (TextUtils.isEmpty(info.shareCardUrl)) {
                    info.shareCardUrl = ShareConstent.DEFAULT_URL;
                }
                if (TextUtils.isEmpty(info.shareCardTitle)) {
                    info.shareCardTitle = ShareConstent.DEFAULT_TITLE;
                }
                if (TextUtils.isEmpty(info.shareCardMsg)) {
                    info.shareCardMsg = ShareConstent.DEFAULT_CONTENT;
                }

                WeChatUtil.sendWebPageOrMiniProgram(getActivity(), info.shareCardUrl, info.shareMiniProgramUserName, info.shareMiniProgramPath,
                        info.shareCardTitle.trim(), info.shareCardMsg.trim(), info.miniProgramType, cardbgbp, false, myBundle.getString("hybridID"));
            }
            //分享微信朋友圈
        } else if (channel.shareChannel == SHARE_CHANNEL_WECHAT_TIMELINE) {

            if (shareBitmap != null && !shareBitmap.isRecycled()) {
                WeChatUtil.sendImageWithNormalThumb(getActivity(), shareBitmap, true, myBundle.getString("hybridID"));
            } else {
                //卡片图不可用时使用默认图
                if (cardbgbp == null || cardbgbp.isRecycled()) {
                    cardbgbp = BitmapFactory.decodeResource(getResources(), R.drawable.atom_share_icon_share_dialog_default);
                }

                if (TextUtils.isEmpty(info.shareCardUrl)) {
                    info.shareCardUrl = ShareConstent.DEFAULT_URL;
                }
                if (TextUtils.isEmpty(info.shareCardTitle)) {
                    info.shareCardTitle = ShareConstent.DEFAULT_TITLE;
                }
                if (TextUtils.isEmpty(info.shareCardMsg)) {
                    info.shareCardMsg = ShareConstent.DEFAULT_CONTENT;
                }

                WeChatUtil.sendWebPageOrMiniProgram(getActivity(), info.shareCardUrl, info.shareMiniProgramUserName, info.shareMiniProgramPath,
                        info.shareCardTitle.trim(), info.shareCardMsg.trim(), info.miniProgramType, cardbgbp, true, myBundle.getString("hybridID"));
            }
            //分享其他
        } else {

            // Every other channel sends an explicit intent to the chosen activity, with the image
            // as a stream when shareBitmap exists and text otherwise.
            File bitmapFile = null;
            if (shareBitmap != null && !shareBitmap.isRecycled()) {
                // The file must exist and be longer than one byte. Otherwise the failure is logged
                // with status 1 and a "share failed" toast is shown.
                bitmapFile = MakeBitmapTools.bitmapToFile(getActivity(), shareBitmap);
                if (bitmapFile != null && bitmapFile.exists() && bitmapFile.length() > 1) {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("image/*");
                    //7.0及以上通过FileProvider提供文件Uri
                    Uri uri = null;
                    if (Build.VERSION.SDK_INT >= 24) {
                        String packageName = QApplication.getContext().getPackageName();
                        if(TextUtils.isEmpty(packageName)){
                            packageName = "com.Qunar";
                        }
                        uri = FileProvider.getUriForFile(
                                QApplication.getContext().getApplicationContext(),
                                packageName + ".install.authority",
                                bitmapFile);
                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    } else {
                        uri = Uri.fromFile(bitmapFile);
                    }
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    shareIntent.setComponent(new ComponentName(channel.packageName, channel.clsName));
                    // setFlags replaces the read-permission flag added above with
                    // FLAG_ACTIVITY_NEW_TASK alone.
                    shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivity().startActivity(shareIntent);
                    ShareLogUtils.shareCallbackLog(myBundle.getString("hybridID"), "", 0, channel.packageName);
                } else {
                    ShareLogUtils.shareCallbackLog(myBundle.getString("hybridID"), "shareBitmap is not null,but bitmapFile is null", 1, channel.packageName);
                    ToastCompat.showToast(Toast.makeText(getActivity(), "分享失败!", Toast.LENGTH_SHORT));
                }
            } else {

                // Uses the text intent from loadChannels. Title and message defaults are applied
                // first, so the message is non-empty by the time the text is built.
                if (TextUtils.isEmpty(info.shareCardTitle)) {
                    info.shareCardTitle = ShareConstent.DEFAULT_TITLE;
                }
                if (TextUtils.isEmpty(info.shareCardMsg)) {
                    info.shareCardMsg = ShareConstent.DEFAULT_CONTENT;
                }
                if (!TextUtils.isEmpty(info.shareCardUrl)) {
                    QLog.d("ShareDialog", "shareCardUrl == " + info.shareCardUrl, new Object[0]);
                    if (info.shareCardMsg == null) {
                        shareIntent.putExtra(Intent.EXTRA_TEXT, info.shareCardUrl);
                    } else if (info.shareCardMsg.trim().contains(ShareConstent.WEB_DOMAIN) || info.shareCardMsg.trim().contains(info.shareCardUrl)) {
                        shareIntent.putExtra(Intent.EXTRA_TEXT, info.shareCardMsg.trim());
                    } else {
                        shareIntent.putExtra(Intent.EXTRA_TEXT, info.shareCardMsg.trim() + ", " + info.shareCardUrl);
                    }
                } else {
                    QLog.d("ShareDialog", "shareCardUrl is null ", new Object[0]);
                    shareIntent.putExtra(Intent.EXTRA_TEXT, info.shareCardMsg.trim());

                }

                shareIntent.putExtra(Intent.EXTRA_SUBJECT, info.shareCardTitle.trim());
                shareIntent.setComponent(new ComponentName(channel.packageName, channel.clsName));
                startActivity(shareIntent);
            }
            // Only this branch broadcasts a result, with code 0 and the label from
            // getChannelLabel. It runs after either the image or the text path, including a failed
            // image file.
            sendShareResult(0, channel.shareChannel, "com.qunar.share.response");
            ShareLogUtils.shareCallbackLog(myBundle.getString("hybridID"), "", 0, channel.packageName);
        }

        // Both bitmaps are recycled once the share is dispatched and the activity is finished.
        // shareBitmap can only be used for a single share.
        if (cardbgbp != null && !cardbgbp.isRecycled()) {
            cardbgbp.recycle();
        }

        if (shareBitmap != null && !shareBitmap.isRecycled()) {
            shareBitmap.recycle();
        }

        getActivity().finish();
    }

    /**
     * Broadcasts the result code and a readable channel label under the given action. It needs an
     * attached activity.
     */
    private void sendShareResult(int rt, int channel, String action) {

        Intent intent = new Intent();
        intent.setAction(action);
        intent.putExtra("SHARE_RESULT", rt);
        intent.putExtra("SHARE_CHANNEL", getChannelLabel(channel));
        getActivity().sendBroadcast(intent);
    }

    private void playEnterAnimation() {
        // Skips when the panel already has a started animation, so repeated calls do not restart
        // it.
        if (limitedLayout.getAnimation() != null && limitedLayout.getAnimation().hasStarted()) {
            return;
        }

        // Slides the panel up from one full panel height below its place to its resting position
        // over 200 ms, while the root fades in.
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(200l);
        limitedLayout.startAnimation(animation);

        AlphaAnimation alphaAnim = new AlphaAnimation(0.0f, 1.0f);
        alphaAnim.setDuration(200l);
        rootLayout.startAnimation(alphaAnim);
    }

    private void playExitAnimation() {
        // Ignores the close while a panel animation that has started is still set, so a second tap
        // does not restart the slide.
        if (limitedLayout.getAnimation() != null && limitedLayout.getAnimation().hasStarted()) {
            return;
        }

        // Slides the panel down by its own height; finishing waits for this animation to end.
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1.0f);
        animation.setDuration(200l);
        limitedLayout.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The activity may already be gone or finishing when the animation ends, for
                // example after a share path called finish.
                if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
                    return;
                }

                getActivity().finish();
                // Zero resources turn off the default window transition, so only this slide-out is
                // seen.
                getActivity().overridePendingTransition(0, 0);
            }
        });

        AlphaAnimation alphaAnim = new AlphaAnimation(1.0f, 0.0f);
        alphaAnim.setDuration(200l);
        rootLayout.startAnimation(alphaAnim);
        alphaAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hides the root once faded so it does not reappear before the activity finishes.
                rootLayout.setVisibility(View.GONE);
            }
        });
    }

    private void closeWithAnimation() {
        playExitAnimation();
        ShareLogUtils.shareCallbackLog(myBundle.getString("hybridID"), "", 2, "");
    }

    /**
     * Readable label sent in the result broadcast. The two WeChat ids and SHARE_CANCEL have no
     * case and get the "cancel share" label.
     */
    private String getChannelLabel(int channelId) {
        String channel;
        switch (channelId) {
            case SHARE_CHANNEL_WEIBO_SINA:
                channel = "新浪微博";
                break;
            case SHARE_CHANNEL_WEIBO_TENCENT:
                channel = "腾讯微博";
                break;
            case SHARE_CHANNEL_QQ:
                channel = "QQ";
                break;
            case SHARE_CHANNEL_QZONE:
                channel = "QQ空间";
                break;
            case SHARE_CHANNEL_WECHAT_ADDFAVORITEUI:
                channel = "微信收藏";
                break;
            case SHARE_CHANNEL_ALIPAY:
                channel = "支付宝";
                break;
            case SHARE_CHANNEL_MMS:
                channel = "短信";
                break;
            case SHARE_CHANNEL_MAIL:
                channel = "邮件";
                break;
            case SHARE_CHANNEL_QUNAR_IM:
                channel = "去哪儿";
                break;
            default:
                channel = "取消分享";
                break;
        }
        return channel;
    }

    /**
     * Maps a channel id to the substring used to match resolved activities in loadChannels. Any id
     * without a case, including SHARE_CHANNEL_QUNAR_IM, maps to "qunar".
     */
    private String getShareKey(int channelId) {
        String channel;
        switch (channelId) {
            case SHARE_CHANNEL_WEIBO_SINA:
                channel = "sina";
                break;
            case SHARE_CHANNEL_WEIBO_TENCENT:
                channel = "TencentWeibo";
                break;
            case SHARE_CHANNEL_QQ:
                channel = "mobileqq";
                break;
            case SHARE_CHANNEL_QZONE:
                channel = "QZone";
                break;
            case SHARE_CHANNEL_WECHAT_ADDFAVORITEUI:
                channel = "com.tencent.mm.ui.tools.AddFavoriteUI";
                break;
            case SHARE_CHANNEL_ALIPAY:
                channel = "alipay";
                break;
            case SHARE_CHANNEL_MMS:
                channel = "mms";
                break;
            case SHARE_CHANNEL_MAIL:
                channel = "mail";
                break;
            case SHARE_CHANNEL_WECHAT_TIMELINE:
                channel = "朋友圈";
                break;
            case SHARE_CHANNEL_WECHAT_FRIENDS:
                channel = "com.tencent.mm.ui.tools.ShareImgUI";
                break;
            default:
                channel = "qunar";
                break;
        }
        return channel;
    }

    /**
     * One grid entry: display label, target package and class, icon, and the channel id that
     * shareViaChannel switches on.
     */
    public static class ShareChannel implements Serializable {
        public String lable;
        public String packageName;
        public String clsName;
        public Drawable drawable;
        /**
         * 10 equals SHARE_CHANNEL_QUNAR_IM, so an entry without an explicit id falls into the
         * explicit-intent branch of shareViaChannel.
         */
        public int shareChannel = 10;

        public ShareChannel() {
        }

        public ShareChannel(PackageManager pm, ResolveInfo app) {
            resetContent(pm, app);
        }

        void resetContent(PackageManager pm, ResolveInfo app) {
            // Strips the "share to", "add to" and "send to" prefixes from the activity label;
            // "发送给朋友" becomes "朋友".
            lable = app.loadLabel(pm).toString().replace("分享到", "").replace("添加到", "").replace("发送给", "");
            packageName = app.activityInfo.packageName;
            clsName = app.activityInfo.name;
            drawable = app.loadIcon(pm);
        }
    }

    class ShareChannelAdapter extends ArrayAdapter<ShareChannel> {

        ShareChannelAdapter(Context context, List<ShareChannel> channelList) {
            super(context, R.layout.atom_share_row, channelList);
        }

        /**
         * Reuses convertView when given. The icon is set only when the channel has a drawable; the
         * label is always set.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            if (row == null)
                row = createRowView(parent);

            TextView label = (TextView) row.findViewById(android.R.id.text1);
            ImageView icon = (ImageView) row.findViewById(android.R.id.icon);
            if (getItem(position).drawable != null)
                icon.setImageDrawable(getItem(position).drawable);
            label.setText(getItem(position).lable);
            return row;
        }

        private View createRowView(ViewGroup parent) {
            // Inflates from the fragment's activity, so it needs the fragment to be attached.
            return getActivity().getLayoutInflater().inflate(R.layout.atom_share_row, parent, false);
        }
    }
}
