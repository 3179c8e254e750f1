/*
 * Shows a promotion share panel with a header, footer and optional banner image, all taken from a
 * PromotionShareInfo in myBundle, above a grid of share targets. onCreateView fills the views and
 * calls setupGrid. setupGrid uses buildShareChannels, which queries apps that accept a text/plain
 * ACTION_SEND, orders and filters them, and keeps the query intent in shareIntent for later use. A
 * grid tap logs the choice and fetches the card bitmap from the URL stored in shareParams.
 * deliverShare then sends to WeChat, or fills shareIntent and starts the chosen app. Dismissing by
 * tapping the root or pressing back broadcasts result -1, and a launched non-WeChat share
 * broadcasts 0.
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
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.asm.dispatcher.QASMDispatcher;
import com.lantalio.atom.share.comm.ShareHelper;
import com.lantalio.atom.share.comm.model.PromotionShareInfo;
import com.lantalio.atom.share.view.LimitedSizeLinearLayout;
import com.lantalio.atom.share.weixin.WeChatUtil;
import com.lantalio.core.basectx.fragment.QFragment;
import com.lantalio.tools.ArrayUtils;
import com.lantalio.tools.log.QLog;
import com.lantalio.tools.log.UELog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class PromotionShareFragment extends QFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Created in buildShareChannels and reused by deliverShare for every non-WeChat share, so it
     * must exist before any grid tap; onCreateView ensures this through setupGrid.
     */
    private Intent shareIntent;
    /**
     * Carries the PromotionShareInfo, and the card image URL when it is non-empty, from
     * onCreateView to onItemClick and deliverShare.
     */
    private HashMap<String, Object> shareParams = new HashMap<>();
    private GridView gridView;
    private ImageView shareImage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.atom_share_fragment_share_promotion, container, false);
        // setFinishOnTouchOutside exists only from API 11 on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getActivity().setFinishOnTouchOutside(true);
        }
        TextView shareHead, shareTail;
        String shareCardimgUrl = "";
        Bitmap shareBitmap = null;
        // 参数处理
        shareHead = (TextView) v.findViewById(R.id.atom_share_head);
        shareTail = (TextView) v.findViewById(R.id.atom_share_tail);
        shareImage = (ImageView) v.findViewById(R.id.atom_share_img);
        LinearLayout llRoot = (LinearLayout) v.findViewById(R.id.atom_share_ll_root);
        LimitedSizeLinearLayout llLs = (LimitedSizeLinearLayout) v.findViewById(R.id.atom_share_ll_ls);
        llRoot.setOnClickListener(this);
        llLs.setOnClickListener(this);
        // Without the info, the header and footer are hidden, shareBitmap stays null so the image
        // is hidden too, and no card URL is stored; deliverShare later returns early because the
        // info is missing.
        if (myBundle.containsKey("promotionShareInfo")) {
            shareParams.put("promotionShareInfo", myBundle.getSerializable("promotionShareInfo"));
            PromotionShareInfo promotionShareInfo = (PromotionShareInfo) shareParams.get("promotionShareInfo");
            shareHead.setText(promotionShareInfo.shareHead);
            shareTail.setText(promotionShareInfo.shareTail);
            String shareImgUrl = promotionShareInfo.shareImgUrl;
            // A null result hides the banner below.
            shareBitmap = ShareHelper.getShareBitmap(shareImgUrl, true, true, myBundle.getString("hybridID"));
            shareCardimgUrl = promotionShareInfo.shareCardimgUrl;
        } else {
            shareHead.setVisibility(View.GONE);
            shareTail.setVisibility(View.GONE);
        }
        if (shareBitmap != null) {
            shareImage.setImageBitmap(shareBitmap);
        } else {
            shareImage.setVisibility(View.GONE);
        }
        // The key is stored only when the URL is non-empty, so otherwise it stays absent and
        // onItemClick passes null to the download.
        if (!TextUtils.isEmpty(shareCardimgUrl)) {
            shareParams.put(ShareConstent.BUNDLE_KEY_SHARECARDBMP_URL, shareCardimgUrl);
        }

        // The image width is zero until layout, so the height is set after the first layout pass.
        shareImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes it run once, not on every later layout.
                shareImage.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int width = shareImage.getWidth();
                setImageHeight(shareImage, width);
            }
        });

        // setupGrid needs gridView assigned, and through buildShareChannels it also creates
        // shareIntent.
        gridView = (GridView) v.findViewById(android.R.id.list);
        setupGrid();
        return v;
    }

    @Override
    public void onClick(View view) {
        QASMDispatcher.dispatchVirtualMethod(this, view,
                "android.view.View$OnClickListener|onClick|[android.view.View]|void|1");
        // Only the root closes the panel; the inner layout shares this listener, so taps on the
        // card are consumed there and never reach the root.
        if (view.getId() == R.id.atom_share_ll_root) {
            sendShareResult(-1, SHARE_CHANNEL_COMMONS, "com.qunar.share.response");
            getActivity().finish();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back counts as a cancel, the same as tapping the root.
        sendShareResult(-1, SHARE_CHANNEL_COMMONS, "com.qunar.share.response");
        return super.onBackPressed();
    }

    private void setupGrid() {
        // The channel list is built once, each time the view is created.
        PromotionShareFragment.ShareChannelAdapter adapter = new PromotionShareFragment.ShareChannelAdapter(getActivity(), buildShareChannels());
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
    }

    /**
     * Channel codes are stored in ShareChannel.shareChannel and mapped to broadcast labels by
     * getChannelLabel; deliverShare compares against them and uses the literal 1 for
     * SHARE_CHANNEL_WECHAT_FRIENDS.
     */
    public static final int SHARE_CHANNEL_COMMONS = 0;
    public static final int SHARE_CHANNEL_MMS = 3;
    public static final int SHARE_CHANNEL_WECHAT_FRIENDS = 1;
    public static final int SHARE_CHANNEL_WECHAT_TIMELINE = 2;
    public static final int SHARE_CHANNEL_QQ = 14;
    public static final int SHARE_CHANNEL_MAIL = 12;
    public static final int SHARE_CHANNEL_WEIBO_SINA = 11;
    public static final int SHARE_CHANNEL_WEIBO_TENCENT = 10;
    public static final int SHARE_CHANNEL_QZONE = 15;

    private List<PromotionShareFragment.ShareChannel> buildShareChannels() {
        PackageManager pm = getActivity().getPackageManager();
        // Kept in the field so deliverShare can add extras and a component to this same intent.
        shareIntent = new Intent(Intent.ACTION_SEND, null);
        shareIntent.setType("text/plain");
        List<ResolveInfo> resInfoList = pm.queryIntentActivities(this.shareIntent, 0);
        for (ResolveInfo resInfo : resInfoList) {
            QLog.e("pkgName = " + resInfo.activityInfo.packageName + ", name = " + resInfo.activityInfo.name);
        }
        List<PromotionShareFragment.ShareChannel> finalResInfoList = new ArrayList<PromotionShareFragment.ShareChannel>(resInfoList.size());
        boolean hasWechatChannel = false;
        String[] sortArr = ShareConstent.sortArr;
        // Walks sortArr from its last entry down to index 1, so entry 0 is never matched here.
        // Each hit is inserted at the front, so the result follows sortArr order: hits for entry 3
        // and then entry 2 end up as [2, 3].
        for (int sortPosition = sortArr.length - 1; sortPosition > 0; --sortPosition) {
            for (int resIndex = 0; resIndex < resInfoList.size(); ++resIndex) {
                ResolveInfo resInfo = resInfoList.get(resIndex);
                // Matches a substring of either the activity name or the package name. The break
                // keeps only the first match per entry, and the matched app is removed so later
                // entries can't claim it.
                if (resInfo.activityInfo.name.contains(sortArr[sortPosition])
                        || resInfo.activityInfo.packageName.contains(sortArr[sortPosition])) {
                    resInfoList.remove(resInfo);
                    final PromotionShareFragment.ShareChannel shareChannel = new PromotionShareFragment.ShareChannel(pm, resInfo);
                    // Entries not named below keep the default code SHARE_CHANNEL_COMMONS.
                    String item = sortArr[sortPosition];
                    if ("mms".equals(item)) {
                        shareChannel.shareChannel = SHARE_CHANNEL_MMS;
                    } else if ("mail".equals(item)) {
                        shareChannel.shareChannel = SHARE_CHANNEL_MAIL;
                    } else if ("QZonePublishMoodActivity".equals(item)) {
                        shareChannel.shareChannel = SHARE_CHANNEL_QZONE;
                    } else if ("JumpActivity".equals(item)) {
                        shareChannel.shareChannel = SHARE_CHANNEL_QQ;
                    } else if ("TencentWeiboIntent".equals(item)) {
                        shareChannel.shareChannel = SHARE_CHANNEL_WEIBO_TENCENT;
                    } else if ("com.sina.weibo".equals(item)) {
                        // Weibo is kept only if ShareHelper finds a dedicated resolver, whose
                        // label, icon and component then replace the matched ones; otherwise the
                        // scan moves to the next index without adding a channel.
                        ResolveInfo sinaResolveInfo = ShareHelper.getSinaResolveInfo(getActivity(), shareIntent);
                        if (sinaResolveInfo != null) {
                            shareChannel.shareChannel = SHARE_CHANNEL_WEIBO_SINA;
                            shareChannel.resetContent(pm, sinaResolveInfo);
                        } else {
                            continue;
                        }
                    }
                    finalResInfoList.add(0, shareChannel);
                    break;
                }
            }
        }
        // The timeline entry has no resolver, so it gets a fixed icon, the label sortArr[1] and no
        // package or class. It goes second when the list already has entries and first otherwise.
        if (WeChatUtil.hasInstallWeixin(getActivity()) && WeChatUtil.isSupportTimeLine(getActivity())) {
            final PromotionShareFragment.ShareChannel shareChannel = new PromotionShareFragment.ShareChannel();
            shareChannel.lable = sortArr[1];
            shareChannel.drawable = getResources().getDrawable(R.drawable.atom_share_wechart_friend);
            shareChannel.shareChannel = SHARE_CHANNEL_WECHAT_TIMELINE;
            int position = 0;
            if (finalResInfoList.size() > 0) {
                position = 1;
            }
            finalResInfoList.add(position, shareChannel);
            hasWechatChannel = true;
        }
        // Once the timeline entry is added, every other channel is dropped and the grid shows that
        // single entry.
        if (hasWechatChannel) {
            Iterator<PromotionShareFragment.ShareChannel> finalResInfoIt = finalResInfoList.iterator();
            while (finalResInfoIt.hasNext()) {
                final PromotionShareFragment.ShareChannel shareChannel = finalResInfoIt.next();
                if (shareChannel.shareChannel != SHARE_CHANNEL_WECHAT_TIMELINE) {
                    finalResInfoIt.remove();
                }
            }
        }
        // resInfoList now holds only apps that matched no sortArr entry; they are shown in query
        // order, and only when nothing else survived.
        if (!ArrayUtils.isEmpty(resInfoList) && ArrayUtils.isEmpty(finalResInfoList)) {
            for (ResolveInfo resolveInfo : resInfoList) {
                final PromotionShareFragment.ShareChannel channel = new PromotionShareFragment.ShareChannel(pm, resolveInfo);
                finalResInfoList.add(channel);
            }
        }
        return finalResInfoList;
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
        QASMDispatcher.dispatchVirtualMethod(this, adapter, v, Integer.valueOf(position), Long.valueOf(id),
                "android.widget.AdapterView$OnItemClickListener|onItemClick|[android.widget.AdapterView, android.view.View, int, long]|void|1");
        // The adapter is the ShareChannelAdapter set in setupGrid, so the cast holds.
        final PromotionShareFragment.ShareChannel channel = (PromotionShareFragment.ShareChannel) adapter.getAdapter().getItem(position);
        new UELog(getActivity()).log("PromotionShareFragment", channel.lable);

        // Both outcomes reach deliverShare, and on failure ShareHelper's default bitmap takes the
        // image's place. The URL is null when no card image was given.
        ShareHelper.getShareBitmap(getActivity(), (String) shareParams.get(ShareConstent.BUNDLE_KEY_SHARECARDBMP_URL), false, false, new ShareHelper.DownloadListener() {
            @Override
            public void onFinished(Bitmap bitmap) {
                deliverShare(channel, bitmap);
            }

            @Override
            public void onFailed() {
                deliverShare(channel, ShareHelper.getDefaultBitmap());
            }
        }, myBundle.getString("hybridID"));
    }

    private void deliverShare(PromotionShareFragment.ShareChannel channel, Bitmap mFinalBitmap) {
        // Guards against the callback arriving after the fragment has left its activity.
        if (getActivity() == null) {
            return;
        }
        PromotionShareInfo promotionShareInfo = (PromotionShareInfo) shareParams.get("promotionShareInfo");
        if (promotionShareInfo == null) {
            QLog.e("log1", "promotionShareInfo is null·····", new Object[0]);
            return;
        }
        QLog.d("log1", "promotionShareInfo = " + promotionShareInfo.toString(), new Object[0]);
        // Both WeChat branches swap in the bundled default icon for a null or recycled bitmap and
        // fill an empty card URL with ShareConstent.DEFAULT_URL, which changes the stored info.
        // They differ only in the boolean passed: true for the timeline, false for friends.
        if (channel.shareChannel == SHARE_CHANNEL_WECHAT_TIMELINE) {//朋友圈
            final Bitmap finalBitmap;
            if (mFinalBitmap == null || mFinalBitmap.isRecycled()) {
                finalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.atom_share_icon_share_dialog_default);
            } else {
                finalBitmap = mFinalBitmap;
            }
            if (TextUtils.isEmpty(promotionShareInfo.shareCardUrl)) {
                promotionShareInfo.shareCardUrl = ShareConstent.DEFAULT_URL;
            }
            WeChatUtil.sendWebPageOrMiniProgram(getActivity(), promotionShareInfo.shareCardUrl, promotionShareInfo.shareMiniProgramUserName, promotionShareInfo.shareMiniProgramPath, promotionShareInfo.shareCardTitle, promotionShareInfo.shareCardMsg, promotionShareInfo.miniProgramType, finalBitmap, true, myBundle.getString("hybridID"));
        } else if (channel.shareChannel == 1) {//微信
            final Bitmap finalBitmap;
            if (mFinalBitmap == null || mFinalBitmap.isRecycled()) {
                finalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.atom_share_icon_share_dialog_default);
            } else {
                finalBitmap = mFinalBitmap;
            }
            if (TextUtils.isEmpty(promotionShareInfo.shareCardUrl)) {
                promotionShareInfo.shareCardUrl = ShareConstent.DEFAULT_URL;
            }
            WeChatUtil.sendWebPageOrMiniProgram(getActivity(), promotionShareInfo.shareCardUrl, promotionShareInfo.shareMiniProgramUserName, promotionShareInfo.shareMiniProgramPath, promotionShareInfo.shareCardTitle, promotionShareInfo.shareCardMsg, promotionShareInfo.miniProgramType, finalBitmap, false, myBundle.getString("hybridID"));
        } else {
            // With no message, the URL alone is sent. A message that already holds the web domain
            // or the URL is sent as it is; otherwise the URL is appended, so message M and URL U
            // give "M, U". With no URL, the message is sent alone, even if it is null.
            if (!TextUtils.isEmpty(promotionShareInfo.shareCardUrl)) {
                QLog.d("ShareDialog", "shareCardUrl == " + promotionShareInfo.shareCardUrl, new Object[0]);
                if (promotionShareInfo.shareCardMsg == null) {
                    shareIntent.putExtra(Intent.EXTRA_TEXT, promotionShareInfo.shareCardUrl);
                } else {
                    if (promotionShareInfo.shareCardMsg.contains(ShareConstent.WEB_DOMAIN)
                            || promotionShareInfo.shareCardMsg.contains(promotionShareInfo.shareCardUrl)) {
                        shareIntent.putExtra(Intent.EXTRA_TEXT, promotionShareInfo.shareCardMsg);
                    } else {
                        shareIntent.putExtra(Intent.EXTRA_TEXT, promotionShareInfo.shareCardMsg + ", " + promotionShareInfo.shareCardUrl);
                    }
                }
            } else {
                QLog.d("ShareDialog", "shareCardUrl is null ", new Object[0]);
                shareIntent.putExtra(Intent.EXTRA_TEXT, promotionShareInfo.shareCardMsg);
            }
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, promotionShareInfo.shareCardTitle);
            // Targets the exact chosen activity instead of showing a chooser; the package and
            // class come from the resolver, so this path needs a ShareChannel built from a
            // ResolveInfo.
            shareIntent.setComponent(new ComponentName(channel.packageName, channel.clsName));
            startActivity(shareIntent);
            // Result 0 marks a launched share, unlike the -1 sent when the panel is dismissed.
            sendShareResult(0, channel.shareChannel, "com.qunar.share.response");
            ShareLogUtils.shareCallbackLog(myBundle.getString("hybridID"), "", 0, channel.packageName);
        }
        // Every path that gets past the info check ends by closing the panel.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Broadcasts the outcome on the given action; the channel is sent as its text label, not its
     * numeric code.
     */
    private void sendShareResult(int resultCode, int shareChannel, String action) {
        Intent intent = new Intent();
        intent.setAction(action);
        intent.putExtra("SHARE_RESULT", resultCode);
        intent.putExtra("SHARE_CHANNEL", getChannelLabel(shareChannel));
        getActivity().sendBroadcast(intent);
    }

    /**
     * One grid entry: the target component, the display label and icon, and the channel code
     * deliverShare branches on.
     */
    public static class ShareChannel implements Serializable {
        public String clsName;
        public String packageName;
        public String lable;
        public Drawable drawable;
        /**
         * Defaults to SHARE_CHANNEL_COMMONS.
         */
        public int shareChannel = 0;

        public ShareChannel() {
        }

        public ShareChannel(PackageManager pm, ResolveInfo resInfo) {
            resetContent(pm, resInfo);
        }

        void resetContent(PackageManager pm, ResolveInfo resInfo) {
            // Removes three fixed phrases wherever they occur in the loaded label, then copies the
            // component names and icon from the same resolver.
            lable = resInfo.loadLabel(pm).toString().replace("分享到", "").replace("添加到", "").replace("发送给", "");
            packageName = resInfo.activityInfo.packageName;
            clsName = resInfo.activityInfo.name;
            drawable = resInfo.loadIcon(pm);
        }
    }

    class ShareChannelAdapter extends ArrayAdapter<PromotionShareFragment.ShareChannel> {
        ShareChannelAdapter(Context context, List<PromotionShareFragment.ShareChannel> shareChannels) {
            super(context, R.layout.atom_share_row, shareChannels);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final View row;
            // Reuses a recycled row when the grid offers one; it is the same atom_share_row layout
            // given to the superclass.
            if (convertView == null) {
                row = inflateRowView(parent);
            } else {
                row = convertView;
            }
            final TextView label = (TextView) row.findViewById(android.R.id.text1);
            final ImageView icon = (ImageView) row.findViewById(android.R.id.icon);
            // A null drawable leaves the icon view as it was.
            if (getItem(position).drawable != null) {
                icon.setImageDrawable(getItem(position).drawable);
            }

            label.setText(getItem(position).lable);
            return row;
        }

        private View inflateRowView(ViewGroup parent) {
            return getActivity().getLayoutInflater().inflate(R.layout.atom_share_row, parent, false);
        }
    }

    /**
     * Derives the banner height from its measured width; a 1080 px wide image gets 1080*180/780 =
     * 249.2, truncated to 249 px.
     */
    private void setImageHeight(ImageView shareImage, int imageWidth) {
        float scale = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                20.0F, getResources().getDisplayMetrics());
        // keep a 780:180 aspect ratio
        int height = (int) (imageWidth * 180 / 780.0F);
        // Existing params are changed in place, which keeps the type the parent assigned; new
        // params get a wrap_content width.
        if (shareImage.getLayoutParams() != null) {
            shareImage.getLayoutParams().height = height;
        } else {
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, height);
            shareImage.setLayoutParams(params);
        }
    }

    /**
     * Codes that are not listed, including both WeChat codes, get the same label as
     * SHARE_CHANNEL_COMMONS.
     */
    private String getChannelLabel(int shareChannel) {
        switch (shareChannel) {
            case SHARE_CHANNEL_COMMONS:
                return "普通";
            case SHARE_CHANNEL_MMS:
                return "短信";
            case SHARE_CHANNEL_QZONE:
                return "QQ空间";
            case SHARE_CHANNEL_QQ:
                return "QQ";
            case SHARE_CHANNEL_WEIBO_TENCENT:
                return "腾讯微博";
            case SHARE_CHANNEL_WEIBO_SINA:
                return "新浪微博";
            case SHARE_CHANNEL_MAIL:
                return "邮件";
        }
        return "普通";
    }
}
