/*
 * Drives a hybrid page's native title bar from JavaScript calls. Every @JavascriptInterface method
 * passes a permission check under TAG and logs its URL; most then read the command's arguments and
 * post view changes to mHandler. refresh is the main path: it binds the views, resets them, parses
 * JSON arrays into NavBarItem lists and lays out the center, right and left regions, recording
 * which item each view shows. The shared clickListener maps a tapped view back to that item and
 * either acts natively or reports its tag name to the page. isTransparentTitleBar,
 * showRoundelForTransparent and paddingRecord carry state between these steps.
 */
package com.elvalio.base.hy.plugin.h5v2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.iconfont.IconFontView;
import ctrip.android.basebusiness.ui.button.CtripTitleGroupButton;
import ctrip.android.basebusiness.utils.CtripSpannableUtil;
import ctrip.android.basebusiness.utils.CtripStatusBarUtil;
import ctrip.android.bus.Bus;
import ctrip.android.pkg.PackageFilePath;
import ctrip.android.view.h5.url.H5URL;
import ctrip.android.view.h5.view.CtripH5GroupButton;
import ctrip.android.view.h5v2.plugin.H5Plugin;
import ctrip.android.view.h5v2.plugin.H5URLCommand;
import ctrip.android.view.h5v2.plugin.interfaces.event.H5NavEventListener;
import ctrip.android.view.h5v2.view.H5Container;
import ctrip.android.view.h5v2.view.H5Fragment;
import ctrip.android.view.h5v2.view.H5TitleBarEnum;
import ctrip.android.view.h5v2.view.H5WebView;
import ctrip.base.ui.sidetoolbox.CTSideToolBox;
import ctrip.business.imageloader.listener.ImageLoadListener;
import ctrip.business.imageloader.view.CtripImageInfo;
import ctrip.business.messagecenter.messageview.CtripMessageBox;
import ctrip.business.pic.support.CtripImageLoadingListener;
import ctrip.business.pic.support.ImageLoaderHelper;
import ctrip.business.util.ImmersiveStatusBarUtils;
import ctrip.common.R;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.UBTLogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * h5Fragment, parentActivity, mContext and mHandler are used throughout but not declared here, so
 * they come from H5Plugin. init registers this instance as the web view's nav event listener. View
 * fields start null and are bound lazily by checkNavbarItems and initTransparentTitlebar.
 * setLeftBtnToClose binds its own three left views; the rest of the view code expects a refresh to
 * have bound them first.
 */
public class H5NavBarPluginV2 extends H5Plugin implements H5NavEventListener {

    /**
     * Most methods pass their arguments, this field and a per-method number to PatchProxy.proxy.
     * When the returned result reports isSupported, that result (or nothing, for void methods)
     * stands in for the method, so the body after each check runs only when the proxy declines.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Plugin name given to permissionIsGranted by every JavaScript entry point together with the
     * method name; a denied call returns before logging or touching any view.
     */
    public static String TAG = "NavBar_a";
    /**
     * Segmented center control used for centerSegments; initRadioGroup installs its tab listener
     * once, when checkNavbarItems first binds it.
     */
    public CtripH5GroupButton mCenterGroupTab;
    /**
     * Side toolbox view. It is bound invisible and made visible only by refresh, when the right
     * items contain a sidetoolbox tag with a non-empty param.
     */
    public CTSideToolBox mCTSideToolBox;
    /**
     * Center title-group control used for centerTabButtons; initTitleGroup installs its listener
     * on first bind.
     */
    public CtripTitleGroupButton mCenterTitleGroupTab;
    public CtripMessageBox mCtripMessageBox;
    /**
     * Image of a single center button. refreshCenterButton attaches clickListener to it only when
     * showImageButtonWithItem left it visible, and each refresh detaches it again.
     */
    public ImageView mCenterImageView;
    /**
     * Right image slots of the normal bar, each paired with an IconFontView twin. An item with an
     * iconfontCode goes to the twin; otherwise the twin is set GONE and the image is tried
     * instead.
     */
    public ImageView mRightButton1;
    public ImageView mRightButton2;
    /**
     * Transparent-bar copies of the right slots. They are bound from mTransparentTitleView and use
     * the same ids as the normal ones.
     */
    public ImageView mRightTransparentButton1;
    public ImageView mRightTransparentButton2;
    /**
     * Text fallbacks for the right slots. They are used only on the normal bar, when an item shows
     * neither an icon font nor an image but has a title.
     */
    public TextView mRightTxtBtn1;
    public TextView mRightTxtBtn2;
    public CtripMessageBox mTransparentCtripMessageBox;
    public ViewGroup mTitleView;
    /**
     * Container of the transparent-bar views. initTransparentTitlebar sets it to GONE every time
     * it runs, which is on each refresh that finds the fragment view.
     */
    public ViewGroup mTransparentTitleView;
    /**
     * These fields record which item each right text or image slot currently shows, for the click
     * listener. refresh clears them to null. refreshRightNavbarItem sets one only when its view
     * actually displayed the item, so a slot that showed nothing resolves to no item.
     */
    public NavBarItem rightTxtBtnItem1 = null;
    public NavBarItem rightTxtBtnItem2 = null;
    public NavBarItem rightImgBtn1Item = null;
    public NavBarItem rightImgBtn2Item = null;

    /**
     * Set by refreshCenterButton and cleared at the start of every refresh, so a tap on the center
     * title after a refresh without centerButtons finds no item.
     */
    public NavBarItem centerBtnItem = null;
    /**
     * Icon-font counterparts of the left and right image buttons. An IconFontView is used in
     * preference to the image whenever the item carries an iconfontCode.
     */
    protected IconFontView mCommonTransparentTitleviewBtnLeftIconfont;
    protected IconFontView mLeftBtnBackArrow;
    protected IconFontView mCommonTitleviewBtnLeftIconfont;
    protected IconFontView mRightButton1Iconfont;
    protected IconFontView mRightButton2Iconfont;
    protected IconFontView mRightTransparentButton1Iconfont;
    protected IconFontView mRightTransparentButton2Iconfont;
    protected ImageView mCommonTitleviewBtnLeft;
    protected ImageView mCommonTransparentTitleviewBtnLeft;
    //左边back按钮右边的标题
    protected TextView mLeftTitle;
    /**
     * Two badges for the normal bar: index 0 belongs to right slot 1 and index 1 to slot 2,
     * matching showRightBadgeNum's index argument. The array is created once in checkNavbarItems.
     */
    protected TextView[] mbadgeNums;
    /**
     * Transparent-bar badges with the same index layout, created once in initTransparentTitlebar.
     */
    protected TextView[] mTransparentBadgeNums;
    private LottieAnimationView mRight1FavoriteLottieAnimView;
    private LottieAnimationView mRight2FavoriteLottieAnimView;
    private LottieAnimationView mRight1TransparentFavoriteLottieAnimView;
    private LottieAnimationView mRight2TransparentFavoriteLottieAnimView;
    /**
     * Recorded from the first left item by refreshLeftNavbarItem. Unlike the right and center
     * items, refresh never clears it, so it keeps the last left item when new data brings none.
     */
    private NavBarItem leftBtnItem = null;
    //用于判断是否是主动调用的刷新接口
    private Boolean isHyplugin = false;
    /**
     * Reset to false at the start of every refresh run and set only when navBarStyle equals
     * transparent, ignoring case. It selects between the normal and transparent view sets in the
     * refresh helpers.
     */
    private boolean isTransparentTitleBar = false;
    //透明头那里，左右两边按钮为透明按钮时候，背景块的控制
    private boolean showRoundelForTransparent = false;
    /**
     * Roundel backgrounds behind the transparent left, right1 and right2 buttons.
     * initTransparentTitlebar resets them to INVISIBLE on each call, so they appear only when a
     * refresh shows them again.
     */
    private View mLeftRoundelForTransparent;
    private View mRight1RoundelForTransparent;
    private View mRight2RoundelForTransparent;
    /**
     * Compared ignoring case by the click listener and by refreshLeftNavbarItem. A left item with
     * this tag keeps the built-in arrow and, on tap, sends a back key event to the host.
     */
    private static final String kBackTagName = "back";
    // 右侧按钮 tagname = sidetoolbox 时显示侧边工具箱
    private static final String kSideToolBoxTagName = "sidetoolbox";
    //消息中心
    private static final String kMessageCenter = "message_center";

    private static final String kShowHomeItem = "isShowHomeItem";
    private static final String kCustomServiceTextTagName = "customer_service_text";
    private static final String kCustomServiceTagName = "customer_service";
    private static final String kPhoneTagName = "phone";
    private static final String kPhoneTextTagName = "phone_text";
    private static final String kShareTextTagName = "share_text";
    private static final String kShareTagName = "share";

    //我的收藏
    private static final String kFavoriteTagName = "favorite";
    private static final String kFavoriteTextTagName = "favorite_text";
    private static final String kFavoritedTagName = "favorited";
    private static final String kFavoritedTextTagName = "favorited_text";
    /**
     * Matched ignoring case in refresh's scan of the first two right items. The first item tagged
     * sidetoolbox or more ends the scan and decides how moreMenus is handled.
     */
    private static final String kMoreTagName = "more";
    private static final String kMoreTextTagName = "more_text";
    private static final String kCityLocation = "city_location";
    protected static final String kMoreMessageCenterTagName = "more_message_center";
    protected static final String kMoreMyFavoriteTagName = "more_my_favorite";
    protected static final String kMoreMyOrderTagName = "more_my_order";
    protected static final String kMorePhoneTagName = "more_phone";
    protected static final String kMoreShareTagName = "more_share";
    // 存储每个view的padding属性,key为view的id,value是否进行padding处理，true:处理；false:不处理
    Map<Integer, Boolean> paddingRecord = new HashMap<>();

