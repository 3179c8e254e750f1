/*
 * Takes share content from Intent extras, passes it to the Weibo SDK and reports the outcome.
 * onCreate reads the extras and registers the app. When the Weibo app is installed, it copies the
 * single image on a background thread, then builds and sends the message on the UI thread.
 * doWeiboShare puts the super-group, image URIs and text into one WeiboMultiMessage. The SDK
 * result reaches onComplete, onCancel or onError through onActivityResult. Each of these logs a
 * trace and an elapsed-time metric, notifies the static listener, may show a toast, and finishes
 * the activity.
 */
package ctrip.business.share.wbsina;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.MultiImageObject;
import com.sina.weibo.sdk.api.SuperGroupObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.WBAPIFactory;
import com.sina.weibo.sdk.share.WbShareCallback;

import ctrip.business.share.CTShare;
import ctrip.business.share.R;
import ctrip.business.share.util.CTShareLogUtil;
import ctrip.business.share.util.CTUtil;
import ctrip.foundation.util.FileUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.UBTLogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("ALL")
public class WBSinaEntryActivity extends FragmentActivity implements WbShareCallback {
	/**
	 * Read from the KEY_SUPERGROUPPARAMS extra. If it is null or has an empty superGroup, no
	 * super-group object is attached and the log map records an empty string.
	 */
	private WeiboSuperGroupParams superGroupParams;
	/**
	 * Intent extra keys the launcher uses. KEY_URL carries the single image path that gets copied.
	 * KEY_PIC_LIST carries a list of paths that takes precedence over it.
	 */
	public static final String KEY_CONTENT = "weibo_share_content";
	public static final String KEY_PIC = "weibo_share_pic";
	public static final String KEY_URL = "weibo_share_pic_url";
	public static final String KEY_PIC_LIST = "weibo_share_pic_list";
	public static final String KEY_RESULT_TOAST = "weibo_show_result_toast";
	public static final String KEY_SUPERGROUPPARAMS = "weibo_share_SuperGroupParams";
	private String linkUrlWB;
	public static final String KEY_LINK_URL = "weibo_share_link_url";
	/**
	 * 微博客户端接口实例
	 */
	private IWBAPI mWBAPI;

	private AuthInfo mAuthInfo;
	private String textWB;
	/**
	 * Defaults to true when the launching Intent has no KEY_RESULT_TOAST extra.
	 */
	private boolean isShowResultToast;

	/**
	 * When non-empty, these paths are shared as several images and the copied single image is
	 * ignored.
	 */
	private List<String> picList;

	/**
	 * Static, so every instance shares it and the caller must set it before launch. Each outcome
	 * callback checks it for null.
	 */
	public static CTShare.CTShareResultListener shareResultListener;

	/**
	 * Patch redirect consulted by the PatchProxy check at the top of each method.
	 */
	public static ChangeQuickRedirect changeQuickRedirect;

	/**
	 * Copies the image file into the Weibo share image path.
	 */
	private synchronized static String copyWBImage(String filrUrl) {
		// If a patch is installed for this method id, its result replaces the method body. Every
		// method here begins with the same check.
		PatchProxyResult localPatchProxyResult = PatchProxy
				.proxy(new Object[] { filrUrl }, null, changeQuickRedirect, true, 41954,
						new Class[] { String.class });
		if (localPatchProxyResult.isSupported) {
			return (String) localPatchProxyResult.result;
		}
		// Returns null for an empty or missing source file or a failed copy. The method is
		// synchronized and static because every call writes the same destination from
		// CTUtil.getWBShareImagePath, so two copies cannot interleave.
		if (!TextUtils.isEmpty(filrUrl) && new File(filrUrl).exists()) {
			String filePath = CTUtil.getWBShareImagePath();
			// A source that is already the destination is returned as is, so a file is never
			// copied onto itself.
			if (filrUrl.equals(filePath))
				return filePath;
			if (FileUtil.copyFile(filrUrl, filePath))
				return filePath;
		}
		return null;
	}

