/*
 * Builds the data behind the share panel: a list of button maps, one per share channel, each
 * holding an icon, a label, a CTShareType and a display position. initAllShareButton walks
 * CTShareType in declaration order and filters each channel twice, first through CTShareUtil and
 * then through the static shareTypes bitmask. In the email slot it may put an IM button instead,
 * depending on CTShareConfig's source. showAlert creates a dialog and stores it in the shared
 * static dlg. showPromoDetailDialog shows a centered promo dialog with an image and HTML text.
 */
package ctrip.business.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.share.CTShare.CTShareType;
import ctrip.business.share.util.CTShareConfig;
import ctrip.business.share.util.CTShareUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 *
 * @ClassName: CTShareView
 * @Description: 分享panel视图
 *
 */
public final class CTShareView
{

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * The keys each button map carries: the drawable id, the label text, the CTShareType, and the
     * 0-based position assigned after filtering.
     */
    private static String[] from = { "image", "item", "sharetype", "position" };

    private static int numColumns = 5;

    /**
     * Channel bitmask read by initAllShareButton. A value of 0 puts no limit on the channels
     * CTShareUtil allows, while any positive value keeps only the channels whose bits are set.
     */
    public static int shareTypes = 0;

    /**
     * Static reference to the Dialog built by the most recent showAlert call, which replaces any
     * earlier one.
     */
    public static Dialog dlg;

    // 获取所有分享按钮
    private static ArrayList<HashMap<String, Object>> listItems;