    /**
     * One listener shared by every clickable title-bar view that checkNavbarItems,
     * initTransparentTitlebar and the refresh helpers bind. It resolves the tapped view to the
     * item recorded by the last refresh.
     */
    protected View.OnClickListener clickListener = new View.OnClickListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        // Logs the click for its area, then acts on the item's tag.
        @Override
        public void onClick(View v) {
            if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 3835, new Class[]{View.class}).isSupported) {
                return;
            }
            NavBarItem clickedItem = null;
            String tagName = null;
            // Views are matched by identity against the bound fields. The normal and transparent
            // copies of a slot, and an image with its IconFontView twin, all resolve to the same
            // recorded item, so a tap behaves the same whichever one is showing.
            if (v == mRightButton1 || v == mRightButton1Iconfont || v == mRightTransparentButton1 || v == mRightTransparentButton1Iconfont) {
                clickedItem = rightImgBtn1Item;
                rightViewInvokeLog("2");
            } else if (v == mRightButton2 || v == mRightButton2Iconfont || v == mRightTransparentButton2 || v == mRightTransparentButton2Iconfont) {
                clickedItem = rightImgBtn2Item;
                rightViewInvokeLog("1");
            } else if (v == mRightTxtBtn1) {
                clickedItem = rightTxtBtnItem1;
                rightViewInvokeLog("1");
            } else if (v == mRightTxtBtn2) {
                clickedItem = rightTxtBtnItem2;
                rightViewInvokeLog("2");
            } else if (v == mCenterImageView || (h5Fragment != null && v == h5Fragment.mCenterTitle)) {
                clickedItem = centerBtnItem;
                centerViewInvokeLog("maintitle");
            } else if (v == mCommonTitleviewBtnLeft || v == mCommonTitleviewBtnLeftIconfont || v == mLeftTitle
                    || v == mCommonTransparentTitleviewBtnLeft || v == mCommonTransparentTitleviewBtnLeftIconfont) {
                // Every left view, including the title text, resolves to leftBtnItem and logs a
                // back action whatever the tag is.
                clickedItem = leftBtnItem;
                leftBackViewInvokeLog();
            }
            // A view that matched nothing, or a slot whose item refresh cleared, leaves tagName
            // null. The non-hyplugin path below then uses null as the callback name.
            if (clickedItem != null) {
                tagName = clickedItem.tagName;
            }

            // isHyplugin comes from the last refresh's isHyPlugin argument. When it is false, back
            // and call tags are handled natively and any other tag becomes a callback named after
            // it. When it is true, every click, even back, goes through the single
            // c_global_onNavigatorClick callback.
            if (!isHyplugin) {
                // The tag is compared ignoring case, so Back or BACK also count as back.
                if (kBackTagName.equalsIgnoreCase(tagName)) {
                    // A back tap becomes a KEYCODE_BACK ACTION_DOWN event passed to the host
                    // activity's onKeyDown, so it follows the hardware back key's path. A host of
                    // any other activity type ignores the tap.
                    if (h5Fragment != null && h5Fragment.getActivity_2() instanceof CtripBaseActivity) {
                        KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
                        ((CtripBaseActivity) h5Fragment.getActivity_2()).onKeyDown(KeyEvent.KEYCODE_BACK, event);
                    }
                } else if ("call".equalsIgnoreCase(tagName) || "call_text".equalsIgnoreCase(tagName)) {
                    // call and call_text skip the page and go to the call/goCall bus route with
                    // the item's title, businessCode and pageId, which are all null if no item
                    // matched. Nothing happens without a parent activity.
                    String title = null;
                    String businessCode = null;
                    String pageId = null;
                    if (clickedItem != null) {
                        title = clickedItem.title;
                        businessCode = clickedItem.businessCode;
                        pageId = clickedItem.pageId;
                    }
                    if (parentActivity != null) {
                        Bus.callData(parentActivity, "call/goCall", parentActivity, title, businessCode, pageId);
                    }
                } else {
                    // Any other tag, including null, is sent to the page as a callback whose name
                    // is the tag itself, with no payload.
                    callBackToH5(tagName, null);
                }
                // Returning here keeps the hyplugin-style callback below from firing as well.
                return;
            }

            // The payload carries tagname and call_from. Putting a null value into an org.json
            // JSONObject removes that key, so param never appears in what the page receives.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("tagname", tagName);
                jsonObject.put("call_from", "refresh_nav_bar");
                jsonObject.put("param", null);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            callBackToH5("c_global_onNavigatorClick", jsonObject);
        }
    };

    /**
     * Completion handler shared by both remote-image paths in showImageButtonWithItem. Those paths
     * wrap the loaded Bitmap in a drawable and copy its size into a CtripImageInfo before calling
     * here.
     */
    public CtripImageLoadingListener ctripImageLoadingListenerForHybrid = new CtripImageLoadingListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        // On success it shows the loaded drawable fit-centered. Otherwise it falls back to a
        // loading placeholder tinted like the bar icons. In both cases a small image enlarges the
        // view's padding once.
        @Override
        public void onLoadingComplete(String uri, ImageView imageView, Drawable drawable, CtripImageInfo imageInfo) {
            if (PatchProxy.proxy(new Object[]{uri, imageView, drawable, imageInfo}, this, changeQuickRedirect, false, 3845, new Class[]{String.class, ImageView.class, Drawable.class, CtripImageInfo.class}).isSupported) {
                return;
            }
            // The view is the only target, so without one there is nothing to update.
            if (imageView == null) {
                return;
            }
            // Success needs both a non-empty uri and a drawable; anything else takes the
            // placeholder branch.
            if (!StringUtil.emptyOrNull(uri) && drawable != null) {
                // The padding grows only while paddingRecord has no true entry for this view id:
                // an empty map, an absent key or false all pass. The image must also be at most 38
                // pixels wide. Once the id is recorded true, later loads into the same view leave
                // the padding alone, so it does not keep doubling.
                if ((paddingRecord.size() == 0
                        || (paddingRecord.size() > 0
                        && (paddingRecord.get(imageView.getId()) != null && !paddingRecord.get(imageView.getId()))
                        || paddingRecord.get(imageView.getId()) == null))
                        && imageInfo.getWidth() <= 38) {
                    LogUtil.d("WW", "remote Drawable width = 44 imageView.getPaddingLeft() = " + imageView.getPaddingLeft());
                    // The left padding is doubled and applied to all four sides, using the right
                    // padding when the left is zero. Left 0 and right 6 gives 12 on every side.
                    // When both are zero the padding stays 0 but the view is still recorded as
                    // done.
                    int padding = imageView.getPaddingLeft() * 2;
                    if (padding == 0) {
                        padding = imageView.getPaddingRight() * 2;
                    }
                    imageView.setPadding(padding, padding, padding, padding);
                    paddingRecord.put(imageView.getId(), true);
                }
                imageView.setVisibility(View.VISIBLE);
                imageView.setScaleType(ScaleType.FIT_CENTER);
                imageView.setImageDrawable(drawable);
            } else {
                // A failed or empty load first passes the uri to cleanMemByUrl, then shows a
                // placeholder: mDefStateRes when hasLoadingImg() reports one, otherwise the common
                // loading drawable.
                cleanMemByUrl(uri);
                imageView.setScaleType(ScaleType.FIT_XY);
                // The cast requires the chosen resource to be a bitmap drawable; any other
                // drawable type throws ClassCastException here.
                BitmapDrawable defaultDrawable = (BitmapDrawable) H5NavBarPluginV2.this.mContext.getResources()
                        .getDrawable(hasLoadingImg() ? mDefStateRes : R.drawable.common_pic_loading_s);
                if (defaultDrawable != null) {
                    Bitmap bitmap = defaultDrawable.getBitmap();
                    // Same once-per-view padding rule as the success branch, measured on the
                    // placeholder bitmap's width instead of the image info.
                    if ((paddingRecord.size() == 0
                            || (paddingRecord.size() > 0
                            && (paddingRecord.get(imageView.getId()) != null && !paddingRecord.get(imageView.getId()))
                            || paddingRecord.get(imageView.getId()) == null))
                            && bitmap != null && bitmap.getWidth() <= 38) {
                        LogUtil.d("WW", "remote Drawable width = 44 imageView.getPaddingLeft() = " + imageView.getPaddingLeft());
                        int padding = imageView.getPaddingLeft() * 2;
                        if (padding == 0) {
                            padding = imageView.getPaddingRight() * 2;
                        }
                        imageView.setPadding(padding, padding, padding, padding);
                        paddingRecord.put(imageView.getId(), true);
                    }
                }
                // A null item makes the tint fall back to the title bar's icon color. The helper
                // then sets FIT_CENTER, which replaces the FIT_XY set above.
                showDrawableWithTintColorIfNeed(null, defaultDrawable, imageView);
            }
        }
    };

    /**
     * Two-part span builder with two integer parameters, delegated to the spannable utility.
     * Without a context it returns an empty builder instead of failing.
     */
    private SpannableStringBuilder getSpannableString(String s, String s1, int i, int i1) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{s, s1, new Integer(i), new Integer(i1)}, this, changeQuickRedirect, false, 3793, new Class[]{String.class, String.class, Integer.TYPE, Integer.TYPE});
        if (result.isSupported) {
            return (SpannableStringBuilder) result.result;
        } else if (mContext != null) {
            return new CtripSpannableUtil(mContext)
                    .getSpannableString(s, s1, i, i1);
        } else {
            return new SpannableStringBuilder("");
        }
    }

    /**
     * Parses with the current fragment's title-bar style. Without a fragment the style is null,
     * and every button color then normalizes to an empty string.
     */
    public ArrayList<NavBarItem> getNavItemListFromJsonArray(JSONArray jsonArray) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{jsonArray}, this, changeQuickRedirect, false, 3813, new Class[]{JSONArray.class});
        if (result.isSupported) {
            return (ArrayList<NavBarItem>) result.result;
        } else {
            return getNavItemListFromJsonArray(jsonArray, getSettingH5TitleBarEnum());
        }
    }

    /**
     * Turns a JSON array of button objects into NavBarItems. A null or empty array yields null
     * rather than an empty list, so callers must check for null. Missing string keys become empty
     * strings and badgeNumber defaults to 0.
     */
    public static ArrayList<NavBarItem> getNavItemListFromJsonArray(JSONArray jsonArray, H5TitleBarEnum titleBarEnum) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{jsonArray, titleBarEnum}, null, changeQuickRedirect, true, 3814, new Class[]{JSONArray.class, H5TitleBarEnum.class});
        if (result.isSupported) {
            return (ArrayList<NavBarItem>) result.result;
        } else if (jsonArray != null && jsonArray.length() != 0) {
            ArrayList<NavBarItem> navBarItems = new ArrayList<NavBarItem>();
            // A JSONException, such as an element that is not an object, ends the loop but keeps
            // the items already parsed. For an array holding a share object followed by the number
            // 5, the result holds just the share item.
            try {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    NavBarItem navBarItem = new NavBarItem();
                    navBarItem.isDisable = jsonObject.optBoolean("isDisable", false);
                    navBarItem.imagePath = jsonObject.optString("imagePath", "");
                    navBarItem.pressedImagePath = jsonObject.optString("pressedImagePath", "");
                    navBarItem.tagName = jsonObject.optString("tagname", "");
                    // The JSON key value becomes the item's title, and tagname with a lower-case n
                    // is the key read for tagName.
                    navBarItem.title = jsonObject.optString("value", "");
                    navBarItem.badgeNum = jsonObject.optInt("badgeNumber");
                    navBarItem.pageId = jsonObject.optString("pageId", "");
                    navBarItem.businessCode = jsonObject.optString("businessCode", "");
                    navBarItem.httpImageUrl = jsonObject.optString("httpImageUrl", "");
                    // Color is normalized against the bar style by checkButtonColor, while
                    // highlightColor is stored exactly as given.
                    navBarItem.color = checkButtonColor(titleBarEnum, jsonObject.optString("color", ""));
                    navBarItem.highlightColor = jsonObject.optString("highlightColor", "");
                    navBarItem.param = jsonObject.optString("param", "");
                    navBarItem.alignSideBox = jsonObject.optString("alignSideBox", "");

                    String imgName = jsonObject.optString("a_icon", "");
                    // Only the subtitle object's value is kept; a subtitle given as anything other
                    // than an object is ignored.
                    JSONObject subTitleJSONObject = jsonObject.optJSONObject("subtitle");
                    if (null != subTitleJSONObject) {
                        navBarItem.subtitle = subTitleJSONObject.optString("value", "");
                    }
                    // Both arrow icon names are redirected to common_icon_arrowx3, or to its white
                    // variant on the blue bar.
                    if ("icon_arrowx".equalsIgnoreCase(imgName) || "icon_arrowx2".equalsIgnoreCase(imgName)) {
                        imgName = "common_icon_arrowx3";
                        if (H5TitleBarEnum.BLUE_TITLE_BAR == titleBarEnum) {
                            imgName = "common_icon_arrowx3_white";
                        }
                    }
                    // The id is resolved from a_icon first. updateImagesByTagName then replaces
                    // imageResId for any known tag, so a_icon decides the image only for unknown
                    // tags.
                    navBarItem.imageResId = getResourceIdByName(imgName);
                    updateImagesByTagName(navBarItem);
                    navBarItems.add(navBarItem);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return navBarItems;
        } else {
            return null;
        }
    }

    /**
     * Builds the title-plus-subtitle span. When the map carries resourceId, as
     * setTextTitleSizeWithImage's always does, the image variant embeds that drawable.
     * setTextTitleSize's map has no resourceId and takes the text-only variant.
     */
    private SpannableStringBuilder getSpannableString(String s, String s1, Map<String, Integer> map) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{s, s1, map}, this, changeQuickRedirect, false, 3794, new Class[]{String.class, String.class, Map.class});
        if (result.isSupported) {
            return (SpannableStringBuilder) result.result;
        } else if (mContext != null) {
            CtripSpannableUtil ctripSpannableUtil = new CtripSpannableUtil(mContext);
            if (map != null && map.get("resourceId") != null) {
                return ctripSpannableUtil.getSpannableStringWithImage(s, map.get("resourceId").intValue(), s1, map);
            } else {
                return ctripSpannableUtil.getSpannableString(s, s1, map);
            }
        } else {
            return new SpannableStringBuilder("");
        }
    }

    /**
     * Records the c_titlebar_main action with the platform tag and the clicked area as type.
     */
    private void centerViewInvokeLog(String position) {
        if (PatchProxy.proxy(new Object[]{position}, this, changeQuickRedirect, false, 3833, new Class[]{String.class}).isSupported) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("plantform", "Hybrid");
        map.put("type", position);
        UBTLogUtil.logAction("c_titlebar_main", map);
    }

    /**
     * Normalizes a button color for the bar style. An empty color or a null style gives an empty
     * string, and a color equal to the bar background is kept unchanged. The blue bar forces
     * #ffffff. Gray and white keep #099dfe and turn anything else into #333333, and any other
     * style gives an empty string. On the white bar, #ff0000 becomes #333333.
     */
    private static String checkButtonColor(H5TitleBarEnum titleBarEnum, String color) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{titleBarEnum, color}, null, changeQuickRedirect, true, 3815, new Class[]{H5TitleBarEnum.class, String.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        String result1 = "";
        if (!StringUtil.isEmpty(color)) {
            if (titleBarEnum == null) {
                return result1;
            }
            // The comparison is on parsed ints. An unparseable color parses to 0, so it matches
            // only a bar whose background color is also 0.
            if (titleBarEnum.getBackgroundColor() == parseColor(color)) {
                return color;
            }
            if (titleBarEnum == H5TitleBarEnum.BLUE_TITLE_BAR) {
                color = "#ffffff";
            } else if (titleBarEnum == H5TitleBarEnum.GRAY_TITLE_BAR) {
                if (!StringUtil.equals(color, "#099dfe"))
                    color = "#333333";
            } else if (titleBarEnum == H5TitleBarEnum.WHITE_TITLE_BAR) {
                if (!StringUtil.equals(color, "#099dfe"))
                    color = "#333333";
            } else {
                return result1;
            }
            result1 = color;
        }
        return result1;
    }

    /**
     * Decides whether a home entry shows. The first item tagged more_home, ignoring case, decides
     * by its isDisable flag; a null list or no such item means true.
     */
    public static boolean checkShowHomeNavItem(ArrayList<NavBarItem> navBarItems) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{navBarItems}, null, changeQuickRedirect, true, 3811, new Class[]{ArrayList.class});
        if (result.isSupported) {
            return (boolean) result.result;
        }
        boolean showHomeItem = true;
        if (navBarItems != null) {
            int size = navBarItems.size();
            for (int index = 0; index < size; index++) {
                NavBarItem navItem = navBarItems.get(index);
                if (navItem != null) {
                    if ("more_home".equalsIgnoreCase(navItem.tagName)) {
                        showHomeItem = navItem.isDisable == false;
                        break;
                    }
                }
            }
        }
        return showHomeItem;
    }

    /**
     * Picks the icon-font color. White and gray bars use #0086F6 when the item color is #099dfe or
     * #0086F6, and #333333 otherwise. The blue bar always uses white, and other styles keep
     * toolBarColor as passed.
     */
    private int formatIconColor(H5TitleBarEnum titleBarEnum, NavBarItem navItem, int toolBarColor) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{titleBarEnum, navItem, new Integer(toolBarColor)}, this, changeQuickRedirect, false, 3799, new Class[]{H5TitleBarEnum.class, NavBarItem.class, Integer.TYPE});
        if (result.isSupported) {
            return (int) result.result;
        }
        boolean isHighlight = false;
        if (navItem != null) {
            if (StringUtil.equals("#099dfe", navItem.color) || StringUtil.equals("#0086F6", navItem.color)) {
                isHighlight = true;
            }
        }

        if (titleBarEnum == H5TitleBarEnum.WHITE_TITLE_BAR || titleBarEnum == H5TitleBarEnum.GRAY_TITLE_BAR) {
            toolBarColor = isHighlight ? parseColor("#0086F6") : parseColor("#333333");
        } else if (titleBarEnum == H5TitleBarEnum.BLUE_TITLE_BAR) {
            toolBarColor = Color.WHITE;
        }

        return toolBarColor;
    }

    /**
     * Returns a new list without more_home, more_message_center or disabled entries and leaves the
     * input untouched. Tag matching is case-sensitive here. Null or empty input gives an empty
     * list, not null.
     */
    public static ArrayList<NavBarItem> filterHomeAndMessageCenterMenu(ArrayList<NavBarItem> items) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{items}, null, changeQuickRedirect, true, 3810, new Class[]{ArrayList.class});
        if (result.isSupported) {
            return (ArrayList<NavBarItem>) result.result;
        }
        ArrayList<NavBarItem> tempItems = new ArrayList<NavBarItem>();
        if (items != null && items.size() != 0) {
            for (NavBarItem navItem : items) {
                if (!"more_home".equals(navItem.tagName) && !"more_message_center".equals(navItem.tagName) && !navItem.isDisable) {
                    tempItems.add(navItem);
                }
            }
        }

        return tempItems;
    }

    /**
     * Looks up a drawable by name in the application package. An empty name gives -1 and an
     * unknown name gives 0 from getIdentifier, so callers treat only values above 0 as real
     * resources.
     */
    public static int getResourceIdByName(String imgName) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{imgName}, null, changeQuickRedirect, true, 3792, new Class[]{String.class});
        if (result.isSupported) {
            return (int) result.result;
        }
        if (StringUtil.emptyOrNull(imgName)) {
            return -1;
        } else {
            Context ctx = FoundationContextHolder.context;
            return ctx.getResources().getIdentifier(imgName, "drawable", ctx.getPackageName());
        }
    }

    /**
     * Builds log parameters from the fragment's current URL, which is an empty string without a
     * fragment. moduleName and pageInfo are added only when the URL maps to a sandbox name;
     * platform is always hybrid.
     */
    private Map<String, Object> getSidebarLogParams() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3784, new Class[0]);
        if (result.isSupported) {
            return (Map<String, Object>) result.result;
        }
        Map<String, Object> params = new HashMap<>();
        String currentUrl = h5Fragment != null ? h5Fragment.getLoadURL() : "";
        String moduleName = PackageFilePath.getSandboxNameByPageURL(currentUrl);
        if (!StringUtil.emptyOrNull(moduleName)) {
            params.put("moduleName", moduleName);
            String pageInfo = PackageFilePath.getRelativeFilePath(currentUrl);
            params.put("pageInfo", pageInfo);
        }
        params.put("platform", "hybrid");
        return params;
    }

    /**
     * GONE removes the view from layout, while hideView below keeps its space with INVISIBLE. Both
     * accept null, which lets refresh call them on views that may not be bound.
     */
    private void goneView(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 3787, new Class[]{View.class}).isSupported) {
            return;
        }
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    private void hideView(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 3786, new Class[]{View.class}).isSupported) {
            return;
        }
        if (view != null) {
            view.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Binds each transparent-bar view under mTransparentTitleView the first time its field is
     * null, attaching clickListener to the clickable ones. It is called from checkNavbarItems only
     * after h5Fragment and its view are checked. The title view and the three roundels are hidden
     * on every call, not just the first.
     */
    private void initTransparentTitlebar() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3795, new Class[0]).isSupported) {
            return;
        }
        // These views reuse the normal bar's ids, so the lookups below go through the transparent
        // container. A search from the fragment root with the same id could return a normal-bar
        // view instead.
        if (mTransparentTitleView == null) {
            mTransparentTitleView = h5Fragment.getView().findViewById(R.id.h5container_transparent_titleview);
        }
        goneView(mTransparentTitleView);

        if (mTransparentCtripMessageBox == null) {
            mTransparentCtripMessageBox = mTransparentTitleView.findViewById(R.id.ctrip_message_box);
            mTransparentCtripMessageBox.setVisibility(View.INVISIBLE);
            mTransparentCtripMessageBox.setOnClickListener(clickListener);
        }

        if (mCommonTransparentTitleviewBtnLeft == null) {
            mCommonTransparentTitleviewBtnLeft = mTransparentTitleView.findViewById(R.id.common_titleview_btn_left);
            mCommonTransparentTitleviewBtnLeft.setOnClickListener(clickListener);
        }

        if (mCommonTransparentTitleviewBtnLeftIconfont == null) {
            mCommonTransparentTitleviewBtnLeftIconfont = mTransparentTitleView.findViewById(R.id.common_titleview_btn_left_iconfont);
            mCommonTransparentTitleviewBtnLeftIconfont.setOnClickListener(clickListener);
        }

        if (mRightTransparentButton1 == null) {
            mRightTransparentButton1 = mTransparentTitleView.findViewById(R.id.common_titleview_btn_right1);
            mRightTransparentButton1.setOnClickListener(clickListener);
        }

        if (mRightTransparentButton2 == null) {
            mRightTransparentButton2 = mTransparentTitleView.findViewById(R.id.common_titleview_btn_right2);
            mRightTransparentButton2.setVisibility(View.INVISIBLE);
            mRightTransparentButton2.setOnClickListener(clickListener);
        }

        if (mRightTransparentButton1Iconfont == null) {
            mRightTransparentButton1Iconfont = mTransparentTitleView.findViewById(R.id.common_titleview_btn_right1_iconfont);
            mRightTransparentButton1Iconfont.setOnClickListener(clickListener);
        }

        if (mRightTransparentButton2Iconfont == null) {
            mRightTransparentButton2Iconfont = mTransparentTitleView.findViewById(R.id.common_titleview_btn_right2_iconfont);
            mRightTransparentButton2Iconfont.setOnClickListener(clickListener);
        }

        if (mLeftRoundelForTransparent == null) {
            mLeftRoundelForTransparent = mTransparentTitleView.findViewById(R.id.left_roundel_for_transparent);
        }

        hideView(mLeftRoundelForTransparent);

        if (mRight1RoundelForTransparent == null) {
            mRight1RoundelForTransparent = mTransparentTitleView.findViewById(R.id.right1_roundel_for_transparent);
        }

        hideView(mRight1RoundelForTransparent);

        if (mRight2RoundelForTransparent == null) {
            mRight2RoundelForTransparent = mTransparentTitleView.findViewById(R.id.right2_roundel_for_transparent);
        }

        hideView(mRight2RoundelForTransparent);

        // Index 0 is the badge for transparent right slot 1 and index 1 for slot 2.
        if (mTransparentBadgeNums == null) {
            mTransparentBadgeNums = new TextView[2];
            mTransparentBadgeNums[0] = mTransparentTitleView.findViewById(R.id.ibadge_img_right1);
            mTransparentBadgeNums[1] = mTransparentTitleView.findViewById(R.id.ibadge_img_right2);
        }
    }

    /**
     * As a side effect, sets the view to 18dp when its size differs, so the measurement is taken
     * at 18dp. Returns true when the text is at least textWidth pixels wide. setTitleText resizes
     * the view again either way.
     */
    private boolean isOverTextView(String catStr, TextView textView, int textWidth) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{catStr, textView, new Integer(textWidth)}, this, changeQuickRedirect, false, 3788, new Class[]{String.class, TextView.class, Integer.TYPE});
        if (result.isSupported) {
            return (boolean) result.result;
        }
        float fontSize = DeviceUtil.getPixelFromDip(18);
        if (textView.getTextSize() != fontSize) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        }
        TextPaint textPaint = textView.getPaint();
        return ((int) textPaint.measureText(catStr.toString())) >= textWidth;
    }

    /**
     * Logs the c_back action for any tap on the left area, whatever the left item's tag.
     */
    private void leftBackViewInvokeLog() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3832, new Class[0]).isSupported) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("plantform", "Hybrid");
        UBTLogUtil.logAction("c_back", map);
    }

    /**
     * Logs c_finish with the slot index string supplied by the click listener.
     */
    private void rightViewInvokeLog(String index) {
        if (PatchProxy.proxy(new Object[]{index}, this, changeQuickRedirect, false, 3831, new Class[]{String.class}).isSupported) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("plantform", "Hybrid");
        map.put("action", index);
        UBTLogUtil.logAction("c_finish", map);
    }

    /**
     * Maps the tab indicator style. Only the exact string black gives #333333; anything else,
     * including Black, yields 0, which refresh passes straight to setIndicatorLineColor.
     */
    private static int parseCenterTabsLineColor(String color) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{color}, null, changeQuickRedirect, true, 3830, new Class[]{String.class});
        if (result.isSupported) {
            return (int) result.result;
        }

        int resColor = 0;

        if (!StringUtil.isEmpty(color)) {
            try {
                if ("black".equals(color) == true) {
                    resColor = Color.parseColor("#333333");
                }
            } catch (Exception e) {

            }
        }
        return resColor;
    }

    /**
     * Returns 0 for an empty or unparseable color instead of throwing. Because 0 is also fully
     * transparent black, callers read 0 as no color given: showDrawableWithTintColorIfNeed and
     * setTextTitleSizeWithImage then fall back to a bar color. #ffffff parses to -1, which is
     * non-zero and so is used.
     */
    private static int parseColor(String color) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{color}, null, changeQuickRedirect, true, 3802, new Class[]{String.class});
        if (result.isSupported) {
            return (int) result.result;
        }

        int resColor = 0;
        if (!StringUtil.isEmpty(color)) {
            try {
                resColor = Color.parseColor(color);
            } catch (Exception e) {

            }
        }

        return resColor;
    }

    /**
     * Reports a tab selection by using the tab's tag name as the callback name, with no payload.
     */
    private void performTabButtonClick(String tagName) {
        if (PatchProxy.proxy(new Object[]{tagName}, this, changeQuickRedirect, false, 3829, new Class[]{String.class}).isSupported) {
            return;
        }
        callBackToH5(tagName, null);
    }

    /**
     * Colors the back glyph for the bar style, using #0086F6 when the item color is one of the two
     * highlight values. If the item color equals the bar's background, the glyph is then made
     * transparent. Returns early without a fragment and expects checkNavbarItems to have bound the
     * left views.
     */
    private void refreshBackBtn(NavBarItem leftItem) {
        if (PatchProxy.proxy(new Object[]{leftItem}, this, changeQuickRedirect, false, 3807, new Class[]{NavBarItem.class}).isSupported) {
            return;
        }
        if (h5Fragment == null) {
            return;
        }

        boolean isHighlight = false;
        if (leftItem != null) {
            isHighlight = StringUtil.equals("#099dfe", leftItem.color) || StringUtil.equals("#0086F6", leftItem.color);
        }

        if (h5Fragment.getH5TitleBarEnum() == H5TitleBarEnum.WHITE_TITLE_BAR) {
            mCommonTitleviewBtnLeftIconfont.setTextColor(isHighlight ? parseColor("#0086F6") : parseColor("#333333"));
        } else if (h5Fragment.getH5TitleBarEnum() == H5TitleBarEnum.GRAY_TITLE_BAR) {
            mCommonTitleviewBtnLeftIconfont.setTextColor(isHighlight ? parseColor("#0086F6") : parseColor("#333333"));
        } else if (h5Fragment.getH5TitleBarEnum() == H5TitleBarEnum.TRANSPARENT_TITLE_BAR) {
            mCommonTransparentTitleviewBtnLeftIconfont.setTextColor(Color.WHITE);
        } else if (h5Fragment.getH5TitleBarEnum() == H5TitleBarEnum.BLUE_TITLE_BAR) {
            mCommonTitleviewBtnLeftIconfont.setTextColor(Color.WHITE);
        }

        if (leftItem != null) {
            // This check runs after the style colors, so it overrides them. It always recolors the
            // normal-bar glyph, even on the transparent bar.
            if (h5Fragment.getH5TitleBarEnum().getBackgroundColor() == parseColor(leftItem.color)) {
                mCommonTitleviewBtnLeftIconfont.setTextColor(Color.TRANSPARENT);
            }
        }

        // The normal glyph is made visible for every style. The transparent copy is shown only on
        // the transparent bar, and its roundel only when requested.
        mCommonTitleviewBtnLeftIconfont.setVisibility(View.VISIBLE);
        if (isTransparentTitleBar) {
            mCommonTransparentTitleviewBtnLeftIconfont.setVisibility(View.VISIBLE);
            if (showRoundelForTransparent) {
                mLeftRoundelForTransparent.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Single center button. Without a subtitle it sets the plain title and shows the item's image,
     * attaching the listener to the image only if it became visible. With a subtitle it draws
     * title, image resource and subtitle as one span. Either way the item is recorded, the
     * segmented tab is hidden, and the center title becomes visible and clickable.
     */
    private void refreshCenterButton(NavBarItem centerBtn) {
        if (PatchProxy.proxy(new Object[]{centerBtn}, this, changeQuickRedirect, false, 3808, new Class[]{NavBarItem.class}).isSupported) {
            return;
        }
        if (centerBtn == null) return;

        if (StringUtil.emptyOrNull(centerBtn.subtitle)) {
            setTitleText(centerBtn.title);
            showImageButtonWithItem(centerBtn, mCenterImageView);
            if (mCenterImageView.getVisibility() == View.VISIBLE) {
                mCenterImageView.setOnClickListener(clickListener);
            }
        } else {
            setTextTitleSizeWithImage(centerBtn.title, centerBtn.subtitle, centerBtn.imageResId, centerBtn.color);
        }

        centerBtnItem = centerBtn;
        mCenterGroupTab.setVisibility(View.INVISIBLE);
        if (h5Fragment != null) {
            h5Fragment.mCenterTitle.setVisibility(View.VISIBLE);
            h5Fragment.mCenterTitle.setOnClickListener(clickListener);
        }
    }

    /**
     * Removes home, message-center (exact, case-sensitive tags) and disabled entries from navItems
     * in place, so the caller's list changes. It then hides right slot 2 of the active bar and
     * hands the message box, the trimmed list and the more item to refreshMessagebox. When the
     * active bar's message box is not bound, nothing happens after the filtering.
     */
    private void refreshLeftMoreNavbarItem(ArrayList<NavBarItem> navItems, boolean showHomeItem, NavBarItem sidePageNavItem) {
        if (PatchProxy.proxy(new Object[]{navItems, new Byte(showHomeItem ? (byte) 1 : (byte) 0), sidePageNavItem}, this, changeQuickRedirect, false, 3816, new Class[]{ArrayList.class, Boolean.TYPE, NavBarItem.class}).isSupported) {
            return;
        }
        if (navItems != null) {
            Iterator<NavBarItem> iterator = navItems.iterator();
            while (iterator.hasNext()) {
                NavBarItem tempItem = iterator.next();
                if ("more_home".equals(tempItem.tagName) || "more_message_center".equals(tempItem.tagName) || tempItem.isDisable) {
                    iterator.remove();
                }
            }
        }
        if (isTransparentTitleBar) {
            if (mTransparentCtripMessageBox != null) {
                hideView(mRightTransparentButton2);
                hideView(mRightTransparentButton2Iconfont);

                refreshMessagebox(mTransparentCtripMessageBox, navItems, showHomeItem, sidePageNavItem);
            }
        } else {
            if (mCtripMessageBox != null) {
                hideView(mRightButton2);
                hideView(mRightButton2Iconfont);

                refreshMessagebox(mCtripMessageBox, navItems, showHomeItem, sidePageNavItem);
            }
        }
    }

    /**
     * Only the first left item is used, and it is stored as leftBtnItem for clicks. A null or
     * empty list returns at once, leaving the previous left button and leftBtnItem in place.
     */
    private void refreshLeftNavbarItem(ArrayList<NavBarItem> leftItems) {
        if (PatchProxy.proxy(new Object[]{leftItems}, this, changeQuickRedirect, false, 3806, new Class[]{ArrayList.class}).isSupported) {
            return;
        }
        if (leftItems == null || leftItems.size() == 0) {
            return;
        }
        NavBarItem leftItem = leftItems.get(0);

        leftBtnItem = leftItem;

        // A back tag keeps the built-in arrow, recolored by refreshBackBtn, and clears any left
        // title text.
        if (kBackTagName.equalsIgnoreCase(leftItem.tagName)) {
            refreshBackBtn(leftItem);
            mLeftTitle.setText("");
        } else {
            // Other tags get clickListener on the normal left image and icon font. The transparent
            // copies already received it when first bound.
            mCommonTitleviewBtnLeft.setOnClickListener(clickListener);
            mCommonTitleviewBtnLeftIconfont.setOnClickListener(clickListener);

            if (isTransparentTitleBar) {
                if (showRoundelForTransparent) {
                    mLeftRoundelForTransparent.setVisibility(View.VISIBLE);
                }
                showIconFontWithItem(leftItem, mCommonTransparentTitleviewBtnLeft, mCommonTransparentTitleviewBtnLeftIconfont);
            } else {
                // showIconFontWithItem returns true when either the icon font or, failing that, an
                // image was shown, so isIconFont also covers image buttons. In that case the back
                // arrow and the title text are removed.
                boolean isIconFont = showIconFontWithItem(leftItem, mCommonTitleviewBtnLeft, mCommonTitleviewBtnLeftIconfont);
                if (isIconFont) {
                    mLeftBtnBackArrow.setVisibility(View.GONE);
                    mLeftTitle.setText("");
                } else if (!TextUtils.isEmpty(leftItem.title)) {
                    // With no icon or image but a title, the left side becomes a text button. It
                    // is colored by bar style with the same highlight rule as refreshBackBtn, the
                    // arrow and icon font are set GONE, a selector background goes on the image
                    // view, and the title is made clickable.
                    mLeftTitle.setText(leftItem.title);
                    boolean isHighlight = false;
                    if (leftItem != null) {
                        isHighlight = StringUtil.equals("#099dfe", leftItem.color) || StringUtil.equals("#0086F6", leftItem.color);
                    }
                    if (h5Fragment != null) {
                        if (h5Fragment.getH5TitleBarEnum() == H5TitleBarEnum.WHITE_TITLE_BAR) {
                            mLeftTitle.setTextColor(isHighlight ? parseColor("#0086F6") : parseColor("#333333"));
                        } else if (h5Fragment.getH5TitleBarEnum() == H5TitleBarEnum.GRAY_TITLE_BAR) {
                            mLeftTitle.setTextColor(isHighlight ? parseColor("#0086F6") : parseColor("#333333"));
                        } else if (h5Fragment.getH5TitleBarEnum() == H5TitleBarEnum.BLUE_TITLE_BAR) {
                            mLeftTitle.setTextColor(Color.WHITE);
                        }
                    }
                    mLeftBtnBackArrow.setVisibility(View.GONE);
                    mCommonTitleviewBtnLeftIconfont.setVisibility(View.GONE);
                    mCommonTitleviewBtnLeft.setImageResource(R.drawable.common_btn_title_left_bg_selector);
                    mLeftTitle.setOnClickListener(clickListener);
                }
            }
        }
    }

    private void refreshMessagebox(CtripMessageBox ctripMessageBox, ArrayList<NavBarItem> rightNavItems, boolean showHomeItem, NavBarItem sidePageNavItem) {
    }

    /**
     * Lays out the right items refresh passes in, which refresh has cut to at most two. An empty
     * or null list hides the right views with INVISIBLE and returns. An item is recorded for
     * clicks only when its view actually showed something.
     */
    private void refreshRightNavbarItem(ArrayList<NavBarItem> rightNavItems) {
        if (PatchProxy.proxy(new Object[]{rightNavItems}, this, changeQuickRedirect, false, 3804, new Class[]{ArrayList.class}).isSupported) {
            return;
        }
        if (rightNavItems == null || rightNavItems.size() == 0) {
            hideView(mRightTxtBtn1);
            hideView(mRightTxtBtn2);
            hideView(mRightButton1);
            hideView(mRightButton2);
            hideView(mCtripMessageBox);
            hideView(mCTSideToolBox);
            hideView(mRightButton1Iconfont);
            hideView(mRightButton2Iconfont);
            hideView(mRightTransparentButton1);
            hideView(mRightTransparentButton2);
            return;
        }

        int rightItemCount = rightNavItems.size();
        // A single item always takes the slot 2 views (right button 2, text button 2 and badge
        // index 1). When its tag is message_center, it goes to the message box instead.
        if (rightItemCount == 1) {
            NavBarItem rightNavItem = rightNavItems.get(0);

            if (rightNavItems.get(0) != null && "message_center".equalsIgnoreCase(rightNavItems.get(0).tagName)) {
                if (isTransparentTitleBar) {
                    showRightMessageBox(mTransparentCtripMessageBox, rightNavItem);
                    if (showRoundelForTransparent) {
                        mRight2RoundelForTransparent.setVisibility(View.VISIBLE);
                    }
                } else {
                    showRightMessageBox(mCtripMessageBox, rightNavItem);
                }
            } else {
                if (isTransparentTitleBar) {
                    boolean isItemShow = showIconFontWithItem(rightNavItem, mRightTransparentButton2, mRightTransparentButton2Iconfont);
                    if (isItemShow) {
                        rightImgBtn2Item = rightNavItem;
                    }

                    if (showRoundelForTransparent) {
                        mRight2RoundelForTransparent.setVisibility(View.VISIBLE);
                    }
                } else {
                    boolean isItemShow = showIconFontWithItem(rightNavItem, mRightButton2, mRightButton2Iconfont);
                    if (isItemShow) {
                        rightImgBtn2Item = rightNavItem;
                    } else if (!StringUtil.emptyOrNull(rightNavItem.title)) {
                        mRightTxtBtn2.setVisibility(View.VISIBLE);
                        mRightTxtBtn2.setText(rightNavItem.title);
                        if (h5Fragment != null) {
                            mRightTxtBtn2.setTextColor(h5Fragment.getH5TitleBarEnum().getTextButtonColor());
                        }
                        // The bar's default text-button color is applied first, and a non-empty
                        // item color overrides it. A color that fails to parse overrides it with
                        // 0, which is transparent.
                        if (!StringUtil.isEmpty(rightNavItem.color)) {
                            mRightTxtBtn2.setTextColor(parseColor(rightNavItem.color));
                        }
                        rightTxtBtnItem2 = rightNavItem;
                    }
                }
            }

            if (isTransparentTitleBar) {
                showRightBadgeNum(rightNavItem, mTransparentBadgeNums, 1);
            } else {
                showRightBadgeNum(rightNavItem, mbadgeNums, 1);
            }

        } else if (rightItemCount == 2) {
            // With two items, the first goes to slot 1 and the second to slot 2. The flags below
            // record what each slot showed, so the final layout step can reposition views.
            NavBarItem rightNavItem1 = rightNavItems.get(0);
            NavBarItem rightNavItem2 = rightNavItems.get(1);

            // True only when the first item is the message center and the second is not; a second
            // message center resets it below.
            boolean isMsgCenterBtnShow1 = false;
            boolean isShowRightBtn1 = false;//消息中心，常规处理,只要显示了就为true
            boolean isShowRightBtn2 = false;//消息中心，常规处理,只要显示了就为true

            // 1.处理第一个右边按钮
            if (rightNavItem1 != null && "message_center".equalsIgnoreCase(rightNavItem1.tagName)) {
                if (isTransparentTitleBar) {
                    showRightMessageBox(mTransparentCtripMessageBox, rightNavItem1);
                    if (showRoundelForTransparent) {
                        mRight1RoundelForTransparent.setVisibility(View.VISIBLE);
                    }
                } else {
                    showRightMessageBox(mCtripMessageBox, rightNavItem1);
                }

                isShowRightBtn1 = true;
                isMsgCenterBtnShow1 = true;
            } else {
                if (isTransparentTitleBar) {
                    isShowRightBtn1 = showIconFontWithItem(rightNavItem1, mRightTransparentButton1, mRightTransparentButton1Iconfont);
                    if (isShowRightBtn1) {
                        rightImgBtn1Item = rightNavItem1;
                    }
                    if (showRoundelForTransparent) {
                        mRight1RoundelForTransparent.setVisibility(View.VISIBLE);
                    }
                } else {
                    isShowRightBtn1 = showIconFontWithItem(rightNavItem1, mRightButton1, mRightButton1Iconfont);
                    if (isShowRightBtn1) {
                        rightImgBtn1Item = rightNavItem1;
                    } else if (!StringUtil.emptyOrNull(rightNavItem1.title)) {
                        mRightTxtBtn1.setVisibility(View.VISIBLE);
                        mRightTxtBtn1.setText(rightNavItem1.title);
                        if (h5Fragment != null) {
                            // A first-slot text button also sets text button 2's color, using the
                            // same default and item override as its own.
                            mRightTxtBtn1.setTextColor(h5Fragment.getH5TitleBarEnum().getTextButtonColor());
                            mRightTxtBtn2.setTextColor(h5Fragment.getH5TitleBarEnum().getTextButtonColor());
                        }
                        if (!StringUtil.isEmpty(rightNavItem1.color)) {
                            mRightTxtBtn1.setTextColor(parseColor(rightNavItem1.color));
                            mRightTxtBtn2.setTextColor(parseColor(rightNavItem1.color));
                        }
                        rightTxtBtnItem1 = rightNavItem1;
                    }
                }
            }

            // 2.处理第二个右边按钮
            if (rightNavItem2 != null && "message_center".equalsIgnoreCase(rightNavItem2.tagName)) {
                if (isTransparentTitleBar) {
                    showRightMessageBox(mTransparentCtripMessageBox, rightNavItem2);
                    if (showRoundelForTransparent) {
                        mRight2RoundelForTransparent.setVisibility(View.VISIBLE);
                    }
                } else {
                    showRightMessageBox(mCtripMessageBox, rightNavItem2);
                }
                isShowRightBtn2 = true;
                // 两个都是消息中心时，不调整消息中心的位置
                isMsgCenterBtnShow1 = false;
            } else {
                if (isTransparentTitleBar) {
                    boolean isItemShow = showIconFontWithItem(rightNavItem2, mRightTransparentButton2, mRightTransparentButton2Iconfont);
                    if (isItemShow) {
                        rightImgBtn2Item = rightNavItem2;
                    }
                    if (showRoundelForTransparent) {
                        mRight2RoundelForTransparent.setVisibility(View.VISIBLE);
                    }
                } else {
                    isShowRightBtn2 = showIconFontWithItem(rightNavItem2, mRightButton2, mRightButton2Iconfont);
                    if (isShowRightBtn2) {
                        rightImgBtn2Item = rightNavItem2;
                    } else if (!StringUtil.emptyOrNull(rightNavItem2.title)) {
                        mRightTxtBtn2.setVisibility(View.VISIBLE);
                        mRightTxtBtn2.setText(rightNavItem2.title);
                        if (h5Fragment != null) {
                            mRightTxtBtn2.setTextColor(h5Fragment.getH5TitleBarEnum().getTextButtonColor());
                        }
                        if (!StringUtil.isEmpty(rightNavItem2.color)) {
                            mRightTxtBtn2.setTextColor(parseColor(rightNavItem2.color));
                        }
                        rightTxtBtnItem2 = rightNavItem2;
                    }
                }
            }

            // 两个按钮的布局处理
            if (isMsgCenterBtnShow1 && isShowRightBtn2) {
                // When slot 1 holds the message box and slot 2 showed something, the box moves
                // left of right button 2 and is centered vertically. The new LayoutParams replace
                // the old ones entirely, so any earlier rules or margins on the box are dropped.
                RelativeLayout.LayoutParams rightMessageBoxLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                rightMessageBoxLayoutParams.addRule(RelativeLayout.LEFT_OF, R.id.common_titleview_btn_right2);
                rightMessageBoxLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                if (isTransparentTitleBar) {
                    mTransparentCtripMessageBox.setLayoutParams(rightMessageBoxLayoutParams);
                } else {
                    mCtripMessageBox.setLayoutParams(rightMessageBoxLayoutParams);
                }
            } else if (isShowRightBtn2 && !isShowRightBtn1) {
                // When only slot 2 showed, text button 1 gets the same left-of-right-2 placement.
                RelativeLayout.LayoutParams rightMessageBoxLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                rightMessageBoxLayoutParams.addRule(RelativeLayout.LEFT_OF, R.id.common_titleview_btn_right2);
                rightMessageBoxLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                mRightTxtBtn1.setLayoutParams(rightMessageBoxLayoutParams);
            }

            // Badges use the item's position as the index, so item 0 feeds badge 0 and item 1
            // feeds badge 1.
            if (isTransparentTitleBar) {
                for (int i = 0; i < rightItemCount; i++) {
                    showRightBadgeNum(rightNavItems.get(i), mTransparentBadgeNums, i);
                }
            } else {
                for (int i = 0; i < rightItemCount; i++) {
                    showRightBadgeNum(rightNavItems.get(i), mbadgeNums, i);
                }
            }


        }
    }

    /**
     * Sets width and height from dp values. The view must already have layout params, because they
     * are modified in place before being reapplied.
     */
    private void setIconSize(View view, int w, int h) {
        if (PatchProxy.proxy(new Object[]{view, new Integer(w), new Integer(h)}, this, changeQuickRedirect, false, 3797, new Class[]{View.class, Integer.TYPE, Integer.TYPE}).isSupported) {
            return;
        }
        if (null != view) {
            view.getLayoutParams().width = DeviceUtil.getPixelFromDip(w);
            view.getLayoutParams().height = DeviceUtil.getPixelFromDip(h);
            view.setLayoutParams(view.getLayoutParams());
        }
    }

    /**
     * Fits a plain title into the screen width minus 70dp on each side; on a 1080 px screen at
     * density 3 that is 1080 - 2 * 210 = 660 px. Text that measures 660 px or more at 18dp drops
     * to 14dp, otherwise it stays 18dp. A null title or a missing fragment leaves the title
     * unchanged.
     */
    @SuppressWarnings("deprecation")
    private void setTitleText(CharSequence title) {
        if (PatchProxy.proxy(new Object[]{title}, this, changeQuickRedirect, false, 3791, new Class[]{CharSequence.class}).isSupported) {
            return;
        }
        if (title == null) {
            return;
        }
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        int textWidth = width - DeviceUtil.getPixelFromDip(dm, 70) * 2;
        // The fragment's center title is the only target; the text color comes from the bar style
        // after the size is chosen.
        TextView mTitleText = h5Fragment != null ? h5Fragment.mCenterTitle : null;
        if (mTitleText != null) {
            boolean isOverText = isOverTextView(title.toString(), mTitleText, textWidth);
            if (isOverText) {
                mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            } else {
                mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            }
            mTitleText.setGravity(Gravity.CENTER);
            mTitleText.setText(title);
            if (h5Fragment != null) {
                mTitleText.setTextColor(h5Fragment.getH5TitleBarEnum().getTitleColor());
            }

        }
    }

    /**
     * Tints with the item's parsed color, or with the bar's icon color when the item has none or
     * it parses to 0. MULTIPLY turns a white pixel into exactly the tint color and darkens darker
     * pixels further. Without a fragment no filter is set, but the drawable is still shown
     * fit-centered.
     */
    private void showDrawableWithTintColorIfNeed(NavBarItem navItem, Drawable drawable, ImageView imageView) {
        if (PatchProxy.proxy(new Object[]{navItem, drawable, imageView}, this, changeQuickRedirect, false, 3801, new Class[]{NavBarItem.class, Drawable.class, ImageView.class}).isSupported) {
            return;
        }

        int color = 0;
        if (null != navItem && !StringUtil.isEmpty(navItem.color)) {
            color = parseColor(navItem.color);
        }

        if (h5Fragment != null) {
            drawable.setColorFilter(new PorterDuffColorFilter(color != 0 ? color : h5Fragment.getH5TitleBarEnum().getIconColor(), PorterDuff.Mode.MULTIPLY));
        }

        imageView.setScaleType(ScaleType.FIT_CENTER);
        imageView.setImageDrawable(drawable);
    }

    /**
     * Prefers an icon-font glyph when the item, the icon view and an iconfontCode are all present,
     * and then returns true. Otherwise the icon view is set GONE and the result of
     * showImageButtonWithItem decides.
     */
    private boolean showIconFontWithItem(NavBarItem navItem, ImageView imageView, IconFontView iconFontView) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{navItem, imageView, iconFontView}, this, changeQuickRedirect, false, 3798, new Class[]{NavBarItem.class, ImageView.class, IconFontView.class});
        if (result.isSupported) {
            return (boolean) result.result;
        }

        if (navItem != null && iconFontView != null && !StringUtil.emptyOrNull(navItem.iconfontCode)) {
            iconFontView.setVisibility(View.VISIBLE);

            // A labelled glyph is the code followed by the text, and every text set by
            // updateImagesByTagName starts with a newline. The glyph before it gets 20dp and the
            // label after it 10dp, both converted to pixels. For a one-character code and a
            // newline plus two characters, textFrom is 1, so the spans cover 0 to 1 and 2 to 4.
            // Text without a newline would give -1 and make setSpan throw.
            if (!StringUtil.emptyOrNull(navItem.iconfontText)) {
                int padding = DeviceUtil.getPixelFromDip(6);
                iconFontView.setPadding(padding, padding, padding, padding);
                String iconStr = navItem.iconfontCode + navItem.iconfontText;
                int textFrom = iconStr.indexOf("\n");
                SpannableStringBuilder spannable = new SpannableStringBuilder(iconStr);
                spannable.setSpan(new AbsoluteSizeSpan(DeviceUtil.getPixelFromDip(20)), 0, textFrom, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannable.setSpan(new AbsoluteSizeSpan(DeviceUtil.getPixelFromDip(10)), textFrom + 1, iconStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                iconFontView.setText(spannable);
                iconFontView.setLineSpacing(2f, 1f);
            } else {
                iconFontView.setCode(navItem.iconfontCode);
            }

            // The color comes from formatIconColor, with the bar's icon color as the fallback for
            // styles it does not handle.
            if (h5Fragment != null) {
                iconFontView.setTextColor(formatIconColor(h5Fragment.getH5TitleBarEnum(), navItem, h5Fragment.getH5TitleBarEnum().getIconColor()));
            }
            return true;
        } else {
            if (iconFontView != null) {
                iconFontView.setVisibility(View.GONE);
            }
            return showImageButtonWithItem(navItem, imageView);
        }
    }

    /**
     * Chooses an image source in order: a resource id above 0, then a local file resolved against
     * the hybrid webapp directory, then a remote httpImageUrl loaded asynchronously. Returns true
     * once a source is taken, before a remote image arrives. Returns false for null arguments, for
     * no source, or for a local file that fails to decode with no URL to fall back on.
     */
    private boolean showImageButtonWithItem(NavBarItem navItem, ImageView imageView) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{navItem, imageView}, this, changeQuickRedirect, false, 3800, new Class[]{NavBarItem.class, ImageView.class});
        if (result.isSupported) {
            return (boolean) result.result;
        } else if (navItem != null && imageView != null) {
            if (navItem.imageResId > 0) {
                imageView.setVisibility(View.VISIBLE);

                StateListDrawable stateListDrawable = new StateListDrawable();
                BitmapDrawable normalDrawable = null;
                if (navItem.imageResId > 0) {
                    // The cast requires a bitmap resource. The padding rule below applies only to
                    // views with the right1 or right2 ids, which the transparent copies share, so
                    // one paddingRecord entry covers both copies of a slot.
                    normalDrawable = (BitmapDrawable) mContext.getResources().getDrawable(navItem.imageResId);
                    // 右边按钮图标较小时，加大padding
                    if ((imageView.getId() == R.id.common_titleview_btn_right1 || imageView.getId() == R.id.common_titleview_btn_right2)
                            && (paddingRecord.size() == 0
                            || (paddingRecord.size() > 0
                            && (paddingRecord.get(imageView.getId()) != null && !paddingRecord.get(imageView.getId()))
                            || paddingRecord.get(imageView.getId()) == null))) {
                        // The larger bitmap side is compared with 44. For a 36 by 40 bitmap the
                        // value is 40, so a view with left padding 8 gets 16 on every side and is
                        // recorded. This path has no fallback to the right padding.
                        int normHeight = Math.max(normalDrawable.getBitmap().getHeight(), normalDrawable.getBitmap().getWidth());
                        LogUtil.d("WW", "hybrid Drawable " + navItem.imagePath + " height = " + normHeight);
                        LogUtil.d("WW", "native imgView height = " + imageView.getHeight() + " native imgView.getPaddingLeft() = " + imageView.getPaddingLeft());

                        if (normHeight <= 44) {
                            int padding = imageView.getPaddingLeft() * 2;
                            imageView.setPadding(padding, padding, padding, padding);
                            paddingRecord.put(imageView.getId(), true);
                        }
                    }

                }

                BitmapDrawable pressedDrawable = null;
                // The pressed state is added before the default one because a StateListDrawable
                // uses the first state set that matches, and the empty set matches every state.
                if (navItem.pressedImageId > 0) {
                    pressedDrawable = (BitmapDrawable) mContext.getResources().getDrawable(navItem.pressedImageId);
                }

                if (null != pressedDrawable) {
                    stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
                }

                if (null != normalDrawable) {
                    stateListDrawable.addState(new int[]{}, normalDrawable);
                }

                showDrawableWithTintColorIfNeed(navItem, stateListDrawable, imageView);

                return true;
            } else if (!StringUtil.emptyOrNull(navItem.imagePath)) {
                imageView.setVisibility(View.VISIBLE);
                StateListDrawable stateListDrawable = new StateListDrawable();
                BitmapDrawable normalDrawable = null;
                if (!StringUtil.emptyOrNull(navItem.imagePath)) {
                    // Drawable.createFromPath returns null when the file cannot be decoded. That
                    // null sends this branch to the remote URL, or to the INVISIBLE result below.
                    normalDrawable = (BitmapDrawable) Drawable.createFromPath(navItem.imageAbsolutePath(navItem.imagePath));

                    // 右边按钮图标较小时，加大padding
                    if (normalDrawable != null && (imageView.getId() == R.id.common_titleview_btn_right1 || imageView.getId() == R.id.common_titleview_btn_right2)
                            && (paddingRecord.size() == 0
                            || (paddingRecord.size() > 0
                            && (paddingRecord.get(imageView.getId()) != null && !paddingRecord.get(imageView.getId()))
                            || paddingRecord.get(imageView.getId()) == null))) {
                        int normHeight = Math.max(normalDrawable.getBitmap().getHeight(), normalDrawable.getBitmap().getWidth());
                        LogUtil.d("WW", "hybrid Drawable " + navItem.imagePath + " height = " + normHeight + "  imageView.getPaddingLeft() = " + imageView.getPaddingLeft());
                        if (normHeight <= 44) {
                            int padding = imageView.getPaddingLeft() * 2;
                            if (padding == 0) {
                                padding = imageView.getPaddingRight() * 2;
                            }
                            imageView.setPadding(padding, padding, padding, padding);
                            paddingRecord.put(imageView.getId(), true);
                        }
                    }

                }
                BitmapDrawable pressedDrawable = null;
                if (normalDrawable != null) {


                    // The pressed image comes from pressedImagePath under the same webapp
                    // directory and is optional.
                    if (!StringUtil.emptyOrNull(navItem.pressedImagePath)) {
                        pressedDrawable = (BitmapDrawable) Drawable.createFromPath(navItem.imageAbsolutePath(navItem.pressedImagePath));
                    }

                    if (null != pressedDrawable) {
                        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
                    }
                    stateListDrawable.addState(new int[]{}, normalDrawable);

                    showDrawableWithTintColorIfNeed(navItem, stateListDrawable, imageView);
                } else if (!StringUtil.emptyOrNull(navItem.httpImageUrl)) {
                    // When the local file did not decode, the remote URL is used. The method still
                    // returns true at once, before the load completes.
                    ImageLoaderHelper.loadImage(navItem.httpImageUrl, new ImageLoadListener() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void onLoadingStarted(String uri, ImageView view) {

                        }

                        @Override
                        public void onLoadingFailed(String uri, ImageView view, Throwable e) {

                        }

                        @Override
                        public void onLoadingComplete(String uri, ImageView view, Bitmap loadedImage) {
                            if (PatchProxy.proxy(new Object[]{uri, view, loadedImage}, this, changeQuickRedirect, false, 3843, new Class[]{String.class, ImageView.class, Bitmap.class}).isSupported) {
                                return;
                            }
                            // On completion the view is shown and the bitmap size is copied into
                            // the image info, which stays unset when the bitmap is null. Padding,
                            // scaling and display are left to ctripImageLoadingListenerForHybrid.
                            imageView.setVisibility(View.VISIBLE);
                            CtripImageInfo ctripImageInfo = new CtripImageInfo();
                            if (loadedImage != null) {
                                ctripImageInfo.setHeight(loadedImage.getHeight());
                                ctripImageInfo.setWidth(loadedImage.getWidth());
                            }
                            ctripImageLoadingListenerForHybrid.onLoadingComplete(uri, imageView, new BitmapDrawable(loadedImage), ctripImageInfo);
                        }

                    });
                } else {
                    // With neither a decodable local file nor a URL, the view stays hidden but
                    // keeps its space. The false result lets callers fall back to a text button.
                    imageView.setVisibility(View.INVISIBLE);
                    return false;
                }

                return true;
            } else if (!StringUtil.emptyOrNull(navItem.httpImageUrl)) {
                // Remote-only items load from httpImageUrl, and the view is shown when the load
                // completes, not here.
                ImageLoaderHelper.loadImage(navItem.httpImageUrl, new ImageLoadListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onLoadingStarted(String uri, ImageView view) {

                    }

                    @Override
                    public void onLoadingFailed(String uri, ImageView view, Throwable e) {

                    }

                    @Override
                    public void onLoadingComplete(String uri, ImageView view, Bitmap loadedImage) {
                        if (PatchProxy.proxy(new Object[]{uri, view, loadedImage}, this, changeQuickRedirect, false, 3844, new Class[]{String.class, ImageView.class, Bitmap.class}).isSupported) {
                            return;
                        }
                        imageView.setVisibility(View.VISIBLE);
                        CtripImageInfo ctripImageInfo = new CtripImageInfo();
                        if (loadedImage != null) {
                            ctripImageInfo.setHeight(loadedImage.getHeight());
                            ctripImageInfo.setWidth(loadedImage.getWidth());
                        }
                        // Items whose alignSideBox is 1 get 5dp padding on all sides before
                        // display. The hybrid listener may then double it if the image is small
                        // and the view has no recorded padding, for example 15 px at density 3
                        // becoming 30 px.
                        if ("1".equalsIgnoreCase(navItem.alignSideBox)) {
                            View titleview = imageView;
                            if (titleview != null) {
                                int pLeft = titleview.getPaddingLeft();
                                int pTop = titleview.getPaddingTop();
                                int mH5PaddingLeftRightNewField = DeviceUtil.getPixelFromDip(5);
                                titleview.setPadding(mH5PaddingLeftRightNewField, mH5PaddingLeftRightNewField, mH5PaddingLeftRightNewField, mH5PaddingLeftRightNewField);
                            }
                        }
                        ctripImageLoadingListenerForHybrid.onLoadingComplete(uri, imageView, new BitmapDrawable(loadedImage), ctripImageInfo);
                    }

                });
                // True here means only that a load was started; the page cannot tell from it
                // whether the image will arrive.
                return true;
            }
        }
        return false;
    }

    /**
     * Shows a count badge for a positive badgeNum and hides it with GONE for zero or less. index
     * must be 0 or 1 to stay inside the two-element badge arrays.
     */
    private void showRightBadgeNum(NavBarItem navItem, TextView[] textviews, int index) {
        if (PatchProxy.proxy(new Object[]{navItem, textviews, new Integer(index)}, this, changeQuickRedirect, false, 3803, new Class[]{NavBarItem.class, TextView[].class, Integer.TYPE}).isSupported) {
            return;
        }
        if (navItem.badgeNum > 0) {
            textviews[index].setVisibility(View.VISIBLE);
            int badgeNumber = navItem.badgeNum;
            // Values up to 99 are shown as digits and 100 or more as an ellipsis, so 7 shows 7 and
            // 150 shows the ellipsis.
            if (badgeNumber >= 100) {
                textviews[index].setText("...");
            } else {
                textviews[index].setText(String.valueOf(badgeNumber));
            }
        } else {
            textviews[index].setVisibility(View.GONE);
        }

    }

    private void showRightMessageBox(CtripMessageBox ctripMessageBox, NavBarItem item) {
    }

    private void showView(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 3785, new Class[]{View.class}).isSupported) {
            return;
        }
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reports a side toolbox entrance to the page. Nothing is sent for an empty callback name, and
     * the payload holds entranceName set to type.
     */
    private void sideToolBoxCallback(String callbackName, String type) {
        if (PatchProxy.proxy(new Object[]{callbackName, type}, this, changeQuickRedirect, false, 3826, new Class[]{String.class, String.class}).isSupported) {
            return;
        }
        if (!TextUtils.isEmpty(callbackName)) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("entranceName", type);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            callBackToH5(callbackName, jsonObject);
        }
    }

    /**
     * Records which center title form refresh rendered (tab, maintitle or main_sub_title) as a
     * trace rather than an action.
     */
    private void titleViewInvokeLog(String param) {
        if (PatchProxy.proxy(new Object[]{param}, this, changeQuickRedirect, false, 3834, new Class[]{String.class}).isSupported) {
            return;
        }
        Map<String, Object> txtMap = new HashMap<>();
        txtMap.put("plantform", "Hybrid");
        txtMap.put("main", param);
        UBTLogUtil.logTrace("o_titlebar_call", txtMap);
    }

    /**
     * Fills an item's built-in image, icon-font code and optional label from its tag, compared
     * ignoring case. Each known tag sets an image name and a code, and the _text variants also add
     * a newline-prefixed label and a text size of 10. Only non-empty results are written back, so
     * unknown tags keep what was parsed from JSON. An empty tag returns at once.
     */
    public static void updateImagesByTagName(NavBarItem navItem) {
        if (PatchProxy.proxy(new Object[]{navItem}, null, changeQuickRedirect, true, 3783, new Class[]{NavBarItem.class}).isSupported) {
            return;
        }
        String tagName = navItem.tagName;
        String imageName = "";
        String backgroundImageName = "";
        String iconfontCode = "";
        String iconfontText = "";
        int iconfontTextSize = 0;

        if (StringUtil.emptyOrNull(tagName)) {
            return;
        } else if (tagName.equalsIgnoreCase("call") || tagName.equalsIgnoreCase("phone")) {
            // call and phone share one image and glyph, and so do their _text forms. The click
            // listener handles call and call_text natively, while phone tags are reported to the
            // page.
            imageName = "common_icon_phone";
            iconfontCode = "\ue016";

        } else if (tagName.equalsIgnoreCase("call_text") || tagName.equalsIgnoreCase("phone_text")) {
            // The label begins with a newline so showIconFontWithItem can split glyph and label
            // into separate size spans on two lines.
            imageName = "common_icon_phone_text";
            iconfontCode = "\ue016";
            iconfontText = "\n电话";
            iconfontTextSize = 10;

        } else if (tagName.equalsIgnoreCase("home")) {
            imageName = "common_icon_home";
            iconfontCode = "\ue01a";

        } else if (tagName.equalsIgnoreCase("home_text")) {
            imageName = "common_icon_home_text";
            iconfontCode = "\ue01a";
            iconfontText = "\n首页";
            iconfontTextSize = 10;

        } else if (tagName.equalsIgnoreCase("favorited")) {
            imageName = "common_icon_hybrid_favorite";
            iconfontCode = "\ue019";

        } else if (tagName.equalsIgnoreCase("favorited_text")) {
            imageName = "common_icon_hybrid_favorite_text";
            iconfontCode = "\ue019";
            iconfontText = "\n已收藏";
            iconfontTextSize = 10;

        } else if (tagName.equalsIgnoreCase("favorite")) {
            imageName = "common_icon_hybrid_unfavorite";
            iconfontCode = "\ue017";

        } else if (tagName.equalsIgnoreCase("favorite_text")) {
            imageName = "common_icon_hybrid_unfavorite_text";
            iconfontCode = "\ue017";
            iconfontText = "\n收藏";
            iconfontTextSize = 10;

        } else if (tagName.equalsIgnoreCase("share")) {
            imageName = "common_icon_hybrid_share";
            iconfontCode = "\ue020";

        } else if (tagName.equalsIgnoreCase("share_text")) {
            imageName = "common_icon_hybrid_share_text";
            iconfontCode = "\ue020";
            iconfontText = "\n分享";
            iconfontTextSize = 10;

        } else if (tagName.equalsIgnoreCase("customer_service")) {
            imageName = "common_icon_customer_service";
            iconfontCode = "\ue01f";

        } else if (tagName.equalsIgnoreCase("customer_service_text")) {
            imageName = "common_icon_customer_service_text";
            iconfontCode = "\ue01f";
            iconfontText = "\n咨询";
            iconfontTextSize = 10;

        } else if (tagName.equalsIgnoreCase("more_my_order")) {

            imageName = "common_ico_sidebar_order";
            iconfontCode = "\ue01c";

        } else if (tagName.equalsIgnoreCase("more_message_center")) {

            imageName = "common_ico_sidebar_message";
            iconfontCode = "\ue0c3";

        } else if (tagName.equalsIgnoreCase("more_home")) {

            imageName = "common_ico_sidebar_home";
            iconfontCode = "\ue01a";

        } else if (tagName.equalsIgnoreCase("more_my_favorite")) {

            imageName = "common_ico_sidebar_favourite";
            iconfontCode = "\ue017";

        } else if (tagName.equalsIgnoreCase("more")) {

            imageName = "common_iconmorenormal";
            iconfontCode = "\ue01b";

        } else if (tagName.equalsIgnoreCase("more_text")) {

            imageName = "common_iconmorenormal_text";
            iconfontCode = "\ue01b";
            iconfontText = "\n更多";
            iconfontTextSize = 10;

        } else if (tagName.equalsIgnoreCase("search")) {

            imageName = "common_iconzoomnormal";
            iconfontCode = "\ue01e";

        } else if (tagName.equalsIgnoreCase("search_text")) {

            imageName = "common_iconzoomnormal_text";
            iconfontCode = "\ue01e";
            iconfontText = "\n搜索";
            iconfontTextSize = 10;

        } else if (tagName.equalsIgnoreCase("more_share")) {

            imageName = "common_ico_sidebar_share";
            iconfontCode = "\ue020";

        } else if (tagName.equalsIgnoreCase("more_phone")) {

            imageName = "common_ico_sidebar_contact";
            iconfontCode = "\ue016";

        } else if (tagName.equalsIgnoreCase("back")) {

            imageName = "common_btn_back_arrow";
            iconfontCode = "\ue015";

        } else if (tagName.equalsIgnoreCase("city_location")) {
            imageName = "change_salecity";
            iconfontCode = "\ue00a";
        }

        // For any known tag this overwrites the id resolved from a_icon, even with 0 when no
        // drawable of that name exists.
        if (!StringUtil.emptyOrNull(imageName)) {
            navItem.imageResId = getResourceIdByName(imageName);
        }
        if (!StringUtil.emptyOrNull(backgroundImageName)) {
            navItem.pressedImageId = getResourceIdByName(backgroundImageName);
        }
        if (!StringUtil.emptyOrNull(iconfontCode)) {
            navItem.iconfontCode = iconfontCode;
        }
        if (!StringUtil.emptyOrNull(iconfontText)) {
            navItem.iconfontText = iconfontText;
        }
        if (iconfontTextSize > 0) {
            navItem.iconfontTextSize = iconfontTextSize;
        }

    }

    /**
     * Binds each normal-bar view from the fragment root the first time its field is null. Starting
     * visibility and clickListener are applied only at that first bind, and later calls skip bound
     * views. Without a fragment or its view it does nothing and the fields stay null. The two
     * center groups get their tab listeners on first bind, and initTransparentTitlebar runs on
     * every call that gets this far.
     */
    public void checkNavbarItems() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3796, new Class[0]).isSupported) {
            return;
        }
        if (h5Fragment != null && h5Fragment.getView() != null) {
            if (mCtripMessageBox == null) {
                mCtripMessageBox = h5Fragment.getView().findViewById(R.id.ctrip_message_box);
                mCtripMessageBox.setVisibility(View.INVISIBLE);
                mCtripMessageBox.setOnClickListener(clickListener);
            }

            if (mCTSideToolBox == null) {
                mCTSideToolBox = h5Fragment.getView().findViewById(R.id.ctrip_sidetoolbox);
                mCTSideToolBox.setVisibility(View.INVISIBLE);
            }

            if (mRightButton1 == null) {
                mRightButton1 = h5Fragment.getView().findViewById(R.id.common_titleview_btn_right1);
                mRightButton1.setVisibility(View.INVISIBLE);
                mRightButton1.setOnClickListener(clickListener);
            }

            if (mRightButton2 == null) {
                mRightButton2 = h5Fragment.getView().findViewById(R.id.common_titleview_btn_right2);
                mRightButton2.setVisibility(View.INVISIBLE);
                mRightButton2.setOnClickListener(clickListener);
            }

            if (mCenterImageView == null) {
                mCenterImageView = h5Fragment.getView().findViewById(R.id.common_titleview_imageView);
                mCenterImageView.setOnClickListener(clickListener);
            }

            if (mCenterGroupTab == null) {
                mCenterGroupTab = h5Fragment.getView().findViewById(R.id.common_tab_group_button);
                initRadioGroup();
            }

            if (mCenterTitleGroupTab == null) {
                mCenterTitleGroupTab = h5Fragment.getView().findViewById(R.id.common_tab_title_group);
                initTitleGroup();
            }

            if (mRightTxtBtn1 == null) {
                mRightTxtBtn1 = h5Fragment.getView().findViewById(R.id.common_right_navbar_textview1);
                mRightTxtBtn1.setOnClickListener(clickListener);
            }

            if (mRightTxtBtn2 == null) {
                mRightTxtBtn2 = h5Fragment.getView().findViewById(R.id.common_right_navbar_textview2);
                mRightTxtBtn2.setOnClickListener(clickListener);
            }

            // The left image and icon font get no listener here; refreshLeftNavbarItem attaches
            // clickListener for non-back items.
            if (mCommonTitleviewBtnLeft == null) {
                mCommonTitleviewBtnLeft = h5Fragment.getView().findViewById(R.id.common_titleview_btn_left);
            }

            if (mCommonTitleviewBtnLeftIconfont == null) {
                mCommonTitleviewBtnLeftIconfont = h5Fragment.getView().findViewById(R.id.common_titleview_btn_left_iconfont);
            }

            if (mLeftBtnBackArrow == null) {
                mLeftBtnBackArrow = h5Fragment.getView().findViewById(R.id.left_btn_back_arrow);
            }

            if (mRightButton1Iconfont == null) {
                mRightButton1Iconfont = h5Fragment.getView().findViewById(R.id.common_titleview_btn_right1_iconfont);
                mRightButton1Iconfont.setOnClickListener(clickListener);
            }

            if (mRightButton2Iconfont == null) {
                mRightButton2Iconfont = h5Fragment.getView().findViewById(R.id.common_titleview_btn_right2_iconfont);
                mRightButton2Iconfont.setOnClickListener(clickListener);
            }

            initTransparentTitlebar();

            if (mLeftTitle == null) {
                mLeftTitle = h5Fragment.getView().findViewById(R.id.left_title);
            }

            // Index 0 is the badge for normal right slot 1 and index 1 for slot 2.
            if (mbadgeNums == null) {
                mbadgeNums = new TextView[2];
                mbadgeNums[0] = h5Fragment.getView().findViewById(R.id.ibadge_img_right1);
                mbadgeNums[1] = h5Fragment.getView().findViewById(R.id.ibadge_img_right2);
            }
        }
    }


    /**
     * After the permission check and logging, reads limitMsgCount from the arguments. It defaults
     * to 100 when the key or the whole dictionary is missing.
     */
    @JavascriptInterface
    public void getCtripMessageBoxMsgStatus(String url) {
        if (PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 3823, new Class[]{String.class}).isSupported) {
            return;
        }
        // The permission check gates each JavaScript entry point by TAG and method name; a denied
        // call returns before logging.
        if (!permissionIsGranted(TAG, "getCtripMessageBoxMsgStatus")) {
            return;
        } else {
            writeLog(url);
        }
        H5URLCommand command = new H5URLCommand(url);
        JSONObject jsonObject = command.getArgumentsDict();
        int limit = 100;
        if (jsonObject != null) {
            limit = jsonObject.optInt("limitMsgCount", 100);
        }
    }

    /**
     * Returns null without a fragment. Callers pass the value on to checkButtonColor, which then
     * produces empty colors.
     */
    public H5TitleBarEnum getSettingH5TitleBarEnum() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3812, new Class[0]);
        if (result.isSupported) {
            return (H5TitleBarEnum) result.result;
        }
        return h5Fragment != null ? h5Fragment.getH5TitleBarEnum() : null;
    }

    /**
     * Posts to mHandler and answers the page's callback tag with parentActivity's status bar
     * height as an Integer. The reply is sent from the posted task, so it arrives after this
     * method has returned.
     */
    @JavascriptInterface
    public void getStatusBarHeight(String url) {
        if (PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 3821, new Class[]{String.class}).isSupported) {
            return;
        }
        if (!permissionIsGranted(TAG, "getStatusBarHeight")) {
            return;
        } else {
            writeLog(url);
        }
        final H5URLCommand command = new H5URLCommand(url);
        mHandler.post(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3836, new Class[0]).isSupported) {
                    return;
                }
                callBackToH5(command.getCallbackTagName(), Integer.valueOf(CtripStatusBarUtil.getStatusBarHeight(parentActivity)));
            }
        });
    }

    /**
     * Registering as the nav event listener is the only setup done here; the views are bound later
     * by refresh.
     */
    @Override
    public void init(H5WebView wv) {
        if (PatchProxy.proxy(new Object[]{wv}, this, changeQuickRedirect, false, 3782, new Class[]{H5WebView.class}).isSupported) {
            return;
        }
        wv.setNavEventListener(this);
    }

    /**
     * Installs the segmented control's tab listener; checkNavbarItems calls this once, right after
     * binding mCenterGroupTab.
     */
    public void initRadioGroup() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3827, new Class[0]).isSupported) {
            return;
        }
        mCenterGroupTab.setOnTabItemSelectedListener(new CtripH5GroupButton.OnTabItemSelectedListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onTabItemClicked(final int whichButton, String tagName) {
                if (PatchProxy.proxy(new Object[]{new Integer(whichButton), tagName}, this, changeQuickRedirect, false, 3840, new Class[]{Integer.TYPE, String.class}).isSupported) {
                    return;
                }
                // Tapping the segment that is already selected does nothing. Otherwise the page is
                // told the new tag first, and the selection moves on a later pass of the view's
                // message queue.
                if (mCenterGroupTab.getIndex() != whichButton) {
                    performTabButtonClick(tagName);
                    mCenterGroupTab.post(new Runnable() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void run() {
                            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3841, new Class[0]).isSupported) {
                                return;
                            }
                            mCenterGroupTab.setSelectedButton(whichButton);
                        }
                    });
                }

            }
        });
    }

    /**
     * Same as initRadioGroup but for the title group, and the selection is not moved here.
     */
    public void initTitleGroup() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3828, new Class[0]).isSupported) {
            return;
        }
        mCenterTitleGroupTab.setOnTabItemSelectedListener(new CtripTitleGroupButton.OnTabItemSelectedListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onTabItemClicked(final int whichButton, final String tagName) {
                if (PatchProxy.proxy(new Object[]{new Integer(whichButton), tagName}, this, changeQuickRedirect, false, 3842, new Class[]{Integer.TYPE, String.class}).isSupported) {
                    return;
                }
                // 选中的Tab
                if (mCenterTitleGroupTab.getIndex() != whichButton) {
                    performTabButtonClick(tagName);
                }
            }
        });
    }

    /**
     * Rebuilds the whole title bar from the argument dictionary. On the calling thread it checks
     * permission, skips a finishing activity and sets isHyplugin. The layout runs later on
     * mHandler, but the page's callback is sent right after posting, so the page can hear back
     * before the new bar is laid out.
     */
    @Override
    @JavascriptInterface
    public void refresh(String url) {
        if (PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 3809, new Class[]{String.class}).isSupported) {
            return;
        }
        if (!permissionIsGranted(TAG, "refresh")) {
            return;
        } else {
            writeLog(url);
        }

        // A null parentActivity does not stop the refresh; only one that is finishing does.
        if (parentActivity != null && parentActivity.isFinishing()) {
            return;
        }
        H5URLCommand command = new H5URLCommand(url);
        JSONObject jsonObject = command.getArgumentsDict();
        // optString gives an empty string for a missing key, so the comparison never sees null. A
        // JSON boolean true reads back as the string true and also sets the flag; any other value
        // clears it.
        if (jsonObject != null && jsonObject.optString("isHyPlugin").equals("true") == true) {
            isHyplugin = true;
        } else {
            isHyplugin = false;
        }
        mHandler.post(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3847, new Class[0]).isSupported) {
                    return;
                }
                // Views are bound first because every step below writes to them.
                checkNavbarItems();

                // Reset on each run. When navBarStyle is missing, the flag stays false while the
                // fragment's style is left as it was.
                isTransparentTitleBar = false;

                try {
                    // Clearing the recorded items and hiding all right and center views gives each
                    // refresh a blank slate. leftBtnItem is not cleared, so the left side keeps
                    // its previous item when the new data has no usable left entry.
                    centerBtnItem = null;

                    rightTxtBtnItem1 = null;
                    rightTxtBtnItem2 = null;
                    rightImgBtn1Item = null;
                    rightImgBtn2Item = null;

                    hideView(mRightButton1);
                    hideView(mRightButton2);
                    hideView(mRightTxtBtn1);
                    hideView(mRightTxtBtn2);
                    goneView(mCenterImageView);
                    goneView(mRightButton1Iconfont);
                    goneView(mRightButton2Iconfont);

                    hideView(mCenterGroupTab);
                    hideView(mCenterTitleGroupTab);
                    hideView(mCtripMessageBox);
                    hideView(mCTSideToolBox);
                    hideView(mRightTransparentButton1);
                    hideView(mRightTransparentButton2);
                    goneView(mRightTransparentButton1Iconfont);
                    goneView(mRightTransparentButton2Iconfont);
                    // Center click listeners are detached so that only a new centerButtons entry
                    // makes the center clickable again.
                    mCenterImageView.setOnClickListener(null);
                    if (h5Fragment != null) {
                        h5Fragment.mCenterTitle.setOnClickListener(null);
                    }

                    // A missing argument dictionary makes this first read throw, and the catch
                    // below then leaves a refresh that only reset the views. navBarStyle reaches
                    // the fragment only when it is non-empty.
                    String navBarStyle = jsonObject.optString("navBarStyle");
                    showRoundelForTransparent = jsonObject.optBoolean("showRoundelForTransparent", false);
                    if (!StringUtil.isEmpty(navBarStyle)) {
                        isTransparentTitleBar = "transparent".equalsIgnoreCase(navBarStyle);
                        if (h5Fragment != null) {
                            h5Fragment.setNavBarStyle(navBarStyle, true, true);
                        }
                    }

                    // showLine showShadow shadowColor
                    boolean showLine = jsonObject.optBoolean("showLine", true);
                    // Line and shadow default to shown. A missing or invalid shadowBackground
                    // parses to 0.
                    boolean showShadow = jsonObject.optBoolean("showShadow", true);
                    String shadowColor = jsonObject.optString("shadowBackground");
                    int shadowColorInt = parseColor(shadowColor);
                    if (h5Fragment != null) {
                        h5Fragment.setNavBarLineAndShadow(showLine, showShadow, shadowColorInt);
                    }

                    // 单Button居中标题：普通中间按钮
                    JSONArray centerButtonArr = jsonObject.optJSONArray("centerButtons");

                    // Center content is chosen in priority order: the first centerButtons item,
                    // then centerTabButtons with at least two entries, then centerSegments with at
                    // least two, then the center array as a plain or two-line title. A
                    // single-entry tab list falls through, so one tab plus a center value shows
                    // that value as the title.
                    ArrayList<NavBarItem> items = getNavItemListFromJsonArray(centerButtonArr);
                    JSONArray centerJsonArray = null;
                    JSONArray centerTabBtnItems = null;
                    if (items != null && items.size() > 0) {
                        NavBarItem centerItem = items.get(0);
                        refreshCenterButton(centerItem);
                    } else {
                        JSONArray titleJsonArray = jsonObject.optJSONArray("center");
                        centerJsonArray = jsonObject.optJSONArray("centerSegments");
                        centerTabBtnItems = jsonObject.optJSONArray("centerTabButtons");

                        String centerTabLineColorStyle = jsonObject.optString("centerTabLineColorStyle", "");
                        ArrayList<NavBarItem> centerItems = getNavItemListFromJsonArray(centerJsonArray);
                        ArrayList<NavBarItem> centerTabItems = getNavItemListFromJsonArray(centerTabBtnItems);
                        if (centerTabItems != null && centerTabItems.size() >= 2) {
                            ArrayList<String> tabTitles = new ArrayList<String>();
                            ArrayList<String> tabTagNames = new ArrayList<String>();
                            for (int tabIndex = 0; tabIndex < centerTabItems.size(); tabIndex++) {
                                tabTitles.add(centerTabItems.get(tabIndex).title);
                                tabTagNames.add(centerTabItems.get(tabIndex).tagName);
                            }
                            if (h5Fragment != null) {
                                h5Fragment.mCenterTitle.setVisibility(View.INVISIBLE);
                            }

                            // Tabs default to the blue theme with a line color of 0. Only gray and
                            // white bars pick their own theme and read centerTabLineColorStyle.
                            CtripTitleGroupButton.TitleGroupColorEnum titleColorEnum = CtripTitleGroupButton.TitleGroupColorEnum.BLUE_TITLE_BAR;
                            H5TitleBarEnum settingH5TitleBarEnum = getSettingH5TitleBarEnum();
                            int colorLine = 0;
                            if (H5TitleBarEnum.GRAY_TITLE_BAR == settingH5TitleBarEnum) {
                                titleColorEnum = CtripTitleGroupButton.TitleGroupColorEnum.GRAY_TITLE_BAR;
                                colorLine = parseCenterTabsLineColor(centerTabLineColorStyle);
                            } else if (H5TitleBarEnum.WHITE_TITLE_BAR == settingH5TitleBarEnum) {
                                titleColorEnum = CtripTitleGroupButton.TitleGroupColorEnum.WHITE_TITLE_BAR;
                                colorLine = parseCenterTabsLineColor(centerTabLineColorStyle);
                            }

                            mCenterTitleGroupTab.setTheme(titleColorEnum);
                            mCenterTitleGroupTab.setIndicatorLineColor(colorLine);
                            mCenterTitleGroupTab.setTabItemArrayText(tabTitles);
                            mCenterTitleGroupTab.setTagNameList(tabTagNames);
                            mCenterTitleGroupTab.setVisibility(View.VISIBLE);
                            titleViewInvokeLog("tab");

                        } else if (centerItems != null && centerItems.size() >= 2) {
                            ArrayList<String> tabTitles = new ArrayList<String>();
                            ArrayList<String> tabTagNames = new ArrayList<String>();
                            for (int tabIndex = 0; tabIndex < centerItems.size(); tabIndex++) {

                                tabTitles.add(centerItems.get(tabIndex).title);
                                tabTagNames.add(centerItems.get(tabIndex).tagName);
                            }
                            if (h5Fragment != null) {
                                h5Fragment.mCenterTitle.setVisibility(View.INVISIBLE);
                            }
                            mCenterGroupTab.setTabItemArrayText(tabTitles);
                            mCenterGroupTab.setTagNameList(tabTagNames);
                            mCenterGroupTab.setVisibility(View.VISIBLE);
                            titleViewInvokeLog("tab");

                        } else if (titleJsonArray != null) {
                            // One entry sets just the main title. With two or more, the second
                            // entry must carry tagname subtitle; otherwise nothing is written and
                            // the previous title text stays.
                            int count = titleJsonArray.length();
                            JSONObject mainTitleJSONObject = titleJsonArray.optJSONObject(0);
                            if (null != mainTitleJSONObject) {
                                String mainTitle = mainTitleJSONObject.optString("value", "");
                                if (count == 1) {//只有主标题
                                    setTitleText(mainTitle);
                                    if (h5Fragment != null) {
                                        h5Fragment.mCenterTitle.setVisibility(View.VISIBLE);
                                    }
                                    titleViewInvokeLog("maintitle");
                                } else if (count > 1) { //有主标题+副标题
                                    JSONObject subTitleJSONObject = titleJsonArray.optJSONObject(1);
                                    String tagName = subTitleJSONObject.optString("tagname", "");
                                    if ("subtitle".equalsIgnoreCase(tagName)) {
                                        String subTitle = subTitleJSONObject.optString("value", "");
                                        setTextTitleSize(mainTitle, subTitle); // 设置主副标题
                                        if (h5Fragment != null) {
                                            h5Fragment.mCenterTitle.setVisibility(View.VISIBLE);
                                        }
                                        titleViewInvokeLog("main_sub_title");
                                    }
                                }
                            }

                        }
                    }

                    // The plain text color is reapplied from the bar style after whichever center
                    // branch ran; colored spans inside a two-line title keep their own colors.
                    if (h5Fragment != null) {
                        h5Fragment.mCenterTitle.setTextColor(h5Fragment.getH5TitleBarEnum().getTitleColor());
                    }

                    // 右侧最多取前两个按钮
                    JSONArray rightJSONArray = jsonObject.optJSONArray("right");
                    // leftNavItems holds the parsed right array, cut to its first two items and
                    // copied into a new ArrayList.
                    ArrayList<NavBarItem> leftNavItems = getNavItemListFromJsonArray(rightJSONArray);
                    if (leftNavItems != null && leftNavItems.size() > 2) {
                        leftNavItems = new ArrayList<NavBarItem>(leftNavItems.subList(0, 2));
                    }


                    boolean showSettingItem = false;
                    NavBarItem sideToolBoxItem = null;
                    NavBarItem moreItem = null;

                    // The scan stops at the first sidetoolbox or more tag, compared ignoring case,
                    // so a sidetoolbox item wins only if it comes first.
                    if (leftNavItems != null) {
                        for (int i = 0; i < leftNavItems.size(); i++) {
                            NavBarItem navItem = leftNavItems.get(i);
                            if (navItem != null && !StringUtil.emptyOrNull(navItem.tagName)) {
                                if (navItem.tagName.equalsIgnoreCase(kSideToolBoxTagName)) {
                                    showSettingItem = true;
                                    sideToolBoxItem = navItem;
                                    break;
                                } else if (navItem.tagName.equalsIgnoreCase(kMoreTagName)) {
                                    showSettingItem = true;
                                    moreItem = navItem;
                                    break;
                                }
                            }
                        }
                    }

                    //右边按钮
                    refreshRightNavbarItem(leftNavItems);
                    // The right slots were laid out just above, before this step, because both
                    // branches here hide slot 2 again for the toolbox or the message box.
                    if (showSettingItem) {
                        JSONArray menuItemArray = jsonObject.optJSONArray("moreMenus");
                        // A toolbox item with a non-empty param shows the side toolbox in place of
                        // slot 2. The param must parse as a JSON object; otherwise the exception
                        // skips the rest of the refresh, including the left button. A toolbox item
                        // with an empty param falls to the moreMenus branch with no more item.
                        if (sideToolBoxItem != null && !StringUtil.emptyOrNull(sideToolBoxItem.param)) {
                            JSONObject sideToolBoxJson = new JSONObject(sideToolBoxItem.param);
                            hideView(mRightButton2);
                            hideView(mRightButton2Iconfont);
                            mCTSideToolBox.setVisibility(View.VISIBLE);
                        } else {
                            // The home visibility is read from moreMenus before
                            // refreshLeftMoreNavbarItem strips the home and message-center entries
                            // out of the same list.
                            ArrayList<NavBarItem> rightNavItems = getNavItemListFromJsonArray(menuItemArray);
                            boolean showHomeItem = checkShowHomeNavItem(rightNavItems);
                            refreshLeftMoreNavbarItem(rightNavItems, showHomeItem, moreItem);
                        }

                    }

                    //左边按钮
                    JSONArray settingJSONArray = jsonObject.optJSONArray("left");
                    ArrayList<NavBarItem> navItems;
                    // No left array means a default back button. An empty left array instead
                    // parses to null, and refreshLeftNavbarItem then keeps the previous left
                    // state.
                    if (settingJSONArray == null) {
                        navItems = new ArrayList<NavBarItem>();
                        // Default
                        NavBarItem leftNavItem = new NavBarItem();
                        leftNavItem.tagName = "back";
                        navItems.add(leftNavItem);

                    } else {
                        navItems = getNavItemListFromJsonArray(settingJSONArray);
                    }

                    refreshLeftNavbarItem(navItems);

                } catch (Exception e) {
                    // Any exception silently ends the remaining layout steps; the focus request
                    // below still runs.
                    e.printStackTrace();

                }

                // Focus goes back to the web view after the title bar changes.
                if (h5Fragment != null && h5Fragment.mWebView != null) {
                    h5Fragment.mWebView.requestFocus();
                }
            }
        });
        callBackToH5(command.getCallbackTagName(), null);
    }

    /**
     * Posts removeFullScreenSetListener to the fragment, only when the call carries an argument
     * dictionary, and sends no callback.
     */
    @JavascriptInterface
    public void removeStatusBarListeners(String url) {
        if (PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 3825, new Class[]{String.class}).isSupported) {
            return;
        }
        if (!permissionIsGranted(TAG, "removeStatusBarListeners")) {
            return;
        } else {
            writeLog(url);
        }
        H5URLCommand command = new H5URLCommand(url);
        JSONObject jsonObject = command.getArgumentsDict();
        if (jsonObject != null) {
            mHandler.post(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3839, new Class[0]).isSupported) {
                        return;
                    }
                    if (h5Fragment != null) {
                        h5Fragment.removeFullScreenSetListener();
                    }
                }
            });
        }

    }

    /**
     * Turns the left side into a close text button that finishes the activity. It binds the three
     * left views itself when no refresh has, then hides the image and icon font. Text is dark on
     * white and gray bars, white on blue, and unchanged on other styles. Its listener replaces
     * clickListener on the title until a refresh gives the left side a title again.
     */
    @Override
    public void setLeftBtnToClose() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3805, new Class[0]).isSupported) {
            return;
        }
        if (mLeftTitle == null && h5Fragment != null) {
            View mContainView = h5Fragment.getView();
            if (mContainView != null) {
                mLeftTitle = mContainView.findViewById(R.id.left_title);
            }
        }

        if (mCommonTitleviewBtnLeft == null && h5Fragment != null) {
            View mContainView = h5Fragment.getView();
            if (mContainView != null) {
                mCommonTitleviewBtnLeft = mContainView.findViewById(R.id.common_titleview_btn_left);
            }
        }

        if (mCommonTitleviewBtnLeftIconfont == null && h5Fragment != null) {
            View mContainView = h5Fragment.getView();
            if (mContainView != null) {
                mCommonTitleviewBtnLeftIconfont = mContainView.findViewById(R.id.common_titleview_btn_left_iconfont);
            }
        }

        //左边button设置为空，左边文本框设置为“关闭”文本
        mLeftTitle.setText("关闭");
        mCommonTitleviewBtnLeft.setVisibility(View.GONE);
        mCommonTitleviewBtnLeftIconfont.setVisibility(View.GONE);
        if (h5Fragment != null) {
            if (h5Fragment.getH5TitleBarEnum() == H5TitleBarEnum.WHITE_TITLE_BAR) {
                mLeftTitle.setTextColor(parseColor("#333333"));
            } else if (h5Fragment.getH5TitleBarEnum() == H5TitleBarEnum.GRAY_TITLE_BAR) {
                mLeftTitle.setTextColor(parseColor("#333333"));
            } else if (h5Fragment.getH5TitleBarEnum() == H5TitleBarEnum.BLUE_TITLE_BAR) {
                mLeftTitle.setTextColor(Color.WHITE);
            }
            mLeftTitle.setOnClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(View v) {
                    if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 3846, new Class[]{View.class}).isSupported) {
                        return;
                    }
                    if (h5Fragment != null && h5Fragment.getActivity_2() != null) {
                        h5Fragment.getActivity_2().finish();
                    }
                }
            });
        }
    }

    /**
     * With arguments present, posts isDark (default false) to the status bar text color utility
     * for parentActivity.
     */
    @JavascriptInterface
    public void setLightStatusBar(String url) {
        if (PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 3822, new Class[]{String.class}).isSupported) {
            return;
        }
        if (!permissionIsGranted(TAG, "setLightStatusBar")) {
            return;
        } else {
            writeLog(url);
        }
        H5URLCommand command = new H5URLCommand(url);
        JSONObject jsonObject = command.getArgumentsDict();
        if (jsonObject != null) {
            final boolean dark = jsonObject.optBoolean("isDark", false);
            mHandler.post(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3837, new Class[0]).isSupported) {
                        return;
                    }
                    ImmersiveStatusBarUtils.setStatusBarTextColor(parentActivity, dark);
                }
            });
        }

    }

    /**
     * Shows or hides the fragment's title view with VISIBLE or GONE. isHidden defaults to true, so
     * arguments without it hide the bar. The callback is sent right after posting, and only when
     * arguments are present.
     */
    @JavascriptInterface
    public void setNavBarHidden(String url) {
        if (PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 3818, new Class[]{String.class}).isSupported) {
            return;
        }
        if (!permissionIsGranted(TAG, "setNavBarHidden")) {
            return;
        } else {
            writeLog(url);
        }
        H5URLCommand command = new H5URLCommand(url);
        JSONObject jsonObject = command.getArgumentsDict();

        if (jsonObject != null) {
            final boolean hidden = jsonObject.optBoolean("isHidden", true);
            mHandler.post(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3848, new Class[0]).isSupported) {
                        return;
                    }
                    if (hidden) {
                        if (h5Fragment != null) {
                            h5Fragment.mTitleView.setVisibility(View.GONE);
                        }
                    } else {
                        if (h5Fragment != null) {
                            h5Fragment.mTitleView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });

            callBackToH5(command.getCallbackTagName(), null);
        }
    }

    /**
     * Applies color (default #000000), alpha (default 0) and keepFullScreen (default false) on the
     * handler thread. An unparseable color makes Color.parseColor throw IllegalArgumentException,
     * which is swallowed, so the status bar is left unchanged.
     */
    @JavascriptInterface
    public void setStatusBarColor(String url) {
        if (PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 3819, new Class[]{String.class}).isSupported) {
            return;
        }
        if (!permissionIsGranted(TAG, "setStatusBarColor")) {
            return;
        } else {
            writeLog(url);
        }
        H5URLCommand command = new H5URLCommand(url);
        JSONObject jsonObject = command.getArgumentsDict();
        if (jsonObject != null) {
            final String color = jsonObject.optString("color", "#000000");
            final int alpha = jsonObject.optInt("alpha", 0);
            final boolean keepFullScreen = jsonObject.optBoolean("keepFullScreen", false);

            mHandler.post(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3849, new Class[0]).isSupported) {
                        return;
                    }
                    try {
                        CtripStatusBarUtil.setStatusBarColor(parentActivity, Color.parseColor(color), alpha, keepFullScreen);
                    } catch (Exception e) {

                    }
                }
            });

        }
    }

    /**
     * Puts title and subtitle on two lines in the center title, with spans starting at sizes 17
     * and 14 in the bar's title and subtitle colors. The plain text is measured with the view's
     * current paint against the screen width minus 140dp. When it is wider, the view drops to 14dp
     * and the span sizes shrink by how far it overflows. Without a fragment nothing happens.
     */
    public void setTextTitleSize(String title, String subTitle) {
        if (PatchProxy.proxy(new Object[]{title, subTitle}, this, changeQuickRedirect, false, 3789, new Class[]{String.class, String.class}).isSupported) {
            return;
        }
        H5TitleBarEnum settingH5TitleBarEnum = null;
        if (h5Fragment != null) {
            settingH5TitleBarEnum = h5Fragment.getH5TitleBarEnum();
        }


        if (settingH5TitleBarEnum != null) {
            int titleColor = settingH5TitleBarEnum.getTitleColor();
            int subTitleColor = settingH5TitleBarEnum.getSubTitleColor();
            Map<String, Integer> map = new HashMap<String, Integer>();
            map.put("titleColor", titleColor);
            map.put("subTitleColor", subTitleColor);
            map.put("titleSize", 17);
            map.put("subTitleSize", 14);
            SpannableStringBuilder spannableString = getSpannableString(title + "\n", subTitle, map);

            DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
            int width = dm.widthPixels;
            int textWidth = width - DeviceUtil.getPixelFromDip(dm, 70) * 2;
            // textView is null only without a fragment, and the style check above already excluded
            // that case.
            TextView textView = h5Fragment != null ? h5Fragment.mCenterTitle : null;
            float textViewWidth = textView.getPaint().measureText(spannableString.toString());
            // Thresholds: above 2 gives 15 and 11, above 1.5 gives a subtitle of 12, above 1.3 a
            // subtitle of 13, and otherwise the 17 and 14 spans stay. With a 660 px limit and 1100
            // px measured, the ratio is about 1.67, so the subtitle is rebuilt at 12.
            if (textViewWidth > textWidth) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                textView.setTextColor(titleColor);
                // 按超出宽度的比例缩小字号
                float ratio = textViewWidth / textWidth;
                if ((ratio - 2f) > 0) {
                    map.put("titleSize", 15);
                    map.put("subTitleSize", 11);
                    spannableString = getSpannableString(title + "\n", subTitle, map);
                } else if ((ratio - 1.5) > 0) {
                    map.put("subTitleSize", 12);
                    spannableString = getSpannableString(title + "\n", subTitle, map);
                } else if ((ratio - 1.3) > 0) {
                    map.put("subTitleSize", 13);
                    spannableString = getSpannableString(title + "\n", subTitle, map);
                }
            } else {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                textView.setTextColor(titleColor);
            }
            textView.setGravity(Gravity.CENTER);
            textView.setText(spannableString);
        }
    }

    /**
     * Same sizing as setTextTitleSize, but the title is followed by two spaces and the drawable
     * resourceId, and the subtitle starts with its own newline. The icon takes the parsed color,
     * or the bar's title color when the color is empty or parses to 0.
     */
    public void setTextTitleSizeWithImage(String title, String subTitle, int resourceId, String color) {
        if (PatchProxy.proxy(new Object[]{title, subTitle, new Integer(resourceId), color}, this, changeQuickRedirect, false, 3790, new Class[]{String.class, String.class, Integer.TYPE, String.class}).isSupported) {
            return;
        }
        H5TitleBarEnum settingH5TitleBarEnum = null;
        if (h5Fragment != null) {
            settingH5TitleBarEnum = h5Fragment.getH5TitleBarEnum();
        }


        if (settingH5TitleBarEnum != null) {
            int titleColor = settingH5TitleBarEnum.getTitleColor();
            int subTitleColor = settingH5TitleBarEnum.getSubTitleColor();
            Map<String, Integer> map = new HashMap<String, Integer>();
            map.put("titleColor", titleColor);
            map.put("subTitleColor", subTitleColor);
            map.put("titleSize", 17);
            map.put("subTitleSize", 14);
            map.put("resourceId", resourceId);
            int imageColor = 0;
            if (!StringUtil.emptyOrNull(color)) {
                imageColor = parseColor(color);
            }
            map.put("resourceIconColor", imageColor != 0 ? imageColor : settingH5TitleBarEnum.getTitleColor());
            SpannableStringBuilder spannableString = getSpannableString(title + "  ", "\n" + subTitle, map);

            DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
            int width = dm.widthPixels;
            int textWidth = width - DeviceUtil.getPixelFromDip(dm, 70) * 2;
            TextView textView = h5Fragment != null ? h5Fragment.mCenterTitle : null;
            float textViewWidth = textView.getPaint().measureText(spannableString.toString());
            if (textViewWidth > textWidth) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                textView.setTextColor(titleColor);
                // 按超出宽度的比例缩小字号
                float ratio = textViewWidth / textWidth;
                if ((ratio - 2f) > 0) {
                    map.put("titleSize", 15);
                    map.put("subTitleSize", 11);
                    spannableString = getSpannableString(title + "  ", "\n" + subTitle, map);
                } else if ((ratio - 1.5) > 0) {
                    map.put("subTitleSize", 12);
                    spannableString = getSpannableString(title + "  ", "\n" + subTitle, map);
                } else if ((ratio - 1.3) > 0) {
                    map.put("subTitleSize", 13);
                    spannableString = getSpannableString(title + "  ", "\n" + subTitle, map);
                }
            } else {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                textView.setTextColor(titleColor);
            }
            textView.setGravity(Gravity.CENTER);
            textView.setText(spannableString);
        }
    }

    /**
     * Only checks permission and logs the URL.
     */
    @JavascriptInterface
    public void setToolBarHidden(String url) {
        if (PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 3817, new Class[]{String.class}).isSupported) {
            return;
        }
        if (!permissionIsGranted(TAG, "setToolBarHidden")) {
            return;
        } else {
            writeLog(url);
        }
    }

    /**
     * On the handler thread, marks the fragment as pre-rendering and calls
     * setTranslucentForImageView with 0 and a null view. The white status bar flag comes from an
     * H5Container host, and falls back to false for other hosts or when the query throws.
     */
    @JavascriptInterface
    public void setTransparentForWindow(String url) {
        if (PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 3820, new Class[]{String.class}).isSupported) {
            return;
        }
        if (!permissionIsGranted(TAG, "setTransparentForWindow")) {
            return;
        } else {
            writeLog(url);
        }
        mHandler.post(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3850, new Class[0]).isSupported) {
                    return;
                }
                if (h5Fragment != null) {
                    h5Fragment.setPreRendering(true);
                }
                boolean isWhiteStatusbar = false;
                try {
                    if (parentActivity instanceof H5Container) {
                        isWhiteStatusbar = ((H5Container) parentActivity).isContainerWhiteStatusbar();
                    }
                } catch (Throwable e) {

                }
                CtripStatusBarUtil.setTranslucentForImageView(parentActivity, 0, null, isWhiteStatusbar);
            }

        });
    }

    /**
     * When arguments are present, answers the page's callback from the handler thread with no
     * payload; no view changes here.
     */
    @JavascriptInterface
    public void showSideToolbox(String url) {
        if (PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 3824, new Class[]{String.class}).isSupported) {
            return;
        }
        if (!permissionIsGranted(TAG, "showSideToolbox")) {
            return;
        } else {
            writeLog(url);
        }
        final H5URLCommand command = new H5URLCommand(url);
        JSONObject jsonObject = command.getArgumentsDict();

        if (jsonObject != null) {
            mHandler.post(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3838, new Class[0]).isSupported) {
                        return;
                    }
                    callBackToH5(command.getCallbackTagName(), null);
                }
            });
        }
    }

    /**
     * One title-bar button as parsed from JSON. title holds the JSON value key, and color is
     * already normalized by checkButtonColor. imageResId, iconfontCode and iconfontText come from
     * a_icon and from the tag via updateImagesByTagName. badgeNum feeds the right-side badges.
     */
    public static class NavBarItem {
        public static ChangeQuickRedirect changeQuickRedirect;
        public String imagePath;
        public String pressedImagePath;
        public String tagName;
        public int imageResId;
        public String title;
        public String pageId;
        public String businessCode;
        public int pressedImageId;
        public int badgeNum;
        public boolean isDisable;
        public int imageTintColor = -1;
        public String httpImageUrl;
        public String color;
        public String highlightColor;
        public String alignSideBox;
        public String param;
        public String iconfontFamily;
        public String iconfontCode;
        public String iconfontText;
        public int iconfontTextSize;

        public int conversation;

        public String subtitle;

        /**
         * Joins the hybrid webapp base path and path by plain concatenation, with no separator
         * added. An empty or null path gives null.
         */
        public String imageAbsolutePath(String path) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{path}, this, changeQuickRedirect, false, 3851, new Class[]{String.class});

            if (result.isSupported) {
                return (String) result.result;
            } else {
                if (StringUtil.emptyOrNull(path)) {
                    return null;
                } else {
                    String hybridCompletePath = H5URL.getHybridWebappAbsolutePath();
                    return hybridCompletePath + path;
                }
            }
        }
    }
}
