/*
 * Shows a sheet of share channels and sends the chosen content through that channel. onCreateView
 * reads a CustomShareListInfo from myBundle into dataMap and fills the optional promo header. It
 * derives channelKeys, then setupChannels calls buildChannels to match those keys against
 * activities that accept ACTION_SEND text/plain; when there are no keys it uses
 * ShareConstent.appSortArr instead. A tap goes through onItemClick, which picks the channel's own
 * item or defaultItem, routes it to sendWeChatContent or shareToChannel, broadcasts a result and
 * finishes the activity. shareIntent, shareBitmap and cardBitmap are fields shared between
 * building the channel list and sending.
 */
package com.lantalio.atom.share.custom;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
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

import com.facebook.drawee.view.SimpleDraweeView;
import com.lantalio.asm.dispatcher.QASMDispatcher;
import com.lantalio.atom.share.R;
import com.lantalio.atom.share.ShareConstent;
import com.lantalio.atom.share.ShareLogUtils;
import com.lantalio.atom.share.comm.ShareHelper;
import com.lantalio.atom.share.comm.model.CustomShareListInfo;
import com.lantalio.atom.share.comm.model.CustomShareListInfo.CustomShareListItem;
import com.lantalio.atom.share.custom.ShareCustomConstent.ShareChannel;
import com.lantalio.atom.share.view.LimitedSizeLinearLayout;
import com.lantalio.atom.share.weixin.WeChatUtil;
import com.lantalio.core.basectx.fragment.QFragment;
import com.lantalio.tools.ArrayUtils;
import com.lantalio.tools.ToastCompat;
import com.lantalio.tools.log.QLog;
import com.lantalio.tools.log.UELog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 分享promo页面
 */