    // 初始化所有分享按钮
    private static ArrayList<HashMap<String, Object>> initAllShareButton(Context context,
            CTShareModel model)
    {
        // If the proxy reports the call as supported, its result becomes the return value and none
        // of the body below runs.
        PatchProxyResult result = PatchProxy.proxy(new Object[] { context, model }, null,
                changeQuickRedirect, true, 41784, new Class[] { Context.class,
                        CTShareModel.class });
        if (result.isSupported)
        {
            return (ArrayList<HashMap<String, Object>>) result.result;
        }
        // A null context or null resources yields null rather than an empty list, so callers must
        // handle both.
        if (context == null)
        {
            return null;
        }
        Resources res = context.getResources();
        if (res == null)
        {
            return null;
        }
        ArrayList<HashMap<String, Object>> listItems = new ArrayList<HashMap<String, Object>>();

        // Buttons are appended in enum declaration order, so the order of CTShareType values sets
        // the order of the panel.
        CTShareType[] shareTypes = CTShareType.values();

        for (int i = 0; i < shareTypes.length; i++)
        {
            CTShareType shareType = shareTypes[i];

            // 判断是否显示该分享渠道
            if (!CTShareUtil.getInstance().isShowShareBtWithShareType(shareType))
            {
                continue;
            }
            HashMap<String, Object> temMap = null;
            switch (shareType)
            {
            case CTShareTypeWeixinFriend: // 微信好友
            {
                // Worked example: with shareTypes = 5 (binary 101), bit 1 passes here and bit 4
                // passes for Sina Weibo, but every other bit test fails. Only these two channels
                // can then appear. A failing test continues to the next enum value and adds
                // nothing.
                if (CTShareView.shareTypes > 0 && (CTShareView.shareTypes & 1) != 1)
                {
                    continue;
                }
                temMap = new HashMap<String, Object>();
                temMap.put("image", R.drawable.ico_share_sdk_wechat);
                temMap.put("item", res.getString(R.string.share_sdk_wechat));
                temMap.put("sharetype", CTShareType.CTShareTypeWeixinFriend);
            }
                break;
            case CTShareTypeWeixinCircle: // 微信朋友圈
            {
                if (CTShareView.shareTypes > 0 && (CTShareView.shareTypes & 2) != 2)
                {
                    continue;
                }
                temMap = new HashMap<String, Object>();
                temMap.put("image", R.drawable.ico_share_sdk_friends);
                temMap.put("item", res.getString(R.string.share_sdk_wechat_friend));
                temMap.put("sharetype", CTShareType.CTShareTypeWeixinCircle);
            }
                break;
            case CTShareTypeSinaWeibo: // 新浪微博
            {
                if (CTShareView.shareTypes > 0 && (CTShareView.shareTypes & 4) != 4)
                {
                    continue;
                }
                temMap = new HashMap<String, Object>();
                temMap.put("image", R.drawable.ico_share_sdk_sina);
                temMap.put("item", res.getString(R.string.share_sdk_sina));
                temMap.put("sharetype", CTShareType.CTShareTypeSinaWeibo);
            }
                break;
            case CTShareTypeQQ: // QQ好友
            {
                if (CTShareView.shareTypes > 0 && (CTShareView.shareTypes & 8) != 8)
                {
                    continue;
                }
                temMap = new HashMap<String, Object>();
                temMap.put("image", R.drawable.ico_share_sdk_qq);
                temMap.put("item", res.getString(R.string.share_sdk_qq));
                temMap.put("sharetype", CTShareType.CTShareTypeQQ);
            }
                break;
            case CTShareTypeQQZone: // QQ空间
            {
                // 0x10 equals 16, so this test has the same form as the decimal masks above; the
                // later cases continue with 0x20 through 0x200.
                if (CTShareView.shareTypes > 0 && (CTShareView.shareTypes & 0x10) != 16)
                {
                    continue;
                }
                temMap = new HashMap<String, Object>();
                temMap.put("image", R.drawable.ico_share_sdk_qzone);
                temMap.put("item", res.getString(R.string.share_sdk_qzone));
                temMap.put("sharetype", CTShareType.CTShareTypeQQZone);
            }
                break;
            case CTShareTypeSMS: // 短信
            {
                if (CTShareView.shareTypes > 0 && (CTShareView.shareTypes & 0x20) != 32)
                {
                    continue;
                }
                temMap = new HashMap<String, Object>();
                temMap.put("image", R.drawable.ico_share_sdk_message);
                temMap.put("item", res.getString(R.string.share_sdk_sms));
                temMap.put("sharetype", CTShareType.CTShareTypeSMS);
            }
                break;
            case CTShareTypeEmail:
            {
                if (CTShareView.shareTypes > 0 && (CTShareView.shareTypes & 0x40) != 64)
                {
                    continue;
                }
                CTShareConfig config = CTShareConfig.getInstance();
                CTShareConfig.IShareConfigSource source = config.getShareConfigSource();
                // The IM button replaces email only when no mask is set and the config source
                // reports an IM user. Any explicit mask that includes bit 64 keeps the plain email
                // button.
                boolean bIMUser = (CTShareView.shareTypes == 0 && source != null && source.isIMUser());
                if (bIMUser)
                {
                    //IM用户
                    temMap = new HashMap<String, Object>();
                    temMap.put("image", R.drawable.ico_share_sdk_im);
                    temMap.put("item", res.getString(R.string.share_sdk_im));
                    // The map stores CTShareTypeIMFriend, not CTShareTypeEmail, so this slot
                    // carries the IM type even though it comes from the email case.
                    temMap.put("sharetype", CTShareType.CTShareTypeIMFriend);
                }
                else {
                    //非IM用户
                    temMap = new HashMap<String, Object>();
                    temMap.put("image", R.drawable.ico_share_sdk_email);
                    temMap.put("item", res.getString(R.string.share_sdk_email));
                    temMap.put("sharetype", CTShareType.CTShareTypeEmail);
                }
            }
                break;
            case CTShareTypeCopy: // 复制链接
            {
                if (CTShareView.shareTypes > 0 && (CTShareView.shareTypes & 0x80) != 128)
                {
                    continue;
                }
                temMap = new HashMap<String, Object>();
                temMap.put("image", R.drawable.ico_share_sdk_clipboard);
                temMap.put("item", res.getString(R.string.share_sdk_copy));
                temMap.put("sharetype", CTShareType.CTShareTypeCopy);
            }
                break;
            case CTShareTypeIMFriend: // 发给IM联系人
            {
                // Bit 256 governs this separate IM contact button, which reuses the clipboard
                // icon.
                if (CTShareView.shareTypes > 0 && (CTShareView.shareTypes & 0x100) != 256)
                {
                    continue;
                }
                temMap = new HashMap<String, Object>();
                temMap.put("image", R.drawable.ico_share_sdk_clipboard);
                temMap.put("item", res.getString(R.string.share_sdk_im));
                temMap.put("sharetype", CTShareType.CTShareTypeIMFriend);
            }
                break;
            case CTShareTypeBuildPic: // 生成海报
            {
                if (CTShareView.shareTypes > 0 && (CTShareView.shareTypes & 0x200) != 512)
                {
                    continue;
                }
                temMap = new HashMap<String, Object>();
                temMap.put("image", R.drawable.ico_share_sdk_clipboard);
                temMap.put("item", res.getString(R.string.share_sdk_images));
                temMap.put("sharetype", CTShareType.CTShareTypeBuildPic);
            }
                break;
            // Any CTShareType without a case leaves temMap null, so no button is added for it.
            default:
                break;
            }
            if (temMap != null)
            {
                listItems.add(temMap);
            }
        }

        // Positions are assigned after filtering, so they run 0..n-1 in display order rather than
        // following enum ordinals. For example, if only QQ and SMS remain, they get positions 0
        // and 1.
        int i = 0;
        for (HashMap<String, Object> hashMap : listItems)
        {
            hashMap.put("position", i);
            i++;
        }
        return listItems;
    }

