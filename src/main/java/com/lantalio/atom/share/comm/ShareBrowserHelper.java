/*
 * Performs a share requested from a web page, choosing the target by a type string. Two types go
 * through WeChatUtil. The others resolve an app for a plain-text ACTION_SEND intent and launch it
 * directly, and the SMS and email types may first run a network task that shortens the URL. The
 * sendIntent field is shared state: getChannel creates it and the send methods fill and start it,
 * so getChannel must run first. Most paths end by finishing the hosting activity.
 */
package com.lantalio.atom.share.comm;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.lantalio.atom.share.ShareActivity.ShareChannel;
import com.lantalio.atom.share.ShareConstent;
import com.lantalio.atom.share.ShareLogUtils;
import com.lantalio.atom.share.comm.model.ConvertUrlResult;
import com.lantalio.atom.share.comm.model.ShareInfo;
import com.lantalio.atom.share.weixin.WeChatUtil;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.framework.utils.dlg.QProgressDialogFragment;
import com.lantalio.json.JsonUtils;
import com.lantalio.libtask.AbsConductor;
import com.lantalio.libtask.ChiefGuard;
import com.lantalio.libtask.HotdogConductor;
import com.lantalio.libtask.TaskCallback;
import com.lantalio.libtask.Ticket;
import com.lantalio.patch.model.param.BaseParam;
import com.lantalio.tools.log.QLog;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.List;

public class ShareBrowserHelper {
    private HotdogConductor conductor ;
    private Intent sendIntent;

    /**
     * This overload passes an empty hybridId.
     */
    public void  dealWebViewChannelJump(Activity activity,ShareInfo shareInfo,Bitmap bitmap, String type){
        dealWebViewChannelJump(activity, shareInfo, bitmap, type,"");
    }

    public void  dealWebViewChannelJump(Activity activity,ShareInfo shareInfo,Bitmap bitmap, String type,String hybridId){
        // The timeline branch needs the app installed and timeline support. If "shareTimeline"
        // fails either check, no later type matches it, so control reaches the final else and just
        // finishes the activity.
        if(WeChatUtil.hasInstallWeixin(activity) && (WeChatUtil.isSupportTimeLine(activity)&&type.equals("shareTimeline"))){
            WeChatUtil.sendWebPageOrMiniProgram(activity,shareInfo.shareUrl,shareInfo.miniProgramUserName,
                                shareInfo.miniProgramPath,shareInfo.title, shareInfo.content,
                                shareInfo.miniProgramType, bitmap, true,hybridId);
            activity.finish();
        }else if (type.equals("sendAppMessage")){
            // Unlike the timeline branch, this branch makes no install check, and it passes false
            // where the timeline branch passes true.
            WeChatUtil.sendWebPageOrMiniProgram(activity,shareInfo.shareUrl,shareInfo.miniProgramUserName,
                    shareInfo.miniProgramPath,shareInfo.title, shareInfo.content,
                    shareInfo.miniProgramType, bitmap, false,hybridId);
            activity.finish();
        }else if (type.equals("shareWeiboApp")){
            // 分享到微博
            ShareChannel channelWeibo = getChannel(2, activity);
            ResolveInfo resolveInfo = ShareHelper.getSinaResolveInfo(activity,sendIntent);
            // When no resolve info is found, the method returns without finishing the activity and
            // without logging.
            if(resolveInfo == null){
                return;
            }
            channelWeibo.resetContent(activity.getPackageManager(),resolveInfo);
            shareWeibo(channelWeibo, shareInfo,sendIntent,activity);
            // This is logged as success as soon as the intent is launched, not on any result from
            // the target app.
            ShareLogUtils.shareCallbackLog(hybridId, "", ShareConstent.SHARE_CALLBACK_STATUS_SUC, "sinaWeibo");//分享回调log
        }else if(type.equals("shareTencentWeibo")){
            // 分享到腾讯微博
            ShareChannel channelWeibo = getChannel(3, activity);
            // There is no resolve-info check here; shareWeibo finishes the activity when
            // getChannel found no match.
            shareWeibo(channelWeibo, shareInfo,sendIntent,activity);
            ShareLogUtils.shareCallbackLog(hybridId, "", ShareConstent.SHARE_CALLBACK_STATUS_SUC, "tencentWeibo");//分享回调log
        }else if (type.equals("shareSMS")){// 分享到短信
            ShareChannel channelSMS = getChannel(5, activity);
            // A missing SMS app or empty content only closes the page. The check also guarantees
            // shareEmailOrMsg later sees non-null content.
            if (channelSMS == null || TextUtils.isEmpty(shareInfo.content)) {
                activity.finish();
                return;
            }
            // This must be set before ExtraData.newData copies it. In shareEmailOrMsg, code 3
            // means SMS, so only EXTRA_TEXT is sent.
            channelSMS.shareChannel = 3;
            ExtraData data = ExtraData.newData(channelSMS, shareInfo);
            // With a URL present, the send is deferred until UrlCallBack gets the shortening
            // result. Without one, it happens right away.
            if(!TextUtils.isEmpty(shareInfo.shareUrl)){
            	ConvertUrlParam convertUrlParam = new ConvertUrlParam();
            	convertUrlParam.url = shareInfo.shareUrl;
            	String jsonParam = JSON.toJSONString(convertUrlParam);
            	UrlCallBack callBack = new UrlCallBack(data, sendIntent, activity);
            	// The field keeps only the latest task, and a later call replaces it.
            	conductor = new HotdogConductor(callBack);
            	conductor.setParams(GlobalEnv.getInstance().getHotDogUrl(), NetConfig.CONVERT_LONG_URL_TO_SHORT_URL, jsonParam);

            	ChiefGuard.getInstance().addTask(activity, conductor, Ticket.RequestFeature.CANCELABLE);
            }else{
            	shareEmailOrMsg(data, sendIntent, activity);
            }
            // This log runs right after the task is queued, before any message is actually sent.
            ShareLogUtils.shareCallbackLog(hybridId, "", ShareConstent.SHARE_CALLBACK_STATUS_SUC, "mms");//分享回调log
        }else if(type.equals("shareEmail")){// 分享到邮件
            ShareChannel channelEmail = getChannel(4, activity);
            if (channelEmail == null || TextUtils.isEmpty(shareInfo.content)) {
                activity.finish();
                return;
            }
            // Code 12 makes shareEmailOrMsg add both a subject and the text.
            channelEmail.shareChannel = 12;
            ExtraData data = ExtraData.newData(channelEmail, shareInfo);
            if(!TextUtils.isEmpty(shareInfo.shareUrl)){
            	ConvertUrlParam convertUrlParam = new ConvertUrlParam();
            	convertUrlParam.url = shareInfo.shareUrl;
            	String jsonParam = JSON.toJSONString(convertUrlParam);
            	UrlCallBack callBack = new UrlCallBack(data, sendIntent, activity);
            	conductor = new HotdogConductor(callBack);
            	conductor.setParams(GlobalEnv.getInstance().getHotDogUrl(), NetConfig.CONVERT_LONG_URL_TO_SHORT_URL, jsonParam);

            	ChiefGuard.getInstance().addTask(activity, conductor, Ticket.RequestFeature.CANCELABLE);
            }else{
            	shareEmailOrMsg(data, sendIntent, activity);
            }
            ShareLogUtils.shareCallbackLog(hybridId, "", ShareConstent.SHARE_CALLBACK_STATUS_SUC, "mail");//分享回调log
        }else{
           // Unrecognised types do nothing but close the page.
           activity.finish();
        }
    }