public class CustomShareFragment extends QFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Holds the parsed info under "customShareListInfo". onCreateView puts it, and setupChannels
	 * and onItemClick read it back, so it stays absent when the bundle lacks that key.
	 */
	private HashMap<String, Object> dataMap = new HashMap<String, Object>();
	/**
	 * Built in buildChannels as ACTION_SEND with type text/plain and reused by the send helpers,
	 * so buildChannels must run before any share.
	 */
	private Intent shareIntent;
	private String fromBizPage;// 来源业务页面

    /**
     * Fallback content taken from defaultDatas, used whenever findItemByKey finds nothing or
     * isEmptyShareItem reports the found item as empty.
     */
    private CustomShareListInfo.CustomShareListItem defaultItem;
	/**
	 * Image to send as a picture; when it is non-null and not recycled, both send paths prefer it
	 * over card or text content.
	 */
	Bitmap shareBitmap = null;
	/**
	 * Thumbnail for a web page or mini program card, set by the download callback or by
	 * ShareHelper.getDefaultBitmap on failure.
	 */
	Bitmap cardBitmap = null;
	/**
	 * Substrings matched against resolved activity names in buildChannels; a null or empty list
	 * switches buildChannels to the appSortArr order.
	 */
	List<String> channelKeys;
	private String hybridId;

	private SimpleDraweeView shareImage;

	private GridView gridView;
	private LinearLayout rootLayout;

	private LimitedSizeLinearLayout animContainer;// 带有进出场动画的容器view

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without attaching, since the fragment returns the view to its container.
		final View promoView = inflater.inflate(R.layout.atom_share_fragment_channel_promo, container, false);
		// setFinishOnTouchOutside exists only from API 11, hence the guard.
		if (Build.VERSION.SDK_INT >= 11) {
	       getActivity().setFinishOnTouchOutside(true);
	    }
		TextView head = (TextView) promoView.findViewById(R.id.atom_share_head);
		TextView cancel = (TextView) promoView.findViewById(R.id.atom_share_promo_cancel);
		shareImage = (SimpleDraweeView) promoView.findViewById(R.id.atom_share_img);
		TextView sharePromoContnet = (TextView) promoView.findViewById(R.id.atom_share_content);
		rootLayout = (LinearLayout) promoView.findViewById(R.id.atom_share_ll_root);
		animContainer = (LimitedSizeLinearLayout) promoView.findViewById(R.id.atom_share_ll_ls);
		LinearLayout promoChannel = (LinearLayout) promoView.findViewById(R.id.atom_share_ll_pro_channel);
		promoView.findViewById(R.id.atom_share_view_finish).setOnClickListener(this);
		cancel.setOnClickListener(this);

		// The promo row appears only when the info has a non-empty shareHead, shareImgUrl and
		// shareContent; every other case falls back to the "分享到" header with the row hidden.
		if (myBundle != null && myBundle.containsKey("customShareListInfo")) {
			dataMap.put("customShareListInfo", myBundle.getSerializable("customShareListInfo"));
			CustomShareListInfo customShareListInfo = (CustomShareListInfo) dataMap.get("customShareListInfo");
			if (customShareListInfo == null || TextUtils.isEmpty(customShareListInfo.shareHead)) {
				promoChannel.setVisibility(View.GONE);
				head.setText("分享到");
			} else {
				if (TextUtils.isEmpty(customShareListInfo.shareImgUrl) || TextUtils.isEmpty(customShareListInfo.shareContent)) {
					head.setText("分享到");
					promoChannel.setVisibility(View.GONE);
				} else {
					promoChannel.setVisibility(View.VISIBLE);
					head.setText(customShareListInfo.shareHead.trim());
					// This local shadows the field of the same name, so the image only fills the
					// promo view and the shareBitmap field is not touched.
					Bitmap shareBitmap = ShareHelper.getShareBitmap(customShareListInfo.shareImgUrl, true, true,myBundle.getString("hybridID"));
					if (shareBitmap != null) {
						shareImage.setImageBitmap(shareBitmap);
					}
					sharePromoContnet.setText(customShareListInfo.shareContent.trim());
				}
			}

			// Reset to an empty list first, so a null info leaves it empty and buildChannels takes
			// its default branch.
			channelKeys = new ArrayList<String>();
			if (customShareListInfo != null) {
				channelKeys = getChannelKeys(customShareListInfo.customShareListItems);
				defaultItem = customShareListInfo.defaultDatas;//分享默认数据
				fromBizPage = customShareListInfo.fromBizPage;
			}
		} else {
			head.setText("分享到");
			promoChannel.setVisibility(View.GONE);
		}
		// Read whenever a bundle exists, even without share info, because logging and sending use
		// it.
		if(myBundle!=null){
			hybridId = myBundle.getString("hybridID");
		}
		
		// Must be found before setupChannels, which sets its adapter.
		gridView = (GridView) promoView.findViewById(android.R.id.list);
		setupChannels();
		
		showEnterAnimation();
		return promoView;
	}

	@Override
	public void onClick(View v) {
	    QASMDispatcher.dispatchVirtualMethod(this, v, "android.view.View$OnClickListener|onClick|[android.view.View]|void|1");
		// Both the outside area and the cancel button go to cancelShare, which plays the exit
		// animation before the activity closes.
		if (v.getId() == R.id.atom_share_view_finish || v.getId() == R.id.atom_share_promo_cancel) {//点击空白处取消分享
			cancelShare();
		}
	}

	@Override
	public boolean onBackPressed() {
	    // Reports result code 1 with channel "invalid" to fromBizPage before the default back
	    // handling runs.
	    ShareCustomConstent.sendBroadCastShareResult(getActivity(),1,"invalid","com.qunar.share.response",fromBizPage);
		return super.onBackPressed();
	}
	/**
	 * 设置渠道
	 */
	private void setupChannels() {
		final List<ShareChannel> channels = buildChannels();
		if (!ArrayUtils.isEmpty(channels)) {
			gridView.setAdapter(new ChannelAdapter(getActivity(), channels));
			gridView.setOnItemClickListener(this);
		} else {
			// With no usable channel the activity finishes, and a toast lists the requested
			// channels. Each key is converted by exchangeShareCodeToShareChannel and joined with
			// commas. The three wx keys share tempIndex, so only the first of them is named.
			// Example: keys [wxFriend, wxTimeLine, mms] give the name for wxFriend, then a comma,
			// then the name for mms.
			getActivity().finish();
			StringBuilder packageNames = new StringBuilder();
			int tempIndex = 0;
			CustomShareListInfo customShareListInfo = (CustomShareListInfo) dataMap.get("customShareListInfo");
			// The null check in the loop condition makes a missing info produce an empty list of
			// names.
			for (int i = 0; customShareListInfo != null && i < customShareListInfo.customShareListItems.size(); i++) {
				if ("wxFriend".equals(customShareListInfo.customShareListItems.get(i).channelKey)) {
					if (tempIndex == 0) {
						packageNames
								.append(ShareCustomConstent.exchangeShareCodeToShareChannel(customShareListInfo.customShareListItems
										.get(i).channelKey));
						if (i != customShareListInfo.customShareListItems.size() - 1) {
							packageNames.append(",");
						}
						tempIndex++;
					} else {
						continue;
					}
				} else if ("wxTimeLine".equals(customShareListInfo.customShareListItems.get(i).channelKey)) {
					if (tempIndex == 0) {
						packageNames
								.append(ShareCustomConstent.exchangeShareCodeToShareChannel(customShareListInfo.customShareListItems
										.get(i).channelKey));
						if (i != customShareListInfo.customShareListItems.size() - 1) {
							packageNames.append(",");
						}
						tempIndex++;
					} else {
						continue;
					}
				} else if ("wxFavorite".equals(customShareListInfo.customShareListItems.get(i).channelKey)) {
					if (tempIndex == 0) {
						packageNames
								.append(ShareCustomConstent.exchangeShareCodeToShareChannel(customShareListInfo.customShareListItems
										.get(i).channelKey));
						if (i != customShareListInfo.customShareListItems.size() - 1) {
							packageNames.append(",");
						}
						tempIndex++;
					} else {
						continue;
					}
				} else {
					packageNames.append(ShareCustomConstent.exchangeShareCodeToShareChannel(customShareListInfo.customShareListItems
							.get(i).channelKey));
					if (i != customShareListInfo.customShareListItems.size() - 1) {
						packageNames.append(",");
					}
				}
			}
			ToastCompat.showToast(Toast.makeText(getActivity(), "对不起,您尚未安装" + packageNames.toString(), Toast.LENGTH_SHORT));

		}

	}

	/**
	 * 获取渠道
	 * 
	 * @return
	 */
	private List<ShareChannel> buildChannels() {
		final PackageManager mgr = getActivity().getPackageManager();
		shareIntent = new Intent(Intent.ACTION_SEND, null);
		shareIntent.setType("text/plain");
		// Lists every installed activity that can receive plain-text ACTION_SEND; this list is the
		// pool all channels are picked from.
		final List<ResolveInfo> infos = mgr.queryIntentActivities(shareIntent, 0);
		Iterator<ResolveInfo> it = infos.iterator();
		while (it.hasNext()) {
			ResolveInfo rf = it.next();
			// Entries without activityInfo are dropped here so the later loops can read
			// activityInfo.name and packageName without checks.
			if (rf == null || rf.activityInfo == null) {
				it.remove();
				continue;
			}
			QLog.e("pkgName = " + rf.activityInfo.packageName + ", name = " + rf.activityInfo.name);
		}
		List<ShareChannel> channels = new ArrayList<ShareChannel>(infos.size());

		final List<String> appSort = new ArrayList<String>(Arrays.asList(ShareConstent.appSortArr));
		if (!ArrayUtils.isEmpty(channelKeys)) {
			// Keys are walked from last to first and each match is inserted at index 0, so the
			// final order follows channelKeys. Example: keys [A, B] give [B] after j=1, then [A,
			// B] after j=0.
			for (int j = channelKeys.size() - 1; j > -1; j--) {
				for (int i = 0; i < infos.size(); i++) {
					ResolveInfo info = infos.get(i);
					// A key matches when the activity name contains it, or when the package
					// contains "gm" and the key contains "mail". The break takes only the first
					// matching activity for each key.
					if (info.activityInfo.name.contains(channelKeys.get(j)) ||
                            (info.activityInfo.packageName.contains("gm") && channelKeys.get(j).contains("mail"))) {
						ShareChannel app = new ShareChannel(
								mgr, info);

						String shareKey = channelKeys.get(j);

						// Maps the matched key to the channel code that onItemClick switches on; a
						// key with no branch here keeps whatever shareChannel the constructor set.
						if ("com.tencent.mm.ui.tools.ShareImgUI".equals(shareKey)) {
							app.shareChannel = "wxFriend";
							app.drawable = getResources().getDrawable(R.drawable.atom_share_wechat);
						} else if ("com.sina.weibo".equals(shareKey)) {
							ResolveInfo sinaInfo = ShareHelper.getSinaResolveInfo(getActivity(), shareIntent);
							if (sinaInfo == null) {
								// Without the replacement resolve info, this activity is skipped
								// and the scan continues with the next one.
								continue;
							}
							app.shareChannel = "sinaWeibo";
							app.resetContent(getActivity().getPackageManager(), sinaInfo);
						} else if ("TencentWeibo".equals(shareKey)) {
							app.shareChannel = "tencentWeibo";
						} else if ("com.tencent.mobileqq.activity.JumpActivity".equals(shareKey)) {
							app.shareChannel = "mobileqq";
						} else if ("QZonePublishMoodActivity".equals(shareKey)) {
							app.shareChannel = "QZone";
						} else if ("com.tencent.mm.ui.tools.AddFavoriteUI".equals(shareKey)) {
							app.shareChannel = "wxFavorite";
						} else if ("alipay".equals(shareKey)) {
							app.shareChannel = "alipay";
						} else if ("mms".equals(shareKey)) {
							app.shareChannel = "mms";
						} else if ("mail".equals(shareKey) || "gm".equals(shareKey)) {
							app.shareChannel = "mail";
						} else if ("com.lantalio.dispatcher.DispatcherProxyActivity".equals(shareKey)) {
							app.shareChannel = "qunar";
						}
						channels.add(0, app);

						break;
					}
				}
				// The 朋友圈 entry does not come from a resolved activity. It is added at the front,
				// keeping its place in the reverse walk, only when WeChatUtil reports the app
				// installed and timeline supported.
				if (channelKeys.get(j).contains("朋友圈")) {
					if (WeChatUtil.hasInstallWeixin(getActivity()) && WeChatUtil.isSupportTimeLine(getActivity())) {
						ShareChannel app = new ShareChannel();
						app.lable = "朋友圈";
						app.drawable = getResources().getDrawable(R.drawable.atom_share_wechart_friend);
						app.shareChannel = "wxTimeLine";
						channels.add(0, app);
					}
				}
			}
		} else {
			boolean isAddSina = false;
			// Default branch: the same reverse walk and front insertion over appSortArr, matching
			// on either the activity name or the package name.
			for (int j = appSort.size() - 1; j > -1; j--) {
				for (int i = 0; i < infos.size(); i++) {
					ResolveInfo info = infos.get(i);
					String activityName = info.activityInfo.name;
					if (activityName.contains(appSort.get(j))
							|| info.activityInfo.packageName.contains(appSort.get(j))) {
						// A matched entry leaves infos unless its package contains "com.Qunar", so
						// the later DispatcherProxyActivity scan sees only the leftovers and the
						// kept entries.
						if (!info.activityInfo.packageName.contains("com.Qunar")) {
							infos.remove(info);
						}
						ShareChannel app = new ShareChannel(
								mgr, info);

						String shareKey = appSort.get(j);

						if ("com.tencent.mm.ui.tools.ShareImgUI".equals(shareKey)) {
							app.shareChannel = "wxFriend";
							app.drawable = getResources().getDrawable(R.drawable.atom_share_wechat);
							// isAddSina is set only here, on a wxFriend match, and later decides
							// where the timeline entry goes.
							isAddSina = true;
						} else if ("com.sina.weibo".equals(shareKey)) {
							// 把新浪的那个Activity替换了
							ResolveInfo sinaInfo = ShareHelper.getSinaResolveInfo(getActivity(), shareIntent);
							if (sinaInfo == null) {
								continue;
							}
							app.shareChannel = "sinaWeibo";
							app.resetContent(getActivity().getPackageManager(), sinaInfo);
						} else if ("TencentWeibo".equals(shareKey)) {
							app.shareChannel = "tencentWeibo";
						} else if ("com.tencent.mobileqq.activity.JumpActivity".equals(shareKey)) {
							app.shareChannel = "mobileqq";
						} else if ("QZonePublishMoodActivity".equals(shareKey)) {
							app.shareChannel = "QZone";
						} else if ("com.tencent.mm.ui.tools.AddFavoriteUI".equals(shareKey)) {
							app.shareChannel = "wxFavorite";
						} else if ("alipay".equals(shareKey)) {
							app.shareChannel = "alipay";
						} else if ("mms".equals(shareKey)) {
							app.shareChannel = "mms";
						} else if ("mail".equals(shareKey) || "gm".equals(shareKey)) {
							app.shareChannel = "mail";
						}
						channels.add(0, app);

						break;
					}
				}
			}

			// The timeline entry goes to index 1 when the list is non-empty and isAddSina is set,
			// otherwise to index 0. Example: [X, Y] with isAddSina true becomes [X, timeline, Y].
			if (WeChatUtil.hasInstallWeixin(getActivity()) && WeChatUtil.isSupportTimeLine(getActivity())) {
				if (!ArrayUtils.isEmpty(channelKeys)) {
					for (int i = 0; i < channelKeys.size(); i++) {
						if (channelKeys.get(i).contains("朋友圈")) {
							ShareChannel app = new ShareChannel();
							app.lable = "朋友圈";
							app.drawable = getResources().getDrawable(R.drawable.atom_share_wechart_friend);
							app.shareChannel = "wxTimeLine";
							channels.add(channels.size() > 0 ? (isAddSina ? 1 : 0) : 0, app);
						}
					}
				} else {
					ShareChannel app = new ShareChannel();
					app.lable = "朋友圈";
					app.drawable = getResources().getDrawable(R.drawable.atom_share_wechart_friend);
					app.shareChannel = "wxTimeLine";
					channels.add(channels.size() > 0 ? (isAddSina ? 1 : 0) : 0, app);
				}
			}

			// Each remaining DispatcherProxyActivity entry is placed first with code "qunar".
			if (!ArrayUtils.isEmpty(infos)) {
				for (ResolveInfo info : infos) {
					String activityName = info.activityInfo.name;
					if ("com.lantalio.dispatcher.DispatcherProxyActivity".equals(activityName)) {
						ShareChannel app = new ShareChannel(
								mgr, info);
						app.shareChannel = "qunar";
						channels.add(0, app);
					}
				}
			}
		}
		return channels;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	    QASMDispatcher.dispatchVirtualMethod(this, parent, view, Integer.valueOf(position), Long.valueOf(id), "android.widget.AdapterView$OnItemClickListener|onItemClick|[android.widget.AdapterView, android.view.View, int, long]|void|1");
		// Taken from the adapter, so the position lines up with the list buildChannels returned.
		final ShareChannel share = (ShareChannel) parent.getAdapter().getItem(position);
		new UELog(getActivity()).log("CustomShareFragment", share.lable);
		// 分享区域
		CustomShareListInfo customShareListInfo = (CustomShareListInfo) dataMap.get("customShareListInfo");
		final ArrayList<CustomShareListItem> datas = customShareListInfo == null ? null : customShareListInfo.customShareListItems;
		// Aborts only when there are no per-channel items and no defaultItem either; it logs code
		// 1 for this channel and shows a failure toast.
		if (ArrayUtils.isEmpty(datas) && defaultItem == null) {
			ShareLogUtils.shareCallbackLog(hybridId, "分享信息缺失", 1, share.shareChannel);
			ToastCompat.showToast(Toast.makeText(getActivity(), "分享失败", Toast.LENGTH_SHORT));
			return;
		}
		// Optional raw image bytes that ShareCustomConstent.getShareBitmap may turn into
		// shareBitmap.
		final byte[] bitmapByte = myBundle.getByteArray("bitmapByte");

		// The two wx chat codes take the asynchronous path; the other known codes go through
		// shareToChannel, and an unknown code sends nothing but still reaches the broadcast and
		// finish below.
		if ("wxFriend".equals(share.shareChannel)) {
			CustomShareListItem shareItem = findItemByKey(datas, share.shareChannel);
			boolean isEmpty = isEmptyShareItem(shareItem);
			sendWeChatContent(shareItem, isEmpty, bitmapByte, false);
		} else if ("wxTimeLine".equals(share.shareChannel)) {// 朋友圈
			CustomShareListItem shareItem = findItemByKey(datas, share.shareChannel);
			boolean isEmpty = isEmptyShareItem(shareItem);
			sendWeChatContent(shareItem, isEmpty, bitmapByte, true);
		} else if ("sinaWeibo".equals(share.shareChannel)) {
			shareToChannel(datas, share, bitmapByte);
		} else if ("tencentWeibo".equals(share.shareChannel)) {
			shareToChannel(datas, share, bitmapByte);
		} else if ("mobileqq".equals(share.shareChannel)) {
			shareToChannel(datas, share, bitmapByte);
		} else if ("QZone".equals(share.shareChannel)) {
			shareToChannel(datas, share, bitmapByte);
		} else if ("wxFavorite".equals(share.shareChannel)) {
			shareToChannel(datas, share, bitmapByte);
		} else if ("alipay".equals(share.shareChannel)) {
			shareToChannel(datas, share, bitmapByte);
		} else if ("mms".equals(share.shareChannel)) {
			shareToChannel(datas, share, bitmapByte);
		} else if ("mail".equals(share.shareChannel)) {
			shareToChannel(datas, share, bitmapByte);
		} else if ("qunar".equals(share.shareChannel)) {
			shareToChannel(datas, share, bitmapByte);
		}

		// Result code 0 is broadcast for every tap that gets this far, before an asynchronous send
		// has completed.
		ShareCustomConstent.sendBroadCastShareResult(getActivity(),0,share.shareChannel,"com.qunar.share.response",fromBizPage);
		// WeChat channels finish the activity once their asynchronous send has run.
		if ("wxFriend".equals(share.shareChannel) || "wxTimeLine".equals(share.shareChannel)) {
			return;
		}
		// For the other channels, both bitmap fields are recycled before the activity finishes.
		// The send methods check isRecycled before using shareBitmap.
		if (cardBitmap!=null && !cardBitmap.isRecycled()) {
			cardBitmap.recycle();
		}
		if (shareBitmap!=null && !shareBitmap.isRecycled()) {
			shareBitmap.recycle();
		}
		getActivity().finish();
	}

	/**
	 * Chooses the content item and computes shareBitmap now, then downloads the card image. Both
	 * callbacks set cardBitmap and call the two-argument overload, so sending waits until the
	 * download ends either way. A null item passes an empty URL.
	 */
	private void sendWeChatContent(final CustomShareListItem shareItem, final boolean isEmpty, final byte[] bitmapByte, final boolean isTimeline){
		final CustomShareListItem contentShareItem = isEmpty ? defaultItem : shareItem;
		shareBitmap = ShareCustomConstent.getShareBitmap(contentShareItem, bitmapByte);
		boolean isTextMsg = ShareCustomConstent.isTextMsg(contentShareItem);
		ShareHelper.getShareBitmap(getActivity(), contentShareItem==null ? "" : contentShareItem.shareCardimgUrl, isTextMsg, isTextMsg,new ShareHelper.DownloadListener() {

			@Override
			public void onFinished(Bitmap shareBitmap) {
				// The parameter shadows the shareBitmap field, so only cardBitmap changes here.
				cardBitmap = shareBitmap;
				sendWeChatContent(contentShareItem, isTimeline);
				
			}

			@Override
			public void onFailed() {
				cardBitmap = ShareHelper.getDefaultBitmap();
				sendWeChatContent(contentShareItem, isTimeline);
			}
		},myBundle.getString("hybridID"));
	}
	
	
	/**
	 * Returns early if the fragment is detached by the time the callback runs. The order of choice
	 * is a usable shareBitmap sent as an image, then a text message when isTextMsg holds, then a
	 * web page or mini program card with cardBitmap as thumbnail; the activity finishes after any
	 * of them.
	 */
	private void sendWeChatContent(CustomShareListItem contentShareItem, boolean isTimeline) {
		if (getActivity() == null) {
			return;
		}
		if (shareBitmap == null || shareBitmap.isRecycled()) {
			if (ShareCustomConstent.isTextMsg(contentShareItem)) {
				WeChatUtil.sendTextMsg(getActivity(), contentShareItem.shareCardTitle, contentShareItem.shareCardMsg, isTimeline,hybridId);
			} else {
				WeChatUtil.sendWebPageOrMiniProgram(getActivity(), ShareCustomConstent.getShareCardDataHasDefault(contentShareItem, "url"),
						ShareCustomConstent.getShareMiniProgramUserName(contentShareItem), ShareCustomConstent.getShareMiniProgramPath(contentShareItem),
						ShareCustomConstent.getShareCardDataHasDefault(contentShareItem, "title").trim(), 
						ShareCustomConstent.getShareCardDataHasDefault(contentShareItem, "msg").trim(),
						ShareCustomConstent.getShareMiniProgramType(contentShareItem), cardBitmap, isTimeline,hybridId);
			}
		} else {
			WeChatUtil.sendImageWithNormalThumb(getActivity(), shareBitmap, isTimeline,hybridId);
		}
		getActivity().finish();
	}

	/**
	 * Tries in order: a bitmap from the bytes or item, then the single shareCardimgUrl fetched and
	 * sent with the text, then the image list (for sinaWeibo only, fetched asynchronously), then a
	 * text card. Success code 0 is logged on every path, before the list download completes.
	 */
	private void shareToChannel(List<CustomShareListItem> shareItems, ShareChannel share, byte[] bitmapByte) {
		CustomShareListItem shareItem = findItemByKey(shareItems, share.shareChannel);
		boolean isEmpty = isEmptyShareItem(shareItem);
		final CustomShareListItem contentShareItem = isEmpty ? defaultItem : shareItem;
		shareBitmap = ShareCustomConstent.getShareBitmap(contentShareItem, bitmapByte);
		if (shareBitmap == null || shareBitmap.isRecycled()) {
			if (!TextUtils.isEmpty(contentShareItem.shareCardimgUrl)) {
				shareBitmap = ShareHelper.getShareBitmap(contentShareItem.shareCardimgUrl, false, false,myBundle.getString("hybridID"));
				ShareCustomConstent.sendMessageAndBitmap(getActivity(), shareIntent, share, contentShareItem, shareBitmap);
			} else if (contentShareItem.shareCardImgUrlList != null && !contentShareItem.shareCardImgUrlList.isEmpty()
					&& "sinaWeibo".equals(share.shareChannel)) {
				Context context = getActivity();
				ShareHelper.getShareBitmaps(contentShareItem.shareCardImgUrlList, false, false, new ShareHelper.ImageListener() {
					
					@Override
					public void onFinished(List<Bitmap> bitmaps) {
						ShareCustomConstent.sendMessageAndBitmaps(context, shareIntent, share, contentShareItem, bitmaps);
						// The downloaded bitmaps are recycled right after being handed to the send
						// call.
						for (Bitmap bitmap : bitmaps) {
							if (!bitmap.isRecycled()) {
								bitmap.recycle();
							}
						}
					}
					
					@Override
					public void onFailed() {
						// If the list download fails, falls back to the text card; the original
						// shareItem and isEmpty are passed so sendcardByIntent can choose between
						// it and defaultItem.
						ShareCustomConstent.sendcardByIntent(context, shareItem, share, isEmpty, defaultItem, shareIntent);
					}
				},myBundle.getString("hybridID"));
				
			} else {
				// Type is set back to text/plain because shareIntent is shared with the other send
				// paths.
				shareIntent.setType("text/plain");
				ShareCustomConstent.sendcardByIntent(getActivity(),shareItem, share, isEmpty, defaultItem, shareIntent);
			}
		} else {
			ShareCustomConstent.sendBitmapByIntent(getActivity(), shareBitmap, share);
		}
		ShareLogUtils.shareCallbackLog(myBundle.getString("hybridID"), "", 0, share.shareChannel);
	}

	/**
	 * 获取渠道key
	 * 
	 * @return channelKeys
	 */
	public List<String> getChannelKeys(ArrayList<CustomShareListItem> customShareListItems) {
		// Keeps, in input order, only items whose channelKey is one of the eleven codes listed,
		// converting each with exchangeKeyToShareChannel; any other key is dropped.
		List<String> channelKeys = new ArrayList<String>();
		for (int i = 0; i < customShareListItems.size(); i++) {
			if (customShareListItems.get(i).channelKey.equals("wxFriend") ||
					customShareListItems.get(i).channelKey.equals("wxTimeLine") ||
					customShareListItems.get(i).channelKey.equals("sinaWeibo") ||
					customShareListItems.get(i).channelKey.equals("tencentWeibo") ||
					customShareListItems.get(i).channelKey.equals("mobileqq") ||
					customShareListItems.get(i).channelKey.equals("QZone") ||
					customShareListItems.get(i).channelKey.equals("wxFavorite") ||
					customShareListItems.get(i).channelKey.equals("alipay") ||
					customShareListItems.get(i).channelKey.equals("mms") ||
					customShareListItems.get(i).channelKey.equals("mail") ||
					customShareListItems.get(i).channelKey.equals("qunar")) {

				channelKeys.add(ShareCustomConstent.exchangeKeyToShareChannel(customShareListItems.get(i).channelKey));
			}
		}
		return channelKeys;
	}

    /**
     * null counts as empty; isBitmap, or both mini program fields set, counts as content.
     * Otherwise any of title, URL, message or image URL is enough. Example: an item with only
     * shareCardMsg returns false, so it is used instead of defaultItem.
     */
    private boolean isEmptyShareItem(CustomShareListItem item) {
        if (item == null) {
            return true;
        }

        if (item.isBitmap) {
            return false;
        }

        if (!TextUtils.isEmpty(item.shareMiniProgramUserName) && !TextUtils.isEmpty(item.shareMiniProgramPath)) {
            return false;
        }

        return !(!TextUtils.isEmpty(item.shareCardTitle) || !TextUtils.isEmpty(item.shareCardUrl) ||
                !TextUtils.isEmpty(item.shareCardMsg) || !TextUtils.isEmpty(item.shareCardimgUrl));

    }

    /**
     * Returns the first item whose key equals the code exactly, or null, which makes
     * isEmptyShareItem pick defaultItem.
     */
    private CustomShareListItem findItemByKey(List<CustomShareListItem> shareItems, String key) {
        for (CustomShareListItem item : shareItems) {
            if (item.channelKey.equals(key)) {
                return item;
            }
        }
        return null;
    }

    private void showEnterAnimation(){
        // While a started animation is still attached to animContainer the call does nothing, so a
        // second animation is not stacked on it.
        if(animContainer.getAnimation()!=null && animContainer.getAnimation().hasStarted()){
            return;
        }

        // Slides the container up from one of its own heights below (Y fraction 1.0 to 0.0) while
        // the root fades in, both over 200 ms.
        TranslateAnimation enterTranslateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,0.0f,Animation.RELATIVE_TO_SELF,0.0f,Animation.RELATIVE_TO_SELF,1.0f,Animation.RELATIVE_TO_SELF,0.0f);
        enterTranslateAnimation.setDuration(200);
        animContainer.startAnimation(enterTranslateAnimation);
        AlphaAnimation enterAlphaAnimation = new AlphaAnimation(0,1);
        enterAlphaAnimation.setDuration(200);
        rootLayout.startAnimation(enterAlphaAnimation);
    }

    private void hideExitAnimation(){
        // The same guard keeps repeated cancel taps from starting a second exit, so the finish
        // below runs once.
        if(animContainer.getAnimation()!=null && animContainer.getAnimation().hasStarted()){
            return;
        }

        // Slides the container down by its own height, the reverse of the enter slide.
        TranslateAnimation exitTranslateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,0.0f,Animation.RELATIVE_TO_SELF,0.0f,Animation.RELATIVE_TO_SELF,0.0f,Animation.RELATIVE_TO_SELF,1.0f);
        exitTranslateAnimation.setDuration(200);
        animContainer.startAnimation(exitTranslateAnimation);
        exitTranslateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                // Finishes only while the activity is alive and not already finishing. It reports
                // code 1 "invalid" like back press, and overridePendingTransition(0, 0) removes
                // the window transition because the slide has already played.
                if(getActivity()!=null && !getActivity().isFinishing() && !getActivity().isDestroyed()){
                    ShareCustomConstent.sendBroadCastShareResult(getActivity(),1,"invalid","com.qunar.share.response",fromBizPage);
                    getActivity().finish();
                    getActivity().overridePendingTransition(0, 0);
                }
            }
        });

        AlphaAnimation exitAlphaAnimation = new AlphaAnimation(1,0);
        exitAlphaAnimation.setDuration(200);
        rootLayout.startAnimation(exitAlphaAnimation);
        exitAlphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Without fillAfter the view returns to full alpha when the animation ends, so
                // hiding it keeps the faded sheet from flashing back before the activity closes.
                rootLayout.setVisibility(View.GONE);
            }
        });

    }

	private void cancelShare() {
		// Logs code 2 with an empty channel; the result broadcast and finish happen later, when
		// the exit slide ends.
		ShareLogUtils.shareCallbackLog(hybridId, "", 2, "");
		hideExitAnimation();
	}

	/**
	 * 渠道adapter
	 * 
	 */
	class ChannelAdapter extends ArrayAdapter<ShareChannel> {
		/**
		 * Each row comes from atom_share_row and shows a channel's lable and drawable.
		 */
		ChannelAdapter(Context context, List<ShareChannel> channels) {
			super(context, R.layout.atom_share_row, channels);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = createRowView(parent);
			}

			final TextView label = (TextView) convertView.findViewById(android.R.id.text1);
			final ImageView iconView = (ImageView) convertView.findViewById(android.R.id.icon);

			// The icon is set only when the channel has a drawable, so a reused row otherwise
			// keeps whatever its ImageView held.
			if (getItem(position).drawable != null) {
				iconView.setImageDrawable(getItem(position).drawable);
			}

			label.setText(getItem(position).lable);

			return convertView;
		}

		private View createRowView(ViewGroup parent) {
			// Inflated against the parent without attaching, so the grid's layout params apply and
			// the GridView adds the row itself.
			return getActivity().getLayoutInflater().inflate(R.layout.atom_share_row, parent, false);
		}
	}

}