    public static void showAlert(Context context, CTShareModel model, final ShareItemButtonSelectedListener itemBtnListener,
            final ShareMoreButtonClickedListener moreBtnListener,
            final ShareCancelButtonClickedListener cancelBtnListener, final CTSharePromoModel promoModel)
    {
        // Proxy check as in the other methods: a supported result ends the call before the dialog
        // is created.
        if (PatchProxy.proxy(new Object[] { context, model, itemBtnListener, moreBtnListener, cancelBtnListener, promoModel }, null,
                changeQuickRedirect, true, 41783, new Class[] { Context.class,
                        CTShareModel.class, ShareItemButtonSelectedListener.class, ShareMoreButtonClickedListener.class,
                        ShareCancelButtonClickedListener.class, CTSharePromoModel.class }).isSupported)
        {
            return;
        }
        // Builds the dialog with the alert style and overwrites the shared dlg field.
        dlg = new Dialog(context, R.style.ShareSDKCtripDialog_Alert);
    }

    public interface ShareMoreButtonClickedListener
    {
        public void onMoreButtonClicked();
    }

    public interface ShareCancelButtonClickedListener
    {
        public void onCancelButtonClicked();
    }

    public interface ShareItemButtonSelectedListener
    {
        /**
         * Receives the CTShareType of the button that was chosen.
         */
        public void onItemButtonSelected(CTShareType shareType);
    }

    /**
     * 显示宝箱详情弹框
     * 
     * @param context
     * @param promoModel
     */
    private static void showPromoDetailDialog(Context context, CTSharePromoModel promoModel)
    {
        if (PatchProxy.proxy(new Object[] { context, promoModel }, null,
                changeQuickRedirect, true, 41785, new Class[] { Context.class, CTSharePromoModel.class }).isSupported)
        {
            return;
        }
        // A context that is not an Activity produces no dialog, and the method returns without any
        // effect.
        if (context instanceof Activity)
        {
            final Dialog dialog = new Dialog(context, R.style.ShareSDKPromoDialog);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.share_promo_dialog_layout, null);

            ImageView close = (ImageView) view.findViewById(R.id.promo_close);
            // The close icon dismisses the dialog that this method's listener has captured.
            close.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v)
                {
                    if (PatchProxy.proxy(new Object[] { v }, this,
                            changeQuickRedirect, false, 41786, new Class[] { View.class }).isSupported)
                    {
                        return;
                    }
                    dialog.dismiss();
                }
            });

            ImageView promo_box_img = (ImageView) view.findViewById(R.id.promo_box_img);
            // promoModel is dereferenced without a null check, so callers must pass a non-null
            // model. The image is loaded through the config source only when the URL string is
            // non-empty.
            if (!StringUtil.emptyOrNull(promoModel.shareBoxImg))
            {
                CTShareConfig.getInstance().getShareConfigSource().displayImage(promoModel.shareBoxImg, promo_box_img);
            }
            WebView promo_content_html = (WebView) view.findViewById(R.id.promo_content_html);
            if (!StringUtil.emptyOrNull(promoModel.shareBoxNote))
            {
                // The note is rendered as an HTML string with a null base URL and UTF-8 encoding,
                // so it is never fetched from a remote address.
                promo_content_html.loadDataWithBaseURL(null, promoModel.shareBoxNote,"text/html", "utf-8", null);
            }

            // set layout params
            WindowManager.LayoutParams wl = dialog.getWindow().getAttributes();
            // Centers the window; calling onWindowAttributesChanged applies the edited attributes
            // to the dialog.
            wl.gravity = Gravity.CENTER;
            dialog.onWindowAttributesChanged(wl);
            dialog.setCanceledOnTouchOutside(true);

            // The content view is set before show() so the dialog appears with its layout already
            // in place.
            dialog.setContentView(view);
            dialog.show();
        }
    }
}