	private void doWeiboShare(String filePath) {
		if (PatchProxy.proxy(new Object[] { filePath }, this, changeQuickRedirect, false, 41955,
				new Class[] { String.class }).isSupported) {
			return;
		}
		// Each part is attached only when its input is present. For example, a null picList and a
		// set filePath give a one-element image list, and empty text leaves textObject unset.
		WeiboMultiMessage mWeiboMessage = new WeiboMultiMessage();
		mWeiboMessage.superGroupObject = getSuperGroupObject(superGroupParams);
		// A non-empty picList wins. With three list paths and a copied file, only the three list
		// images are shared.
		if (picList != null && picList.size() > 0)
			mWeiboMessage.multiImageObject = getMultiImageObject(picList);// 多张图
		else if (!TextUtils.isEmpty(filePath))
			mWeiboMessage.multiImageObject = getMultiImageObject(Arrays.asList(filePath));// 单张图
		if (!StringUtil.emptyOrNull(textWB))
			mWeiboMessage.textObject = getTextObj(textWB);
		mWBAPI.shareMessage(this, mWeiboMessage, false);
		// Logged right after the message is handed to the SDK, before any result callback arrives.
		CTShareLogUtil.startOpenThirdAppLog("weibo");
	}

	private Map<String, Object> getLogMap() {
		PatchProxyResult localPatchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
				41962, new Class[0]);
		if (localPatchProxyResult.isSupported) {
			return (Map<String, Object>) localPatchProxyResult.result;
		}
		// The boolean entries record whether a listener was set and whether several images were
		// shared.
		Map<String, Object> commonMap = new HashMap<String, Object>();
		commonMap.put("shareResultListener", shareResultListener != null);
		commonMap.put("MultiImage", picList != null && picList.size() > 0);
		commonMap.put("superGroup", superGroupParams != null ? superGroupParams.superGroup : "");
		// CTShare.dictionary entries are added last, so a key of the same name there replaces the
		// value set above.
		if (CTShare.dictionary != null)
			commonMap.putAll(CTShare.dictionary);
		return commonMap;
	}

	private MultiImageObject getMultiImageObject(List<String> filesListDir) {
		PatchProxyResult localPatchProxyResult = PatchProxy.proxy(new Object[] { filesListDir }, this,
				changeQuickRedirect, false, 41956, new Class[] { List.class });
		if (localPatchProxyResult.isSupported) {
			return (MultiImageObject) localPatchProxyResult.result;
		}
		MultiImageObject multiImageObject = new MultiImageObject();
		List<Uri> imgList = new ArrayList<Uri>();
		try {
			for (String fileDir : filesListDir) {
				File imagFile = new File(fileDir);
				// Each path becomes a content URI from this app's FileProvider, and the Weibo
				// package is granted read access so the Weibo app can open it.
				Uri u = FileProvider.getUriForFile(this, CTUtil.getFileProviderAuthorities(this), imagFile);
				grantUriPermission("com.sina.weibo", u, Intent.FLAG_GRANT_READ_URI_PERMISSION);
				imgList.add(u);
			}
			// The list is assigned only after the loop finishes. A failure on any file, such as
			// one outside the provider's configured roots, drops all images and returns an object
			// without an image list.
			multiImageObject.imageList = new ArrayList<>(imgList);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return multiImageObject;
	}

	private SuperGroupObject getSuperGroupObject(WeiboSuperGroupParams sgp) {
		PatchProxyResult localPatchProxyResult = PatchProxy.proxy(new Object[] { sgp }, this, changeQuickRedirect,
				false, 41957, new Class[] { WeiboSuperGroupParams.class });
		if (localPatchProxyResult.isSupported) {
			return (SuperGroupObject) localPatchProxyResult.result;
		}
		// Returns null for null params or an empty super-group name, which leaves the message
		// without a super-group.
		if (sgp == null || TextUtils.isEmpty(sgp.superGroup))
			return null;
		// 初始化超话对象
		SuperGroupObject superObj = new SuperGroupObject();
		// 设置 超话名称
		superObj.sgName = sgp.superGroup;
		// 设置超话组名称
		superObj.secName = sgp.section;
		// 设置扩展字段
		superObj.sgExtParam = sgp.extData;
		return superObj;
	}

	/**
	 * 创建文本消息对象。
	 *
	 * @return 文本消息对象。
	 */
	public TextObject getTextObj(String text) {
		PatchProxyResult localPatchProxyResult = PatchProxy.proxy(new Object[] { text }, this, changeQuickRedirect,
				false, 41958, new Class[] { String.class });
		if (localPatchProxyResult.isSupported) {
			return (TextObject) localPatchProxyResult.result;
		}
		TextObject textObject = new TextObject();
		textObject.text = text;
		return textObject;
	}

	/**
	 * 创建图片消息对象。
	 *
	 * @return 图片消息对象。
	 */
	public ImageObject getImageObjWithBitmap(Bitmap bitmap) {
		PatchProxyResult localPatchProxyResult = PatchProxy.proxy(new Object[] { bitmap }, this, changeQuickRedirect,
				false, 41959, new Class[] { Bitmap.class });
		if (localPatchProxyResult.isSupported) {
			return (ImageObject) localPatchProxyResult.result;
		}
		ImageObject imageObject = new ImageObject();
		imageObject.setImageData(bitmap);
		return imageObject;
	}

	/**
	 * 创建图片消息对象。
	 *
	 * @return 图片消息对象。
	 */
	public ImageObject getImageObjWithPath(String imagePath) {
		PatchProxyResult localPatchProxyResult = PatchProxy.proxy(new Object[] { imagePath }, this,
				changeQuickRedirect, false, 41960, new Class[] { String.class });
		if (localPatchProxyResult.isSupported) {
			return (ImageObject) localPatchProxyResult.result;
		}
		ImageObject imageObject = new ImageObject();
		try {
			// Drawable.createFromPath decodes the file. A drawable that is not a BitmapDrawable
			// raises ClassCastException, which is caught, and an ImageObject without data is
			// returned.
			imageObject.setImageData(((BitmapDrawable) Drawable.createFromPath(imagePath)).getBitmap());
		} catch (ClassCastException e) {
			e.printStackTrace();
		}
		return imageObject;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (PatchProxy.proxy(new Object[] { savedInstanceState }, this, changeQuickRedirect, false, 41953,
				new Class[] { Bundle.class }).isSupported) {
			return;
		}
		super.onCreate(savedInstanceState);
		final Intent intent = getIntent();
		final String picUrlWB = intent.getStringExtra(KEY_URL);
		picList = intent.getStringArrayListExtra(KEY_PIC_LIST);
		textWB = intent.getStringExtra(KEY_CONTENT);
		linkUrlWB = intent.getStringExtra(KEY_LINK_URL);
		isShowResultToast = intent.getBooleanExtra(KEY_RESULT_TOAST, true);
		// The params arrive as a Serializable extra and are cast back to WeiboSuperGroupParams.
		superGroupParams = (WeiboSuperGroupParams) intent.getSerializableExtra(KEY_SUPERGROUPPARAMS);

		// The scope string lists the permissions requested when the app is registered with the
		// SDK.
		mAuthInfo = new AuthInfo(this, WBSinaAuth.CONSUMER_KEY, WBSinaAuth.REDIRECTURL,
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");

		// 创建微博 SDK 接口实例
		mWBAPI = WBAPIFactory.createWBAPI(this);
		mWBAPI.registerApp(this, mAuthInfo);
		// Without the Weibo app, a toast is shown and the activity finishes. Nothing is shared and
		// the listener is not called.
		if (!mWBAPI.isWBAppInstalled()) {
			CTUtil.showToast(this, "\u672a\u5b89\u88c5\u5fae\u535a");
			finish();
		} else {
			// The file copy runs off the main thread. Its result, which may be null, is passed to
			// doWeiboShare on the UI thread after a 500 ms delay.
			ThreadUtils.runOnBackgroundThread(new Runnable() {
				public static ChangeQuickRedirect changeQuickRedirect;

				@Override
				public void run() {
					if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 41968,
							new Class[0]).isSupported) {
						return;
					}
					final String wbFilePath = copyWBImage(picUrlWB);
					ThreadUtils.runOnUiThread(new Runnable() {
						public static ChangeQuickRedirect changeQuickRedirect;

						@Override
						public void run() {
							if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 41969,
									new Class[0]).isSupported) {
								return;
							}
							doWeiboShare(wbFilePath);
						}
					}, 500);
				}
			});
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (PatchProxy.proxy(new Object[] { new Integer(requestCode), new Integer(resultCode), data }, this,
				changeQuickRedirect, false, 41965, new Class[] { Integer.TYPE, Integer.TYPE, Intent.class })
				.isSupported) {
			return;
		}
		super.onActivityResult(requestCode, resultCode, data);
		// mWBAPI is assigned in onCreate. doResultIntent takes this activity as its callback, so
		// the outcome arrives in onComplete, onCancel or onError.
		if (null != mWBAPI) {
			// 将结果交给微博 SDK 处理
			mWBAPI.doResultIntent(data, this);
		}
	}

	@Override
	public void onCancel() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 41964, new Class[0]).isSupported) {
			return;
		}
		// getLogMap is called twice here, so the trace and the metric each get their own map.
		UBTLogUtil.logTrace("c_share_result_cancel", getLogMap());
		// UBT共享链路 闭环指标 分享取消
		UBTLogUtil.logMetric("o_bbz_share_cancel", Long.valueOf(System.currentTimeMillis() - CTShare.shareStartTime),
				getLogMap());
		// The listener gets the cancel result together with the Sina Weibo share type.
		if (shareResultListener != null)
			shareResultListener.onShareResultBlock(CTShare.CTShareResult.CTShareResultCancel,
					CTShare.CTShareType.CTShareTypeSinaWeibo, getString(R.string.share_sdk_cancel));
		if (isShowResultToast)
			CTUtil.showToast(this, getString(R.string.share_sdk_cancel));
		// Each of the three outcome callbacks ends the activity, so it never stays open after a
		// result.
		finish();
	}

	@Override
	public void onComplete() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 41961, new Class[0]).isSupported) {
			return;
		}
		// Same sequence as onCancel, using the success result and the success string.
		UBTLogUtil.logTrace("c_share_result_success", getLogMap());
		// UBT共享链路 闭环指标 分享成功
		UBTLogUtil.logMetric("o_bbz_share_success", Long.valueOf(System.currentTimeMillis() - CTShare.shareStartTime),
				getLogMap());
		if (shareResultListener != null)
			shareResultListener.onShareResultBlock(CTShare.CTShareResult.CTShareResultSuccess,
					CTShare.CTShareType.CTShareTypeSinaWeibo, getString(R.string.share_sdk_success));
		if (isShowResultToast)
			CTUtil.showToast(this, getString(R.string.share_sdk_success));
		finish();
	}

	@Override
	public void onError(UiError error) {
		if (PatchProxy.proxy(new Object[] { error }, this, changeQuickRedirect, false, 41963,
				new Class[] { UiError.class }).isSupported) {
			return;
		}
		Map<String, Object> map = new HashMap<String, Object>();
		// When error is non-null, its code, message and detail are joined into one error_msg
		// string. getLogMap entries are added after it, so a dictionary key named error_msg would
		// replace it.
		if (error != null)
			map.put("error_msg", "errorCode:" + error.errorCode + " errorMessage:" + error.errorMessage
					+ " errorDetail:" + error.errorDetail);
		map.putAll(getLogMap());
		UBTLogUtil.logTrace("c_share_result_failed", map);
		// UBT共享链路 闭环指标 分享失败
		UBTLogUtil.logMetric("o_bbz_share_fail", Long.valueOf(System.currentTimeMillis() - CTShare.shareStartTime), map);
		if (shareResultListener != null)
			shareResultListener.onShareResultBlock(CTShare.CTShareResult.CTShareResultFail,
					CTShare.CTShareType.CTShareTypeSinaWeibo, getString(R.string.share_sdk_failure));
		if (isShowResultToast)
			CTUtil.showToast(this, getString(R.string.share_sdk_failure));
		finish();
	}

}