	/**
	 * Each call replaces sendIntent with a fresh text/plain ACTION_SEND intent and walks the
	 * activities that can handle it. The first one whose class name or package name contains
	 * sortArr4Web[index] becomes the channel. It returns null when none matches. For example,
	 * index 4 returns the first handler whose name contains "mail".
	 */
	public ShareChannel getChannel(int index,Activity activity) {
		PackageManager packageManager = activity.getPackageManager();
		sendIntent = new Intent(Intent.ACTION_SEND, null);
		sendIntent.setType("text/plain");
		List<ResolveInfo> riList = packageManager
				.queryIntentActivities(sendIntent, 0);
		ShareChannel channel =null;
		// Ranking follows whatever order queryIntentActivities returns, so the first match wins
		// even if several apps qualify.
		for (int i = 0; i < riList.size(); ++i) {
			ResolveInfo ri = riList.get(i);
			if (ri.activityInfo.name.contains(ShareConstent.sortArr4Web[index])
					|| ri.activityInfo.packageName
							.contains(ShareConstent.sortArr4Web[index])) {
				channel = new ShareChannel(packageManager, ri);
				break;
			}
		}
		return channel;
	}

	public void shareWeibo(ShareChannel channel, ShareInfo shareInfo,Intent sendIntent,Activity activity) {
		if (channel == null) {
			activity.finish();
			return;
		}
		String shareTitle = shareInfo.title;
		String shareContent = shareInfo.content;
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, shareTitle);
		sendIntent.putExtra(Intent.EXTRA_TEXT, shareContent);
		// An explicit component sends the intent straight to the chosen app with no chooser.
		sendIntent.setComponent(new ComponentName(channel.packageName,channel.clsName));
		activity.startActivity(sendIntent);
		activity.finish();
	}

    public void shareEmailOrMsg(ExtraData data,Intent sendIntent,Activity activity) { // 邮件或短信分享使用短连接
        if (!TextUtils.isEmpty(data.shareUrl) && !TextUtils.isEmpty(data.shareShortUrl)) {
            if (data.shareContent.contains(data.shareUrl))
                data.shareContent = data.shareContent.replace(data.shareUrl,
                    data.shareShortUrl);
            else
                data.shareContent = data.shareContent + " "
                    + data.shareShortUrl;
        }
        
        // Channel codes other than 12 and 3 get no extras but are still launched.
        if (data.shareChannel == 12) {// 邮件分享
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, data.shareTitle);
            sendIntent.putExtra(Intent.EXTRA_TEXT, data.shareContent);
        } else if (data.shareChannel == 3) {// 短信分享
            sendIntent.putExtra(Intent.EXTRA_TEXT, data.shareContent);
        }

        ComponentName componentName = new ComponentName(data.packageName,data.clsName);
        sendIntent.setComponent(componentName);
        activity.startActivity(sendIntent);
        activity.finish();
    }
    
    /**
     * This is serialized with fastjson to form the request body for the shortening service, with
     * the long URL in url.
     */
    public class ConvertUrlParam extends BaseParam {
        public String url;
    }
    
    public class NetConfig {
        public static final String CONVERT_LONG_URL_TO_SHORT_URL = "p_convertLongUrlToShort";
    }
    
    /**
     * Drives one URL-shortening request. Each callback hops to the UI thread before touching
     * views. The progress dialog is created on start and dismissed on result, error or cancel.
     */
    public class UrlCallBack implements TaskCallback {
		QProgressDialogFragment progressDialog = null;
    	ExtraData data;
    	Intent sendIntent;
		Activity activity;
    	public UrlCallBack(ExtraData data, Intent sendIntent, Activity activity) {
			this.data = data;
			this.sendIntent = sendIntent;
			this.activity = activity;
		}

    	@Override
    	public void onMsgResult(final AbsConductor conductor, boolean isCache) {
        	if(activity!=null) {
	          	activity.runOnUiThread( new Runnable() {
			          public void run () {
			              QLog.d("log1","onMsgResult ");
							if (progressDialog != null) {
								progressDialog.dismiss();
							}
		    		        byte[] result = (byte[]) (byte[]) conductor.getResult();
			    			if(result != null) {
				    			try {
									ConvertUrlResult urlResult = JsonUtils.parseObject(new String(result, "utf-8"), ConvertUrlResult.class);
									if(urlResult.bstatus.code == 0 && !TextUtils.isEmpty(urlResult.data.shortUrl)) {
										data.shareShortUrl = urlResult.data.shortUrl;
									}
									shareEmailOrMsg(data, sendIntent, activity);
								} catch (UnsupportedEncodingException e) {
									QLog.e("log1","parse result json error");
								}
			    			}
			    			activity.finish();
				  }});
        	}
    	}

		@Override
		public void onMsgError(final AbsConductor conductor, boolean isCache) {
        	if(activity!=null) {
	          	activity.runOnUiThread( new Runnable() {
			          public void run () {
			              QLog.d("log1","onMsgError ");
						  if (progressDialog != null) {
	                          progressDialog.dismiss();
                          }
		    			  shareEmailOrMsg(data, sendIntent, activity);
		    			  activity.finish();
				  }});
        	}
		}

		@Override
		public void onMsgProgress(AbsConductor conductor, boolean isCache) {
		}

		@Override
		public void onMsgRequest(AbsConductor conductor, boolean isCache) {
		}

		@Override
		public void onMsgStart(final AbsConductor conductor, boolean isCache) {
        	if(activity!=null) {
	          	activity.runOnUiThread( new Runnable() {
                      public void run() {
                          DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
                              public void onCancel(DialogInterface dialogInterface) {
                                  conductor.cancel();
                              }
                          };
                          if (progressDialog == null) {
                              progressDialog = QProgressDialogFragment.newInstance("努力加载中……", true, onCancelListener);
                              progressDialog.show(((FragmentActivity)activity).getSupportFragmentManager(), "tag");
                          } else {
                              progressDialog.setMessage("努力加载中……");
                              progressDialog.setCancelable(true);
                              progressDialog.setCancelListener(onCancelListener);
                          }
                      }
                  });
        	}
		}

		@Override
		public void onMsgCancel(AbsConductor conductor, boolean isCache) {
        	if(activity!=null) {
	          	activity.runOnUiThread( new Runnable() {
			          public void run() {
						  if (progressDialog != null) {
							  progressDialog.dismiss();
						  }
		    			  activity.finish();
				  }});
        	}
		}

		@Override
		public void onMsgEnd(AbsConductor conductor, boolean isCache) {
		}

		@Override
		public void onMsgCacheHit(AbsConductor conductor, boolean isCache) {
		}
    }
    
    /**
     * A serializable snapshot of one SMS or email share. shareShortUrl stays null unless the
     * shortening reply supplies it.
     */
    public static class ExtraData implements Serializable {
        public String packageName;
        public String clsName;
        public String shareTitle;
        public String shareContent;
        public String shareUrl;
        public String shareShortUrl;
        public boolean isWebViewShare;
        public int shareChannel;

        /**
         * The result copies channel.shareChannel, so callers set that code on the channel before
         * calling this method.
         */
        public static ExtraData newData(ShareChannel channel, ShareInfo shareInfo) {

            ExtraData data = new ExtraData();
            data.shareUrl = shareInfo.shareUrl;
            data.shareContent = shareInfo.content;
            data.shareTitle = shareInfo.title;
            data.packageName = channel.packageName;
            data.clsName = channel.clsName;
            data.isWebViewShare =shareInfo.isWebShare;
            data.shareChannel = channel.shareChannel;
            return data;
        }
    }

}
