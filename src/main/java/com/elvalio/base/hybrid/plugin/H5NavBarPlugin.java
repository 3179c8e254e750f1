/*
 * Drives the native title bar of a hybrid web page from JavaScript. The page calls the
 * @JavascriptInterface methods with a command URL, and H5URLCommand turns that URL into a JSON
 * argument dictionary. Any view work is posted to mHandler. refresh rebuilds the whole bar:
 * checkNavbarItems finds and caches the title views, JSON arrays become NavBarItem lists, and the
 * center, right and left refresh helpers show an icon-font glyph, a bundled or local image, a
 * remote image or a text label for each slot. The item shown in each slot is kept in a field, so
 * the shared clickListener can map a tapped view back to its tag name and report it through
 * callBackToH5. Two parallel view sets exist, one for the normal bar and one for the transparent
 * bar, and isTransparentTitleBar decides which set a refresh writes to. Each method first asks
 * PatchProxy whether another implementation is registered for it, and returns that result instead
 * when one is.
 */
package com.elvalio.base.hybrid.plugin;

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
import ctrip.android.view.h5.interfaces.H5NavEventListener;
import ctrip.android.view.h5.plugin.H5Plugin;
import ctrip.android.view.h5.plugin.H5URLCommand;
import ctrip.android.view.h5.url.H5URL;
import ctrip.android.view.h5.view.CtripH5GroupButton;
import ctrip.android.view.h5.view.H5Fragment;
import ctrip.android.view.h5.view.H5TitleBarEnum;
import ctrip.android.view.h5.view.H5WebView;
import ctrip.base.ui.sidetoolbox.CTSideToolBox;
import ctrip.business.imageloader.listener.ImageLoadListener;
import ctrip.business.imageloader.view.CtripImageInfo;
import ctrip.business.messagecenter.messageview.CtripMessageBox;
import ctrip.business.pic.support.CtripImageLoadingListener;
import ctrip.business.pic.support.ImageLoaderHelper;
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
 * Relies on members it does not declare and so inherits from H5Plugin: h5Fragment, h5Activity,
 * mContext, mHandler, mDefStateRes, writeLog, callBackToH5, hasLoadingImg and cleanMemByUrl.
 * Several methods reach the fragment's views, so most of the work only happens when the plugin is
 * bound to an H5Fragment rather than to a bare H5WebView.
 */
public class H5NavBarPlugin extends H5Plugin implements H5NavEventListener {

    public static String TAG = "NavBar_a";
    /**
     * Passed to every PatchProxy.proxy call, together with a per-method id. When it holds a
     * redirect for that id, the call reports isSupported and the method returns early.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Message box of the normal bar. It is looked up once by checkNavbarItems and used for
     * message_center items and for the more menu.
     */
    public CtripMessageBox mCtripMessageBox;
    public CTSideToolBox mCTSideToolBox;
    /**
     * Badge labels for the normal bar. Index 0 sits over right slot 1 and index 1 over right slot
     * 2. They are filled lazily by checkNavbarItems and indexed by showRightBadgeNum.
     */
    protected TextView[] mbadgeNums;
    /**
     * Transparent-bar counterpart of mbadgeNums, with the same index meaning. It is filled by
     * initTransparentTitlebar from inside mTransparentTitleView.
     */
    protected TextView[] mTransparentBadgeNums;
    /**
     * Image view for right slot 1. mRightButton1Iconfont occupies the same slot.
     * showIconFontWithItem shows the glyph view when the item has a glyph, and otherwise falls
     * back to this image view.
     */
    public ImageView mRightButton1;
    protected IconFontView mRightButton1Iconfont;
    public ImageView mRightButton2;
    protected IconFontView mRightButton2Iconfont;
    public TextView mRightTxtBtn1;
    public TextView mRightTxtBtn2;
    /**
     * Segment-style center tabs. They are shown only when a refresh carries at least two
     * centerSegments and no qualifying centerButtons or centerTabButtons.
     */
    public CtripH5GroupButton mCenterGroupTab;
    public ImageView mCenterImageView;
    /**
     * Title-style center tabs. They are shown when a refresh carries at least two centerTabButtons
     * and no centerButtons, and they take precedence over segments.
     */
    public CtripTitleGroupButton mCenterTitleGroupTab;

    protected ImageView mCommonTitleviewBtnLeft;
    protected IconFontView mCommonTitleviewBtnLeftIconfont;
    protected IconFontView mLeftBtnBackArrow;
    protected TextView mLeftTitle;

    /**
     * Container of the transparent bar. Every transparent view below is looked up inside it, and
     * initTransparentTitlebar sets it GONE each time it runs.
     */
    public ViewGroup mTransparentTitleView;
    public CtripMessageBox mTransparentCtripMessageBox;
    //透明模式下，右侧按钮
    public ImageView mRightTransparentButton1;
    protected IconFontView mRightTransparentButton1Iconfont;
    public ImageView mRightTransparentButton2;
    protected IconFontView mRightTransparentButton2Iconfont;

    public ViewGroup mTitleView;
    protected ImageView mCommonTransparentTitleviewBtnLeft;
    protected IconFontView mCommonTransparentTitleviewBtnLeftIconfont;

    /**
     * Tag names matched against NavBarItem.tagName to route a button to the side tool box, the
     * message box, the more menu or the native back handling.
     */
    private static final String kSideToolBoxTagName = "sidetoolbox";
    private static final String kCustomServiceTagName = "customer_service";
    private static final String kCustomServiceTextTagName = "customer_service_text";
    protected static final String kMorePhoneTagName = "more_phone";

    private static final String kPhoneTagName = "phone";
    private static final String kPhoneTextTagName = "phone_text";
    private static final String kFavoriteTagName = "favorite";
    private static final String kFavoriteTextTagName = "favorite_text";
    private static final String kFavoritedTagName = "favorited";
    private static final String kFavoritedTextTagName = "favorited_text";
    private static final String kShareTagName = "share";
    private static final String kShareTextTagName = "share_text";
    protected static final String kMoreShareTagName = "more_share";
    private static final String kBackTagName = "back";

    protected static final String kMoreMyOrderTagName = "more_my_order";
    protected static final String kMoreMyFavoriteTagName = "more_my_favorite";
    protected static final String kMoreMessageCenterTagName = "more_message_center";
    private static final String kMessageCenter = "message_center";
    private static final String kMoreTagName = "more";
    private static final String kMoreTextTagName = "more_text";
    /**
     * Item currently bound to each slot. refresh clears all of them (except leftBtnItem), and the
     * helpers set one only when its slot actually shows that item. For an unbound slot,
     * clickListener therefore sees null and reports a null tag name.
     */
    public NavBarItem rightTxtBtnItem1 = null;
    public NavBarItem rightTxtBtnItem2 = null;
    public NavBarItem rightImgBtn1Item = null;
    public NavBarItem rightImgBtn2Item = null;
    public NavBarItem centerBtnItem = null;
    /**
     * Set from the first left item by refreshLeftNavbarItem and never cleared by refresh. It keeps
     * the previous left item whenever a refresh leaves the left side untouched.
     */
    private NavBarItem leftBtnItem = null;

    /**
     * Taken from the isHyPlugin argument of the latest refresh. While it is true, clickListener
     * sends every tap, back included, to the page as one generic event instead of handling it per
     * tag.
     */
    private Boolean isHyplugin = false;
    /**
     * True only when the latest refresh named navBarStyle "transparent" in any letter case. It is
     * reset to false at the start of every posted refresh.
     */
    private boolean isTransparentTitleBar = false;
    /**
     * From showRoundelForTransparent in the refresh arguments, defaulting to false. When set, the
     * helpers make the roundel behind each occupied transparent slot visible.
     */
    private boolean showRoundelForTransparent = false;
    private LottieAnimationView mRight1FavoriteLottieAnimView;
    private LottieAnimationView mRight2FavoriteLottieAnimView;
    private LottieAnimationView mRight1TransparentFavoriteLottieAnimView;
    private LottieAnimationView mRight2TransparentFavoriteLottieAnimView;
    /**
     * Roundel backgrounds behind the transparent bar's left slot and its two right slots.
     * initTransparentTitlebar hides all three on each call, and only the refresh helpers show them
     * again.
     */
    private View mLeftRoundelForTransparent;
    private View mRight1RoundelForTransparent;
    private View mRight2RoundelForTransparent;
    private static final String kCityLocation = "city_location";
    private static final String kShowHomeItem = "isShowHomeItem";

    public H5NavBarPlugin() {
    }

    public H5NavBarPlugin(H5Fragment h5Fragment) {
        super(h5Fragment);
    }

    public H5NavBarPlugin(H5WebView webView) {
        super(webView);
    }

    /**
     * One title-bar button as parsed from the page's JSON by getNavItemListFromJsonArray.
     * updateImagesByTagName then fills in a bundled drawable id and an icon-font glyph based on
     * the tag name.
     */
    public static class NavBarItem {
        public static ChangeQuickRedirect changeQuickRedirect;

        public boolean isDisable; //是否禁用
        /**
         * Bundled drawable id. getResourceIdByName yields -1 for an empty name and 0 for an
         * unknown one; both fail the greater-than-zero checks in showImageButtonWithItem and count
         * as no image.
         */
        public int imageResId;
        public int pressedImageId;
        /**
         * A single icon-font glyph. When present, showIconFontWithItem renders it instead of any
         * image.
         */
        public String iconfontCode;
        public String iconfontFamily;
        /**
         * Caption drawn under the glyph. It starts with a newline, and showIconFontWithItem splits
         * on that newline to give glyph and caption different sizes.
         */
        public String iconfontText;
        public int iconfontTextSize;
        /**
         * Path relative to the hybrid web-app root. imageAbsolutePath turns it into the file path
         * read by Drawable.createFromPath.
         */
        public String imagePath;
        public String pressedImagePath;
        public String tagName;
        public String title;
        public String subtitle;
        /**
         * Raw JSON string. For a sidetoolbox item, refresh parses it with new JSONObject, so
         * malformed text throws there.
         */
        public String param;
        /**
         * Count shown in the slot's badge. Zero or less hides the badge, 1 to 99 shows the number,
         * and 100 or more shows "...".
         */
        public int badgeNum;
        /**
         * When equal to "1", a remote image loaded without any local image gets a uniform 5 dp
         * padding before it is displayed.
         */
        public String alignSideBox;
        public int conversation;
        /**
         * Text or tint colour, already normalised by checkButtonColor for the bar theme. Empty
         * means the theme colour is used.
         */
        public String color;
        public String highlightColor;
        public int imageTintColor = 0xFFFFFFFF;
        public String pageId;
        public String businessCode;
        /**
         * Remote fallback image. It is loaded through ImageLoaderHelper only when there is neither
         * a drawable id above zero nor a readable local image.
         */
        public String httpImageUrl;

        /**
         * Prefixes a non-empty relative path with H5URL's hybrid web-app root by plain
         * concatenation, with no separator added, and returns null for a null or empty path. For
         * example, "a.png" becomes the root string immediately followed by "a.png".
         */
        public String imageAbsolutePath(String path) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{path}, this, changeQuickRedirect, false, 4182, new Class[]{String.class});
            if (result.isSupported) {
                return (String) result.result;
            }
            if (StringUtil.emptyOrNull(path)) {
                return null;
            }
            return H5URL.getHybridWebappAbsolutePath() + path;
        }

    }

    /**
     * Registers this plugin as the fragment's nav event listener, so the fragment can deliver its
     * title-bar events to the listener methods implemented here.
     */
    @Override
    public void init(H5Fragment h5Fragment) {
        if (PatchProxy.proxy(new Object[]{h5Fragment}, this, changeQuickRedirect, false, 4112, new Class[]{H5Fragment.class}).isSupported) {
            return;
        }
        h5Fragment.setNavEventListener(this);
    }

    /**
     * Same registration for a plugin bound directly to a web view.
     */
    @Override
    public void init(H5WebView webView) {
        if (PatchProxy.proxy(new Object[]{webView}, this, changeQuickRedirect, false, 4113, new Class[]{H5WebView.class}).isSupported) {
            return;
        }
        webView.setNavEventListener(this);
    }

    /**
     * Shared by every title-bar view that checkNavbarItems, initTransparentTitlebar and the
     * refresh helpers wire up. It identifies the tapped view by reference, logs the tap, picks the
     * NavBarItem bound to that slot, and then routes the tag name.
     */
    protected View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 4166, new Class[]{View.class}).isSupported) {
                return;
            }
            String tagName = null;
            NavBarItem currentItem = null;
            // The image and glyph views of right slot 1, in both bars, map to rightImgBtn1Item and
            // log action "2". The slot 2 views below log "1", while the text buttons log their own
            // slot number.
            if (v == mRightButton1 || v == mRightButton1Iconfont || v == mRightTransparentButton1 || v == mRightTransparentButton1Iconfont) {
                if (rightImgBtn1Item != null) {
                    tagName = rightImgBtn1Item.tagName;
                    currentItem = rightImgBtn1Item;
                }
                rightViewInvokeLog("2");
            } else if (v == mRightButton2 || v == mRightButton2Iconfont || v == mRightTransparentButton2 || v == mRightTransparentButton2Iconfont) {
                if (rightImgBtn2Item != null) {
                    tagName = rightImgBtn2Item.tagName;
                    currentItem = rightImgBtn2Item;
                }
                rightViewInvokeLog("1");
            } else if (v == mRightTxtBtn1) {
                if (rightTxtBtnItem1 != null) {
                    tagName = rightTxtBtnItem1.tagName;
                    currentItem = rightTxtBtnItem1;
                }
                rightViewInvokeLog("1");
            } else if (v == mRightTxtBtn2) {
                if (rightTxtBtnItem2 != null) {
                    tagName = rightTxtBtnItem2.tagName;
                    currentItem = rightTxtBtnItem2;
                }
                rightViewInvokeLog("2");
            } else if (v == mCenterImageView || (h5Fragment != null && v == h5Fragment.mCenterTitle)) {
                if (centerBtnItem != null) {
                    tagName = centerBtnItem.tagName;
                    currentItem = centerBtnItem;
                }
                centerViewInvokeLog("maintitle");
            } else if (v == mCommonTitleviewBtnLeft || v == mCommonTitleviewBtnLeftIconfont || v == mLeftTitle || v == mCommonTransparentTitleviewBtnLeft || v == mCommonTransparentTitleviewBtnLeftIconfont) {
                if (leftBtnItem != null) {
                    tagName = leftBtnItem.tagName;
                    currentItem = leftBtnItem;
                }
                leftBackViewInvokeLog();
            }
            // In hy-plugin mode the tag name, possibly null, goes to the page as
            // c_global_onNavigatorClick, and the method returns before any native handling.
            // org.json removes a key when it is put with a null value, so the payload carries only
            // tagname and call_from.
            if (isHyplugin) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("tagname", tagName);
                    jsonObject.put("call_from", "refresh_nav_bar");
                    jsonObject.put("param", null);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callBackToH5("c_global_onNavigatorClick", jsonObject);
                return;
            }
            // A back item is handled natively by replaying a back key-down on the hosting
            // CtripBaseActivity, so it takes the same path as the hardware back key. Without a
            // fragment, or with another activity type, the tap does nothing at all.
            if (kBackTagName.equalsIgnoreCase(tagName)) {
                if (h5Fragment == null || !(h5Fragment.getActivity_2() instanceof CtripBaseActivity)) {
                    return;
                }
                KeyEvent keyDown = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
                ((CtripBaseActivity)h5Fragment.getActivity_2()).onKeyDown(KeyEvent.KEYCODE_BACK, keyDown);
                return;
            } else if ("call".equalsIgnoreCase(tagName) || "call_text".equalsIgnoreCase(tagName)) {
                String title = null;
                String businessCode = null;
                String pageId = null;
                if (currentItem != null) {
                    title = currentItem.title;
                    businessCode = currentItem.businessCode;
                    pageId = currentItem.pageId;
                }
                if (h5Activity != null) {
                    Bus.callData(h5Activity, "call/goCall", h5Activity, title, businessCode, pageId);
                }
                return;
            }
            // Any other tag is sent back to the page as a callback named after the tag itself,
            // with no data. When the slot has no bound item, that name is null.
            callBackToH5(tagName, null);
        }
    };

    /**
     * Logs a right-slot tap as UBT action c_finish, with the given index string as "action".
     */
    private void rightViewInvokeLog(String index) {
        if (PatchProxy.proxy(new Object[]{index}, this, changeQuickRedirect, false, 4162, new Class[]{String.class}).isSupported) {
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("plantform", "Hybrid");
        params.put("action", index);
        UBTLogUtil.logAction("c_finish", params);
    }

    /**
     * Logs a left-control tap as UBT action c_back.
     */
    private void leftBackViewInvokeLog() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4163, new Class[0]).isSupported) {
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("plantform", "Hybrid");
        UBTLogUtil.logAction("c_back", params);
    }

    /**
     * Logs a center tap as UBT action c_titlebar_main, with the given value under "type".
     */
    private void centerViewInvokeLog(String main) {
        if (PatchProxy.proxy(new Object[]{main}, this, changeQuickRedirect, false, 4164, new Class[]{String.class}).isSupported) {
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("plantform", "Hybrid");
        params.put("type", main);
        UBTLogUtil.logAction("c_titlebar_main", params);
    }

    /**
     * Records which kind of center title a refresh produced ("tab", "maintitle" or
     * "main_sub_title"). It is logged as a trace rather than as an action.
     */
    private void titleViewInvokeLog(String main) {
        if (PatchProxy.proxy(new Object[]{main}, this, changeQuickRedirect, false, 4165, new Class[]{String.class}).isSupported) {
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("plantform", "Hybrid");
        params.put("main", main);
        UBTLogUtil.logTrace("o_titlebar_call", params);
    }

    private Map<String, Object> getSidebarLogParams() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4115, new Class[0]);
        if (result.isSupported) {
            return (Map<String, Object>) result.result;
        }
        Map<String, Object> params = new HashMap<>();
        String loadURL = h5Fragment != null ? h5Fragment.getLoadURL() : "";
        String sandboxName = PackageFilePath.getSandboxNameByPageURL(loadURL);
        if (!StringUtil.emptyOrNull(sandboxName)) {
            params.put("moduleName", sandboxName);
            params.put("pageInfo", PackageFilePath.getRelativeFilePath(loadURL));
        }
        params.put("platform", "hybrid");
        return params;
    }

    /**
     * Maps a view id to true once that view's padding has been doubled. Every padding block checks
     * it, so a view is enlarged at most once even though refresh runs many times. The key is the
     * view id alone, and the transparent buttons reuse the normal buttons' ids.
     */
    Map<Integer, Boolean> paddingRecord = new HashMap<>();
    /**
     * Final display step for remote images. A loaded drawable is shown as is, without tint. A
     * missing URI or drawable falls back to a tinted loading placeholder.
     */
    public CtripImageLoadingListener ctripImageLoadingListenerForHybrid = new CtripImageLoadingListener() {

        @Override
        public void onLoadingComplete(String imageUri, ImageView imageView, Drawable drawable, CtripImageInfo ctripImageinfo) {
            if (PatchProxy.proxy(new Object[]{imageUri, imageView, drawable, ctripImageinfo}, this, changeQuickRedirect, false, 4176, new Class[]{String.class, ImageView.class, Drawable.class, CtripImageInfo.class}).isSupported) {
                return;
            }
            if (imageView == null) {
                return;
            }
            if (!StringUtil.emptyOrNull(imageUri) && drawable != null) {
                // The whole condition reduces to "this view id is not recorded as true". An empty
                // map, or a map holding only other ids, passes; once this id is stored as true, it
                // fails.
                if (paddingRecord.size() == 0 | (paddingRecord.size() > 0 && ((paddingRecord.get(imageView.getId()) != null && !paddingRecord.get(imageView.getId())) || paddingRecord.get(imageView.getId()) == null))) {
                    // Small images (38 px wide or less) get their padding doubled on all four
                    // sides. The doubled value comes from the left padding, or from the right
                    // padding when the left is 0. For example, a 32 px image in a view with left
                    // padding 6 ends up padded 12 on every side.
                    if (ctripImageinfo.getWidth() <= 38) {
                        LogUtil.d("WW", "remote Drawable width = 44 imageView.getPaddingLeft() = " + imageView.getPaddingLeft());
                        int padding = imageView.getPaddingLeft() * 2;
                        if (padding == 0) {
                            padding = imageView.getPaddingRight() * 2;
                        }
                        imageView.setPadding(padding, padding, padding, padding);
                        paddingRecord.put(imageView.getId(), true);
                    }
                }
                imageView.setVisibility(View.VISIBLE);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                Drawable drawableNew = drawable;
                imageView.setImageDrawable(drawableNew);
            } else {
                // On failure, cleanMemByUrl is given the URI, and the placeholder is mDefStateRes
                // when the base plugin reports a loading image, otherwise common_pic_loading_s.
                cleanMemByUrl(imageUri);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                int defaultPic;
                if (hasLoadingImg()) {
                    defaultPic = mDefStateRes;
                } else {
                    defaultPic = R.drawable.common_pic_loading_s;
                }
                BitmapDrawable bitmapDrawable = (BitmapDrawable) mContext.getResources().getDrawable(defaultPic);
                if (bitmapDrawable != null) {
                    Bitmap bitmap = ((BitmapDrawable) bitmapDrawable).getBitmap();
                    // The placeholder gets the same once-per-view rule, judged by the placeholder
                    // bitmap's width instead of the remote image's.
                    if (paddingRecord.size() == 0 | (paddingRecord.size() > 0 && ((paddingRecord.get(imageView.getId()) != null && !paddingRecord.get(imageView.getId())) || paddingRecord.get(imageView.getId()) == null))) {
                        if (bitmap != null && bitmap.getWidth() <= 38) {
                            LogUtil.d("WW", "remote Drawable width = 44 imageView.getPaddingLeft() = " + imageView.getPaddingLeft());
                            int padding = imageView.getPaddingLeft() * 2;
                            if (padding == 0) {
                                padding = imageView.getPaddingRight() * 2;
                            }
                            imageView.setPadding(padding, padding, padding, padding);
                            paddingRecord.put(imageView.getId(), true);
                        }
                    }
                }
                // No item is passed, so the placeholder is tinted with the theme icon colour when
                // a fragment exists, and is left untinted otherwise.
                showDrawableWithTintColorIfNeed(null, bitmapDrawable, imageView);
            }
        }
    };

    /**
     * Maps a known tag name, ignoring case, to a bundled drawable name and an icon-font glyph; the
     * *_text variants also get a newline-prefixed caption. A field is overwritten only when the
     * table supplies a value, so an unknown tag keeps whatever a_icon gave it. A known tag
     * replaces that image id, even with 0 when its drawable is absent from the package.
     */
    public static void updateImagesByTagName(NavBarItem item) {
        if (PatchProxy.proxy(new Object[]{item}, null, changeQuickRedirect, true, 4114, new Class[]{NavBarItem.class}).isSupported) {
            return;
        }
        String pictureUrl = "";
        String pressedPictureUrl = "";
        String iconfont = "";
        String iconText = "";
        int iconTextSize = 0;
        String tagName = item.tagName;

        // Items without a tag name skip the table and keep their parsed image id.
        if (StringUtil.emptyOrNull(tagName))
            return;

        // Each plain tag gets only a glyph. Its *_text twin gets the same glyph plus a caption and
        // a text size of 10.
        if (tagName.equalsIgnoreCase("call") || tagName.equalsIgnoreCase("phone")) {
            pictureUrl = "common_icon_phone";
            iconfont = "\ue016";
        } else if (tagName.equalsIgnoreCase("call_text") || tagName.equalsIgnoreCase("phone_text")) {
            pictureUrl = "common_icon_phone_text";
            iconfont = "\ue016";
            iconText = "\n电话";
            iconTextSize = 10;
        } else if (tagName.equalsIgnoreCase("home")) {
            pictureUrl = "common_icon_home";
            iconfont = "\ue01a";
        } else if (tagName.equalsIgnoreCase("home_text")) {
            pictureUrl = "common_icon_home_text";
            iconfont = "\ue01a";
            iconText = "\n首页";
            iconTextSize = 10;
        } else if (tagName.equalsIgnoreCase("favorited")) {
            pictureUrl = "common_icon_hybrid_favorite";
            iconfont = "\ue019";
        } else if (tagName.equalsIgnoreCase("favorited_text")) {
            pictureUrl = "common_icon_hybrid_favorite_text";
            iconfont = "\ue019";
            iconText = "\n已收藏";
            iconTextSize = 10;
        } else if (tagName.equalsIgnoreCase("favorite")) {
            pictureUrl = "common_icon_hybrid_unfavorite";
            iconfont = "\ue017";
        } else if (tagName.equalsIgnoreCase("favorite_text")) {
            pictureUrl = "common_icon_hybrid_unfavorite_text";
            iconfont = "\ue017";
            iconText = "\n收藏";
            iconTextSize = 10;
        } else if (tagName.equalsIgnoreCase("share")) {
            pictureUrl = "common_icon_hybrid_share";
            iconfont = "\ue020";
        } else if (tagName.equalsIgnoreCase("share_text")) {
            pictureUrl = "common_icon_hybrid_share_text";
            iconfont = "\ue020";
            iconText = "\n分享";
            iconTextSize = 10;
        } else if (tagName.equalsIgnoreCase("customer_service")) {
            pictureUrl = "common_icon_customer_service";
            iconfont = "\ue01f";
        } else if (tagName.equalsIgnoreCase("customer_service_text")) {
            pictureUrl = "common_icon_customer_service_text";
            iconfont = "\ue01f";
            iconText = "\n咨询";
            iconTextSize = 10;
        } else if (tagName.equalsIgnoreCase("more_my_order")) {
            pictureUrl = "common_ico_sidebar_order";
            iconfont = "\ue01c";
        } else if (tagName.equalsIgnoreCase("more_message_center")) {
            pictureUrl = "common_ico_sidebar_message";
            iconfont = "\ue0c3";
        } else if (tagName.equalsIgnoreCase("more_home")) {
            pictureUrl = "common_ico_sidebar_home";
            iconfont = "\ue01a";
        } else if (tagName.equalsIgnoreCase("more_my_favorite")) {
            pictureUrl = "common_ico_sidebar_favourite";
            iconfont = "\ue017";
        } else if (tagName.equalsIgnoreCase("more")) {
            pictureUrl = "common_iconmorenormal";
            iconfont = "\ue01b";
        } else if (tagName.equalsIgnoreCase("more_text")) {
            pictureUrl = "common_iconmorenormal_text";
            iconfont = "\ue01b";
            iconText = "\n更多";
            iconTextSize = 10;
        } else if (tagName.equalsIgnoreCase("search")) {
            pictureUrl = "common_iconzoomnormal";
            iconfont = "\ue01e";
        } else if (tagName.equalsIgnoreCase("search_text")) {
            pictureUrl = "common_iconzoomnormal_text";
            iconfont = "\ue01e";
            iconText = "\n搜索";
            iconTextSize = 10;
        } else if (tagName.equalsIgnoreCase("more_share")) {
            pictureUrl = "common_ico_sidebar_share";
            iconfont = "\ue020";
        } else if (tagName.equalsIgnoreCase("more_phone")) {
            pictureUrl = "common_ico_sidebar_contact";
            iconfont = "\ue016";
        } else if (tagName.equalsIgnoreCase("back")) {
            pictureUrl = "common_btn_back_arrow";
            iconfont = "\ue015";
        } else if (tagName.equalsIgnoreCase(kCityLocation)) {
            pictureUrl = "change_salecity";
            iconfont = "\ue00a";
        }

        // getResourceIdByName returns 0 for a drawable name the package lacks, and the display
        // code treats 0 as no image.
        if (!StringUtil.emptyOrNull(pictureUrl)) {
            item.imageResId = getResourceIdByName(pictureUrl);
        }

        if (!StringUtil.emptyOrNull(pressedPictureUrl)) {
            item.pressedImageId = getResourceIdByName(pressedPictureUrl);
        }

        if (!StringUtil.emptyOrNull(iconfont)) {
            item.iconfontCode = iconfont;
        }

        if (!StringUtil.emptyOrNull(iconText)) {
            item.iconfontText = iconText;
        }

        if (iconTextSize > 0) {
            item.iconfontTextSize = iconTextSize;
        }
    }

    /**
     * Looks up a drawable by name in the application's own package through
     * Resources.getIdentifier, returning -1 for a null or empty name and 0 when no such drawable
     * exists. It uses the global context from FoundationContextHolder, so the static parsing path
     * can call it without a plugin instance.
     */
    public static int getResourceIdByName(String name) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{name}, null, changeQuickRedirect, true, 4123, new Class[]{String.class});
        if (result.isSupported) {
            return (int) result.result;
        }
        if (StringUtil.emptyOrNull(name)) {
            return -1;
        }
        Context context = FoundationContextHolder.context;
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    /**
     * Entry point the page calls to rebuild the whole title bar. The hy-plugin flag is read on the
     * calling thread, the view work is posted to mHandler, and the page's callback is sent
     * immediately, usually before the posted work has run.
     */
    @Override
    @JavascriptInterface
    public void refresh(final String url) {
        if (PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 4140, new Class[]{String.class}).isSupported) {
            return;
        }
        writeLog(url);
        // Stops at once when the hosting activity is finishing. In that case the page gets no
        // callback either.
        if (null != h5Activity && h5Activity.isFinishing()) {
            return;
        }
        final H5URLCommand cmd = new H5URLCommand(url);
        final JSONObject commandCtripDict = cmd.getArgumentsDict();
        // optString turns a JSON boolean true into "true", so the string "true" and the boolean
        // both enable hy-plugin mode. A missing key, any other value, or a null dictionary
        // disables it.
        if (commandCtripDict != null && commandCtripDict.optString("isHyPlugin").equals("true")) {
            isHyplugin = true;
        } else {
            isHyplugin = false;
        }
        if (h5Fragment != null) {
            // Set on every refresh that reaches this point, whatever the arguments contain.
            h5Fragment.isUseH5Back = true;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4178, new Class[0]).isSupported) {
                    return;
                }
                // Looks up any views still missing before they are used. The posted task runs
                // later, so by then the fragment's view is more likely to exist.
                checkNavbarItems();
                // Reset on every run, so a refresh without navBarStyle produces the normal bar
                // even if the previous one was transparent.
                isTransparentTitleBar = false;
                try {
                    // Clears the slot bindings and hides every right and center view, so the new
                    // command starts from an empty bar. The right buttons become INVISIBLE and
                    // keep their layout space, while the glyph views and the center image become
                    // GONE.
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
                    // Center click listeners are removed here and re-attached only by
                    // refreshCenterButton, so plain titles and tabs are not clickable.
                    mCenterImageView.setOnClickListener(null);
                    if (h5Fragment != null)
                        h5Fragment.mCenterTitle.setOnClickListener(null);

                    //navBarStyle
                    String navBarStyle = commandCtripDict.optString("navBarStyle");
                    boolean showRoundel = commandCtripDict.optBoolean("showRoundelForTransparent", false);
                    showRoundelForTransparent = showRoundel;
                    // Only a non-empty navBarStyle changes the style. The fragment gets the style
                    // string, and "transparent" switches the helpers to the transparent view set.
                    if (!StringUtil.isEmpty(navBarStyle)) {
                        isTransparentTitleBar = "transparent".equalsIgnoreCase(navBarStyle);
                        if (h5Fragment != null)
                            h5Fragment.setNavBarStyle(navBarStyle, true, true);
                    }
                    //line and shadow
                    boolean showLine = commandCtripDict.optBoolean("showLine", true);
                    boolean showShadow = commandCtripDict.optBoolean("showShadow", true);
                    int shadowColor = parseColor(commandCtripDict.optString("shadowBackground"));
                    if (h5Fragment != null)
                        h5Fragment.setNavBarLineAndShadow(showLine, showShadow, shadowColor);

                    // Center content is chosen in priority order. First comes centerButtons (first
                    // item only), then at least two centerTabButtons, then at least two
                    // centerSegments, and finally a one- or two-entry center title array.
                    JSONArray centerButtonsJsonArray = commandCtripDict.optJSONArray("centerButtons");
                    ArrayList<NavBarItem> centerButtonsArray = getNavItemListFromJsonArray(centerButtonsJsonArray);
                    if (centerButtonsArray != null && centerButtonsArray.size() > 0) {
                        //新的centerButton
                        refreshCenterButton(centerButtonsArray.get(0));
                    } else {

                        JSONArray centerJsonArray = commandCtripDict.optJSONArray("center");
                        JSONArray centerSegmentsJsonArray = commandCtripDict.optJSONArray("centerSegments");
                        final ArrayList<NavBarItem> centerSegmentsArray = getNavItemListFromJsonArray(centerSegmentsJsonArray);

                        JSONArray centerTabButtonsJsonArray = commandCtripDict.optJSONArray("centerTabButtons");
                        String tabLineColorStyle = commandCtripDict.optString("centerTabLineColorStyle", "");
                        final ArrayList<NavBarItem> centerTabButtonsArray = getNavItemListFromJsonArray(centerTabButtonsJsonArray);

                        // A single tab entry is not enough. With fewer than two, the code falls
                        // through to segments and then to titles.
                        if (centerTabButtonsArray != null && centerTabButtonsArray.size() >= 2) {

                            ArrayList<String> labelList = new ArrayList<String>();
                            ArrayList<String> tagNameList = new ArrayList<String>();
                            for (int i = 0; i < centerTabButtonsArray.size(); i++) {
                                labelList.add(centerTabButtonsArray.get(i).title);
                                tagNameList.add(centerTabButtonsArray.get(i).tagName);
                            }
                            if (h5Fragment != null)
                                h5Fragment.mCenterTitle.setVisibility(View.INVISIBLE);
                            // Tabs default to the blue theme with indicator colour 0. Gray and
                            // white bars switch theme and take the line colour from
                            // centerTabLineColorStyle, where only "black" produces a colour.
                            CtripTitleGroupButton.TitleGroupColorEnum tabColorEnum = CtripTitleGroupButton.TitleGroupColorEnum.BLUE_TITLE_BAR;
                            //多tab的色值：灰色/白色
                            H5TitleBarEnum titleBarEnum = getSettingH5TitleBarEnum();
                            int tabLineColor = 0;
                            if (H5TitleBarEnum.GRAY_TITLE_BAR == titleBarEnum) {
                                tabColorEnum = CtripTitleGroupButton.TitleGroupColorEnum.GRAY_TITLE_BAR;
                                tabLineColor = parseCenterTabsLineColor(tabLineColorStyle);
                            } else if (H5TitleBarEnum.WHITE_TITLE_BAR == titleBarEnum) {
                                tabColorEnum = CtripTitleGroupButton.TitleGroupColorEnum.WHITE_TITLE_BAR;
                                tabLineColor = parseCenterTabsLineColor(tabLineColorStyle);
                            }
                            mCenterTitleGroupTab.setTheme(tabColorEnum);
                            mCenterTitleGroupTab.setIndicatorLineColor(tabLineColor);
                            mCenterTitleGroupTab.setTabItemArrayText(labelList);
                            mCenterTitleGroupTab.setTagNameList(tagNameList);
                            mCenterTitleGroupTab.setVisibility(View.VISIBLE);
                            titleViewInvokeLog("tab");
                        } else if (centerSegmentsArray != null && centerSegmentsArray.size() >= 2) {
                            ArrayList<String> labelList = new ArrayList<String>();
                            ArrayList<String> tagNameList = new ArrayList<String>();
                            for (int i = 0; i < centerSegmentsArray.size(); i++) {
                                labelList.add(centerSegmentsArray.get(i).title);
                                tagNameList.add(centerSegmentsArray.get(i).tagName);
                            }
                            if (h5Fragment != null)
                                h5Fragment.mCenterTitle.setVisibility(View.INVISIBLE);
                            mCenterGroupTab.setTabItemArrayText(labelList);
                            mCenterGroupTab.setTagNameList(tagNameList);
                            mCenterGroupTab.setVisibility(View.VISIBLE);
                            titleViewInvokeLog("tab");
                        } else if (centerJsonArray != null) {

                            // Only the first entry's value becomes the title. A second entry
                            // counts only when its tagname is subtitle; for example
                            // [{value:"A"},{tagname:"subtitle",value:"B"}] gives a two-line title,
                            // A above B. Any other second entry leaves the center title unchanged.
                            int centerArrayCount = centerJsonArray.length();

                            JSONObject centerItemObject = centerJsonArray.optJSONObject(0);
                            if (centerItemObject != null) {
                                String value = centerItemObject.optString("value", "");

                                if (centerArrayCount == 1) {
                                    setTitleText(value);
                                    if (h5Fragment != null)
                                        h5Fragment.mCenterTitle.setVisibility(View.VISIBLE);
                                    titleViewInvokeLog("maintitle");
                                } else if (centerArrayCount > 1) {
                                    centerItemObject = centerJsonArray.optJSONObject(1);
                                    String tagNameCenter = centerItemObject.optString("tagname", "");

                                    if ("subtitle".equalsIgnoreCase(tagNameCenter)) {
                                        String subtitle = centerItemObject.optString("value", "");

                                        setTextTitleSize(value, subtitle);
                                        if (h5Fragment != null)
                                            h5Fragment.mCenterTitle.setVisibility(View.VISIBLE);
                                        titleViewInvokeLog("main_sub_title");
                                    }
                                }
                            }
                        }
                    }
                    // Runs after every center branch and sets the center title's base text colour
                    // back to the theme's title colour.
                    if (h5Fragment != null)
                        h5Fragment.mCenterTitle.setTextColor(h5Fragment.getH5TitleBarEnum().getTitleColor());
                    // 开始更新右上角
                    JSONArray rightJSONArray = commandCtripDict.optJSONArray("right");
                    ArrayList<NavBarItem> rightArray = getNavItemListFromJsonArray(rightJSONArray);
                    boolean isSideToolBox = false;
                    NavBarItem sideToolBoxItem = null;
                    NavBarItem moreItem = null;

                    // At most two right items are used, and items past the second are dropped
                    // before anything looks at the list. The copy detaches the result from the
                    // subList view of the parsed list.
                    if (rightArray != null && rightArray.size() > 2) {
                        rightArray = new ArrayList<>(rightArray.subList(0, 2));
                    }

                    if (rightArray != null) {
                        // The first sidetoolbox or more item found switches on the side-tool-box
                        // path. The loop stops there, so a second such item is ignored.
                        for (int i = 0; i < rightArray.size(); i++) {
                            NavBarItem rightItem = rightArray.get(i);
                            if (rightItem != null &&
                                    !StringUtil.emptyOrNull(rightItem.tagName)) {

                                if (rightItem.tagName.equalsIgnoreCase(kSideToolBoxTagName)) {
                                    sideToolBoxItem = rightItem;
                                    isSideToolBox = true;
                                    break;
                                } else if (rightItem.tagName.equalsIgnoreCase("more")) {
                                    //右上角更多
                                    isSideToolBox = true;
                                    moreItem = rightItem;
                                    break;
                                }
                            }
                        }
                    }

                    // Right slots are filled before the side-tool-box handling below, which may
                    // then hide right slot 2 again.
                    refreshRightNavbarItem(rightArray);

                    if (isSideToolBox) {
                        JSONArray moreArray = commandCtripDict.optJSONArray("moreMenus");

                        // A sidetoolbox item with a param shows the side tool box in place of
                        // right slot 2. The param must be valid JSON: new JSONObject throws on
                        // malformed text, and the catch below then ends the run before the left
                        // side is updated.
                        if (sideToolBoxItem != null && !StringUtil.emptyOrNull(sideToolBoxItem.param)) {
                            JSONObject jsonObject = new JSONObject(sideToolBoxItem.param);

                            hideView(mRightButton2);
                            hideView(mRightButton2Iconfont);
                            mCTSideToolBox.setVisibility(View.VISIBLE);

                        } else {

                            // Otherwise moreMenus decides whether a home entry is wanted, by the
                            // same rule as checkShowHomeNavItem. The first more_home item with
                            // isDisable true turns it off; with no such item it stays on.
                            ArrayList<NavBarItem> moreArray_ = getNavItemListFromJsonArray(moreArray);
                            boolean isShowHomeItem = true;
                            if (moreArray_ != null) {
                                for (int i = 0; i < moreArray_.size(); i++) {
                                    NavBarItem navBarItem = moreArray_.get(i);
                                    if (navBarItem != null && "more_home".equalsIgnoreCase(navBarItem.tagName)) {
                                        isShowHomeItem = !navBarItem.isDisable;
                                        break;
                                    }
                                }
                            }
                            refreshLeftMoreNavbarItem(moreArray_, isShowHomeItem, moreItem);
                        }
                    }

                    //开始更新左上角
                    JSONArray leftJSONArray = commandCtripDict.optJSONArray("left");
                    // A missing left array yields a single synthetic back item. An empty array,
                    // however, parses to null, and refreshLeftNavbarItem then leaves the left side
                    // untouched.
                    ArrayList<NavBarItem> leftItems = null;
                    if (leftJSONArray == null) {
                        //当前无左上角按钮
                        leftItems = new ArrayList<NavBarItem>();
                        NavBarItem navbarLeftItem = new NavBarItem();
                        navbarLeftItem.tagName = "back";
                        leftItems.add(navbarLeftItem);
                    } else {
                        leftItems = getNavItemListFromJsonArray(leftJSONArray);
                    }
                    refreshLeftNavbarItem(leftItems);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (h5Fragment != null && h5Fragment.mWebView != null)
                    h5Fragment.mWebView.requestFocus();
            }
        });
        // The callback is sent from the JavaScript-facing thread without waiting for the posted
        // task. It confirms receipt, not that the bar has been redrawn.
        callBackToH5(cmd.getCallbackTagName(), null);
    }

    /**
     * Shows the first centerButtons item. Without a subtitle it sets the title text and tries the
     * item's image on the center image view. With a subtitle it builds a two-line title with the
     * item's drawable inline. In both cases the item is bound, the title becomes clickable, and
     * the segment tabs are hidden.
     */
    private void refreshCenterButton(NavBarItem centerItem) {
        if (PatchProxy.proxy(new Object[]{centerItem}, this, changeQuickRedirect, false, 4139, new Class[]{NavBarItem.class}).isSupported) {
            return;
        }
        if (centerItem == null) {
            return;
        }

        if (StringUtil.emptyOrNull(centerItem.subtitle)) {
            setTitleText(centerItem.title);

            boolean isOnlyImg = showImageButtonWithItem(centerItem, mCenterImageView);
            // The image view is made clickable only if it is visible right now. When the image
            // comes only from a remote URL, the view becomes visible later, after the load, and at
            // that point it has no listener.
            if (mCenterImageView.getVisibility() == View.VISIBLE) {
                mCenterImageView.setOnClickListener(clickListener);
            }
        } else {
            setTextTitleSizeWithImage(centerItem.title, centerItem.subtitle, centerItem.imageResId, centerItem.color);
        }

        centerBtnItem = centerItem;
        mCenterGroupTab.setVisibility(View.INVISIBLE);
        if (h5Fragment != null) {
            h5Fragment.mCenterTitle.setVisibility(View.VISIBLE);
            h5Fragment.mCenterTitle.setOnClickListener(clickListener);
        }
    }

    private SpannableStringBuilder getSpannableString(String title, String subTitle, int titleFontSize, int subTitleFontSize) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{title, subTitle, new Integer(titleFontSize), new Integer(subTitleFontSize)}, this, changeQuickRedirect, false, 4124, new Class[]{String.class, String.class, int.class, int.class});
        if (result.isSupported) {
            return (SpannableStringBuilder) result.result;
        }
        if (mContext != null) {
            CtripSpannableUtil spannableUtil = new CtripSpannableUtil(mContext);
            return spannableUtil.getSpannableString(title, subTitle, titleFontSize, subTitleFontSize);
        }
        return new SpannableStringBuilder("");
    }

    /**
     * Delegates to CtripSpannableUtil. A "resourceId" entry in the map selects the variant with an
     * inline image, and a null map or missing entry selects the plain one. Without a context, the
     * result is an empty builder.
     */
    private SpannableStringBuilder getSpannableString(String title, String subTitle, Map<String, Integer> titleSubTitleMap) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{title, subTitle, titleSubTitleMap}, this, changeQuickRedirect, false, 4125, new Class[]{String.class, String.class, Map.class});
        if (result.isSupported) {
            return (SpannableStringBuilder) result.result;
        }
        if (mContext != null) {
            CtripSpannableUtil spannableUtil = new CtripSpannableUtil(mContext);
            if (titleSubTitleMap == null || titleSubTitleMap.get("resourceId") == null) {
                return spannableUtil.getSpannableString(title, subTitle, titleSubTitleMap);
            } else {
                return spannableUtil.getSpannableStringWithImage(title, titleSubTitleMap.get("resourceId"), subTitle, titleSubTitleMap);
            }
        }
        return new SpannableStringBuilder("");
    }

    /**
     * Builds the title as the title plus two spaces, followed by the subtitle on a new line, with
     * the drawable inline. The drawable is coloured by imageColor, or by the theme title colour
     * when imageColor is empty, unparsable or fully transparent, since all of those parse to 0.
     * Nothing happens without a fragment theme.
     */
    public void setTextTitleSizeWithImage(String title, String subTitle, int resourceId, String imageColor) {
        if (PatchProxy.proxy(new Object[]{title, subTitle, new Integer(resourceId), imageColor}, this, changeQuickRedirect, false, 4121, new Class[]{String.class, String.class, int.class, String.class}).isSupported) {
            return;
        }
        H5TitleBarEnum barEnum = null;
        if (h5Fragment != null) {
            barEnum = h5Fragment.getH5TitleBarEnum();
        }
        if (barEnum != null) {
            int defaultTitleColor = barEnum.getTitleColor();
            int defaultSubTitleColor = barEnum.getSubTitleColor();

            Map<String, Integer> titleSubTitleMap = new HashMap<>();
            titleSubTitleMap.put("titleColor", defaultTitleColor);
            titleSubTitleMap.put("subTitleColor", defaultSubTitleColor);
            // Starting sizes: 17 for the title and 14 for the subtitle. They are reduced below
            // only when the text overflows.
            titleSubTitleMap.put("titleSize", 17);
            titleSubTitleMap.put("subTitleSize", 14);
            titleSubTitleMap.put("resourceId", resourceId);

            int resourceIconColor = StringUtil.emptyOrNull(imageColor) ? 0 : parseColor(imageColor);
            resourceIconColor = resourceIconColor == 0 ? barEnum.getTitleColor() : resourceIconColor;
            titleSubTitleMap.put("resourceIconColor", resourceIconColor);

            SpannableStringBuilder spannableStringBuilder = getSpannableString(title + "  ", "\n" + subTitle, titleSubTitleMap);

            DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
            // Available width is the screen width minus 70 dp on each side. For example, a 1080 px
            // screen at density 3 leaves 1080 - 2 * 210 = 660 px.
            int centerTitleMaxWidth = metrics.widthPixels - DeviceUtil.getPixelFromDip(metrics, 70) * 2;

            // barEnum is non-null only when h5Fragment exists, so textView is never null past this
            // point.
            TextView textView = h5Fragment != null ? h5Fragment.mCenterTitle : null;
            // Measures the plain characters with the view's current paint, so span sizes and the
            // inline image are ignored. The ratio below is therefore based on that plain width.
            float newWidth = textView.getPaint().measureText(spannableStringBuilder.toString());
            // When the text is too wide, the base size drops to 14 dp and the spans shrink by
            // overflow ratio. Above 2x, the title becomes 15 and the subtitle 11; above 1.5x, the
            // subtitle becomes 12; above 1.3x, it becomes 13. For example, 990 px of text in 660
            // px is exactly 1.5, which is not above 1.5, so the subtitle becomes 13.
            if (newWidth > centerTitleMaxWidth) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
                textView.setTextColor(defaultTitleColor);

                double proportion = newWidth / centerTitleMaxWidth;
                //把副标题缩小
                if (proportion - 2 > 0) {
                    titleSubTitleMap.put("titleSize", 15);
                    titleSubTitleMap.put("subTitleSize", 11);
                    spannableStringBuilder = getSpannableString(title + "  ", "\n" + subTitle, titleSubTitleMap);
                } else if (proportion - 1.5 > 0) {
                    titleSubTitleMap.put("subTitleSize", 12);
                    spannableStringBuilder = getSpannableString(title + "  ", "\n" + subTitle, titleSubTitleMap);
                } else if (proportion - 1.3 > 0) {
                    titleSubTitleMap.put("subTitleSize", 13);
                    spannableStringBuilder = getSpannableString(title + "  ", "\n" + subTitle, titleSubTitleMap);
                }
            } else {
                // Text that fits uses the full 18 dp base size with the default span sizes.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0f);
                textView.setTextColor(defaultTitleColor);
            }
            textView.setGravity(Gravity.CENTER);
            textView.setText(spannableStringBuilder);
        }
    }

    /**
     * Same fitting rules as setTextTitleSizeWithImage. Here the newline is appended to the title
     * instead of prefixed to the subtitle, and there is no image or icon colour.
     */
    public void setTextTitleSize(String title, String subTitle) {
        if (PatchProxy.proxy(new Object[]{title, subTitle}, this, changeQuickRedirect, false, 4120, new Class[]{String.class, String.class}).isSupported) {
            return;
        }
        H5TitleBarEnum barEnum = null;
        if (h5Fragment != null) {
            barEnum = h5Fragment.getH5TitleBarEnum();
        }
        if (barEnum != null) {
            int defaultTitleColor = barEnum.getTitleColor();
            int defaultSubTitleColor = barEnum.getSubTitleColor();

            Map<String, Integer> titleSubTitleMap = new HashMap<>();
            titleSubTitleMap.put("titleColor", defaultTitleColor);
            titleSubTitleMap.put("subTitleColor", defaultSubTitleColor);
            titleSubTitleMap.put("titleSize", 17);
            titleSubTitleMap.put("subTitleSize", 14);

            SpannableStringBuilder spannableStringBuilder = getSpannableString(title + "\n", subTitle, titleSubTitleMap);
            DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
            int centerTitleMaxWidth = metrics.widthPixels - DeviceUtil.getPixelFromDip(metrics, 70) * 2;
            TextView textView = h5Fragment != null ? h5Fragment.mCenterTitle : null;
            float newWidth = textView.getPaint().measureText(spannableStringBuilder.toString());

            if (newWidth > centerTitleMaxWidth) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
                textView.setTextColor(defaultTitleColor);

                double proportion = newWidth / centerTitleMaxWidth;
                //把副标题缩小
                if (proportion - 2 > 0) {
                    titleSubTitleMap.put("titleSize", 15);
                    titleSubTitleMap.put("subTitleSize", 11);
                    spannableStringBuilder = getSpannableString(title + "\n", subTitle, titleSubTitleMap);
                } else if (proportion - 1.5 > 0) {
                    titleSubTitleMap.put("subTitleSize", 12);
                    spannableStringBuilder = getSpannableString(title + "\n", subTitle, titleSubTitleMap);
                } else if (proportion - 1.3 > 0) {
                    titleSubTitleMap.put("subTitleSize", 13);
                    spannableStringBuilder = getSpannableString(title + "\n", subTitle, titleSubTitleMap);
                }
            } else {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0f);
                textView.setTextColor(defaultTitleColor);
            }
            textView.setGravity(Gravity.CENTER);
            textView.setText(spannableStringBuilder);
        }
    }

    /**
     * Single-line title. Text that reaches the maximum width drops to 14 dp; shorter text stays at
     * 18 dp. Null text leaves the current title unchanged, and so does an unbound fragment.
     */
    private void setTitleText(CharSequence text) {
        if (PatchProxy.proxy(new Object[]{text}, this, changeQuickRedirect, false, 4122, new Class[]{CharSequence.class}).isSupported) {
            return;
        }
        if (text == null)
            return;

        TextView textView = null;

        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        int centerTitleMaxWidth = metrics.widthPixels - DeviceUtil.getPixelFromDip(metrics, 70) * 2;
        if (h5Fragment != null)
            textView = h5Fragment.mCenterTitle;

        if (textView != null) {
            if (isOverTextView(text.toString(), textView, centerTitleMaxWidth)) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
            } else {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0f);
            }
            textView.setGravity(Gravity.CENTER);
            textView.setText(text);
            if (h5Fragment != null)
                textView.setTextColor(h5Fragment.getH5TitleBarEnum().getTitleColor());
        }
    }

    /**
     * Resets the view to 18 dp before measuring, so an earlier shrink does not affect the result.
     * Returns true when the measured width is at least maxSize px, so an exact fit already counts
     * as overflow.
     */
    private boolean isOverTextView(String str, TextView text, int maxSize) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{str, text, new Integer(maxSize)}, this, changeQuickRedirect, false, 4119, new Class[]{String.class, TextView.class, Integer.TYPE});
        if (result.isSupported) {
            return (boolean) result.result;
        }
        int currentSize = DeviceUtil.getPixelFromDip(18.0f);
        if (text.getTextSize() != currentSize)
            text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);

        int currentWidth = (int) text.getPaint().measureText(str.toString());
        if (currentWidth >= maxSize) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Normalises item colours against the fragment's current title-bar theme, which is null when
     * there is no fragment.
     */
    public ArrayList<NavBarItem> getNavItemListFromJsonArray(JSONArray jsonArray) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{jsonArray}, this, changeQuickRedirect, false, 4144, new Class[]{JSONArray.class});
        if (result.isSupported) {
            return (ArrayList<NavBarItem>) result.result;
        }
        return getNavItemListFromJsonArray(jsonArray, getSettingH5TitleBarEnum());
    }

    public H5TitleBarEnum getSettingH5TitleBarEnum() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4143, new Class[0]);
        if (result.isSupported) {
            return (H5TitleBarEnum) result.result;
        }
        return h5Fragment != null ? h5Fragment.getH5TitleBarEnum() : null;
    }

    /**
     * Returns null for null or empty input, otherwise one NavBarItem per element in order. Each
     * element must be a JSON object: getJSONObject throws on anything else, and the catch returns
     * the items parsed so far. For example, [{...},"x",{...}] yields only the first item.
     */
    public static ArrayList<NavBarItem> getNavItemListFromJsonArray(JSONArray jsonArray, H5TitleBarEnum titleBarEnum) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{jsonArray, titleBarEnum}, null, changeQuickRedirect, true, 4145, new Class[]{JSONArray.class, H5TitleBarEnum.class});
        if (result.isSupported) {
            return (ArrayList<NavBarItem>) result.result;
        }
        if (null == jsonArray || jsonArray.length() == 0)
            return null;

        ArrayList<NavBarItem> array;
        JSONObject itemObject = null;

        int jsonArrayCount = jsonArray.length();
        array = new ArrayList<NavBarItem>();
        try {
            for (int i = 0; i < jsonArrayCount; i++) {
                itemObject = jsonArray.getJSONObject(i);

                NavBarItem oneItem = new NavBarItem();

                oneItem.isDisable = itemObject.optBoolean("isDisable", false);
                oneItem.imagePath = itemObject.optString("imagePath", "");
                oneItem.pressedImagePath = itemObject.optString("pressedImagePath", "");
                oneItem.tagName = itemObject.optString("tagname", "");
                String aIcon = itemObject.optString("a_icon", "");
                oneItem.title = itemObject.optString("value", "");
                // A missing or non-numeric badgeNumber gives 0, which hides the badge.
                oneItem.badgeNum = itemObject.optInt("badgeNumber");
                oneItem.pageId = itemObject.optString("pageId", "");
                oneItem.businessCode = itemObject.optString("businessCode", "");
                oneItem.httpImageUrl = itemObject.optString("httpImageUrl", "");
                // subtitle is read from a nested object's value. A plain string subtitle is
                // ignored and leaves the field null.
                JSONObject subTitleJsonObject = itemObject.optJSONObject("subtitle");
                if (subTitleJsonObject != null) {
                    oneItem.subtitle = subTitleJsonObject.optString("value", "");
                }
                oneItem.color = checkButtonColor(titleBarEnum, itemObject.optString("color", ""));
                oneItem.highlightColor = itemObject.optString("highlightColor", "");
                oneItem.param = itemObject.optString("param", "");
                oneItem.alignSideBox = itemObject.optString("alignSideBox", "");
                // The two arrow icon names are replaced by one bundled arrow, in its white variant
                // on the blue bar. Any other a_icon is looked up as a drawable name as it stands.
                if ("icon_arrowx".equalsIgnoreCase(aIcon) || "icon_arrowx2".equalsIgnoreCase(aIcon)) {
                    aIcon = "common_icon_arrowx3";
                    if (H5TitleBarEnum.BLUE_TITLE_BAR == titleBarEnum) {
                        aIcon = "common_icon_arrowx3_white";
                    }
                }
                oneItem.imageResId = getResourceIdByName(aIcon);
                // Runs after a_icon, so a recognised tagname replaces the a_icon image.
                updateImagesByTagName(oneItem);

                array.add(oneItem);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return array;
    }

    /**
     * Normalises a button colour for the current theme. An empty colour stays empty, and any
     * colour becomes empty when the theme is unknown. A colour equal to the bar background is
     * kept. Otherwise the blue bar forces white, gray and white bars force dark grey except for
     * the exact string "#099dfe", and other themes (transparent included) clear it. For example,
     * on the white bar "#ff0000" becomes "#333333" while "#099dfe" is kept.
     */
    private static String checkButtonColor(H5TitleBarEnum titleBarEnum, String color) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{titleBarEnum, color}, null, changeQuickRedirect, true, 4146, new Class[]{H5TitleBarEnum.class, String.class});
        if (result.isSupported) {
            return (String) result.result;
        }

        if (!StringUtil.isEmpty(color)) {
            if (titleBarEnum == null) {
                return "";
            }
            int parseColor = titleBarEnum.getBackgroundColor();
            // Compared as parsed ints, so different spellings of the same colour still match. An
            // unparsable colour parses to 0 and matches only a background of 0.
            if (parseColor == parseColor(color)) {
                return color;
            }
            if (titleBarEnum == H5TitleBarEnum.BLUE_TITLE_BAR) {
                return "#ffffff";
            } else if (titleBarEnum == H5TitleBarEnum.GRAY_TITLE_BAR) {
                if (!StringUtil.equals(color, "#099dfe")) {
                    return "#333333";
                }
            } else if (titleBarEnum == H5TitleBarEnum.WHITE_TITLE_BAR) {
                if (!StringUtil.equals(color, "#099dfe")) {
                    return "#333333";
                }
            } else {
                return "";
            }
            return color;
        } else {
            return "";
        }

    }

    /**
     * Wraps Color.parseColor and returns 0 for null, empty or unparsable input. Callers treat 0 as
     * no colour, so a fully transparent colour such as "#00000000" cannot be told apart from none.
     */
    private static int parseColor(String color) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{color}, null, changeQuickRedirect, true, 4133, new Class[]{String.class});
        if (result.isSupported) {
            return (int) result.result;
        }
        int colorInt = 0;
        if (!StringUtil.isEmpty(color)) {
            try {
                colorInt = Color.parseColor(color);
            } catch (Exception e) {
            }
        }

        return colorInt;
    }

    /**
     * Only the exact lowercase "black" produces a colour. Everything else returns 0, which the tab
     * view receives as its indicator line colour.
     */
    private static int parseCenterTabsLineColor(String color) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{color}, null, changeQuickRedirect, true, 4161, new Class[]{String.class});
        if (result.isSupported) {
            return (int) result.result;
        }
        int colorInt = 0;
        if (!StringUtil.isEmpty(color)) {
            try {
                if ("black".equals(color)) {
                    colorInt = Color.parseColor("#333333");
                }
            } catch (Exception e) {
            }
        }

        return colorInt;
    }

    /**
     * Null-tolerant visibility helpers. goneView removes the view from layout, hideView keeps its
     * space, and showView makes it visible.
     */
    private void goneView(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 4118, new Class[]{View.class}).isSupported) {
            return;
        }
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    private void hideView(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 4117, new Class[]{View.class}).isSupported) {
            return;
        }
        if (view != null) {
            view.setVisibility(View.INVISIBLE);
        }
    }

    private void showView(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 4116, new Class[]{View.class}).isSupported) {
            return;
        }
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    private void setIconSize(View view, int width, int height) {
        if (PatchProxy.proxy(new Object[]{view, new Integer(width), new Integer(height)}, this, changeQuickRedirect, false, 4128, new Class[]{View.class, int.class, int.class}).isSupported) {
            return;
        }
        if (view != null) {
            view.getLayoutParams().width = DeviceUtil.getPixelFromDip(width);
            view.getLayoutParams().height = DeviceUtil.getPixelFromDip(height);
            view.setLayoutParams(view.getLayoutParams());
        }
    }

    /**
     * Puts an item's image into an image view. It prefers a bundled drawable id, then a local file
     * under the web-app root, then a remote URL loaded asynchronously. Returns true when the item
     * has an image, including a pending remote load, and false when it has none, which lets
     * callers fall back to a text label. Only bundled and local images are tinted.
     */
    private boolean showImageButtonWithItem(NavBarItem item, ImageView imageButton) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{item, imageButton}, this, changeQuickRedirect, false, 4131, new Class[]{NavBarItem.class, ImageView.class});
        if (result.isSupported) {
            return (boolean) result.result;
        }
        if (item != null && imageButton != null) {
            if (item.imageResId > 0) {
                imageButton.setVisibility(View.VISIBLE);
                StateListDrawable stateListDrawable = new StateListDrawable();
                BitmapDrawable normalDrawable = null;
                BitmapDrawable pressedDrawable = null;

                if (item.imageResId > 0) {
                    normalDrawable = (BitmapDrawable) mContext.getResources().getDrawable(item.imageResId);

                    // Enlargement applies only to views whose id is one of the two right-button
                    // ids, which the transparent buttons share.
                    if (imageButton.getId() == R.id.common_titleview_btn_right1 || imageButton.getId() == R.id.common_titleview_btn_right2) {
                        if (paddingRecord.size() == 0 | (paddingRecord.size() > 0 && ((paddingRecord.get(imageButton.getId()) != null && !paddingRecord.get(imageButton.getId())) || paddingRecord.get(imageButton.getId()) == null))) {
                            // The larger bitmap side decides. At 44 px or less, the left padding
                            // is doubled on all sides, once per view id. For example, a 40x36 icon
                            // in a view with left padding 10 gets padding 20 everywhere, while a
                            // 48 px icon is left alone.
                            int height = Math.max(normalDrawable.getBitmap().getHeight(), normalDrawable.getBitmap().getWidth());
                            LogUtil.d("WW", "hybrid Drawable " + item.imagePath + " height = " + height);
                            LogUtil.d("WW", "native imgView height = " + imageButton.getHeight() + " native imgView.getPaddingLeft() = " + imageButton.getPaddingLeft());
                            if (height <= 44) {
                                int padding = imageButton.getPaddingLeft() * 2;
                                imageButton.setPadding(padding, padding, padding, padding);
                                paddingRecord.put(imageButton.getId(), true);
                            }
                        }
                    }
                }
                if (item.pressedImageId > 0) {
                    pressedDrawable = (BitmapDrawable) mContext.getResources().getDrawable(item.pressedImageId);
                }

                if (pressedDrawable != null) {
                    stateListDrawable.addState(new int[]{android.R.attr.state_pressed},
                            pressedDrawable);
                }

                if (normalDrawable != null) {
                    // The empty state set is added last and becomes the default. StateListDrawable
                    // picks the first entry whose states match, so the pressed entry must come
                    // before it.
                    stateListDrawable.addState(new int[0], normalDrawable);
                }
                showDrawableWithTintColorIfNeed(item, stateListDrawable, imageButton);
            } else {
                if (!StringUtil.emptyOrNull(item.imagePath)) {
                    imageButton.setVisibility(View.VISIBLE);
                    StateListDrawable stateListDrawable = new StateListDrawable();
                    BitmapDrawable normalDrawable = null;
                    BitmapDrawable pressedDrawable = null;

                    if (!StringUtil.emptyOrNull(item.imagePath)) {
                        // Local images are read straight from the file. A missing or unreadable
                        // file gives null, and the code then moves on to the remote URL.
                        normalDrawable = (BitmapDrawable) Drawable.createFromPath(item.imageAbsolutePath(item.imagePath));

                        if (normalDrawable != null) {
                            if (imageButton.getId() == R.id.common_titleview_btn_right1 || imageButton.getId() == R.id.common_titleview_btn_right2) {
                                //自定义的返回按钮，按钮大小并没有和系统返回按钮一样，所以需要改变底图大小，以支持点击热区
                                if (paddingRecord.size() == 0 | (paddingRecord.size() > 0 && ((paddingRecord.get(imageButton.getId()) != null && !paddingRecord.get(imageButton.getId())) || paddingRecord.get(imageButton.getId()) == null))) {
                                    int height = Math.max(normalDrawable.getBitmap().getHeight(), normalDrawable.getBitmap().getWidth());
                                    LogUtil.d("WW", "hybrid Drawable " + item.imagePath + " height = " + height + "  imageView.getPaddingLeft() = " + imageButton.getPaddingLeft());
                                    if (height <= 44) {
                                        int padding = imageButton.getPaddingLeft() * 2;
                                        if (padding == 0) {
                                            padding = imageButton.getPaddingRight() * 2;
                                        }
                                        imageButton.setPadding(padding, padding, padding, padding);
                                        paddingRecord.put(imageButton.getId(), true);
                                    }
                                }
                            }
                        }
                    }
                    if (normalDrawable != null) {
                        if (!StringUtil.emptyOrNull(item.pressedImagePath)) {
                            pressedDrawable = (BitmapDrawable) Drawable.createFromPath(item.imageAbsolutePath(item.pressedImagePath));
                        }
                        if (pressedDrawable != null) {
                            stateListDrawable.addState(new int[]{android.R.attr.state_pressed},
                                    pressedDrawable);
                        }
                        stateListDrawable.addState(new int[0], normalDrawable);
                        showDrawableWithTintColorIfNeed(item, stateListDrawable, imageButton);
                    } else {
                        // With neither a readable local image nor a URL, the view is hidden, and
                        // false lets the caller try a text label.
                        if (StringUtil.emptyOrNull(item.httpImageUrl)) {
                            imageButton.setVisibility(View.INVISIBLE);
                            return false;
                        } else {
                            // The listener holds on to this imageButton, so the image lands in
                            // this view whenever it arrives, even if a later refresh has bound the
                            // slot to another item.
                            ImageLoaderHelper.loadImage(item.httpImageUrl, new ImageLoadListener() {

                                // Start and failure callbacks do nothing. On a failed load the
                                // view stays as this method left it: visible here, because the
                                // image path was set.
                                @Override
                                public void onLoadingStarted(String imageUri, ImageView images) {

                                }

                                @Override
                                public void onLoadingFailed(String imageUri, ImageView arg1, Throwable throwable) {

                                }

                                @Override
                                public void onLoadingComplete(String imageUri, ImageView images, Bitmap loadedImage) {
                                    if (PatchProxy.proxy(new Object[]{imageUri, images, loadedImage}, this, changeQuickRedirect, false, 4174, new Class[]{String.class, ImageView.class, Bitmap.class}).isSupported) {
                                        return;
                                    }
                                    // Completion goes through ctripImageLoadingListenerForHybrid
                                    // with the bitmap's size, so that listener's small-image
                                    // padding rule applies here too.
                                    imageButton.setVisibility(View.VISIBLE);
                                    CtripImageInfo ctripImageinfo = new CtripImageInfo();
                                    if (null != loadedImage) {
                                        ctripImageinfo.setHeight(loadedImage.getHeight());
                                        ctripImageinfo.setWidth(loadedImage.getWidth());
                                    }
                                    ctripImageLoadingListenerForHybrid.onLoadingComplete(imageUri, imageButton, new BitmapDrawable(loadedImage), ctripImageinfo);
                                }
                            });
                        }

                    }
                } else {
                    if (StringUtil.emptyOrNull(item.httpImageUrl)) {
                        return false;
                    }
                    // Without an imagePath, visibility changes only when the load completes, so
                    // the view stays as refresh left it until then.
                    ImageLoaderHelper.loadImage(item.httpImageUrl, new ImageLoadListener() {

                        @Override
                        public void onLoadingStarted(String imageUri, ImageView images) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, ImageView arg1, Throwable throwable) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, ImageView images, Bitmap loadedImage) {
                            if (PatchProxy.proxy(new Object[]{imageUri, images, loadedImage}, this, changeQuickRedirect, false, 4175, new Class[]{String.class, ImageView.class, Bitmap.class}).isSupported) {
                                return;
                            }
                            imageButton.setVisibility(View.VISIBLE);

                            CtripImageInfo ctripImageinfo = new CtripImageInfo();
                            if (null != loadedImage) {
                                ctripImageinfo.setHeight(loadedImage.getHeight());
                                ctripImageinfo.setWidth(loadedImage.getWidth());
                            }
                            // "1" replaces the padding with 5 dp on every side before the
                            // listener's own rule runs. For example, at density 2 that is 10 px,
                            // which the listener then doubles to 20 px for an image 38 px wide or
                            // less that is not yet recorded.
                            if ("1".equalsIgnoreCase(item.alignSideBox)) {
                                if (null != imageButton) {
                                    final int paddingLeft = imageButton.getPaddingLeft();
                                    final int paddingTop = imageButton.getPaddingTop();
                                    int padding = DeviceUtil.getPixelFromDip(5);
                                    imageButton.setPadding(padding, padding, padding, padding);
                                }
                            }
                            ctripImageLoadingListenerForHybrid.onLoadingComplete(imageUri, imageButton, new BitmapDrawable(loadedImage), ctripImageinfo);
                        }
                    });
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Prefers the icon-font glyph. With a glyph, it shows the glyph view and returns true, without
     * touching the image view, which refresh has already hidden. Without one, it hides the glyph
     * view and returns the result of showImageButtonWithItem on the image view.
     */
    private boolean showIconFontWithItem(NavBarItem item, ImageView imageButton, IconFontView iconfontContainer) {

        PatchProxyResult result = PatchProxy.proxy(new Object[]{item, imageButton, iconfontContainer}, this, changeQuickRedirect, false, 4129, new Class[]{NavBarItem.class, ImageView.class, IconFontView.class});
        if (result.isSupported) {
            return (boolean) result.result;
        }
        if (item == null || iconfontContainer == null || StringUtil.emptyOrNull(item.iconfontCode)) {
            if (iconfontContainer != null) {
                iconfontContainer.setVisibility(View.GONE);
            }
            return showImageButtonWithItem(item, imageButton);
        } else {

            iconfontContainer.setVisibility(View.VISIBLE);
            // Glyph and caption form one two-line text. Everything before the first newline is
            // sized 20 dp, everything after it 10 dp, with 6 dp padding. For example, one glyph
            // followed by "\n" and a two-character label gives spans [0,1) and [2,4).
            if (!StringUtil.emptyOrNull(item.iconfontText)) {
                int padding = DeviceUtil.getPixelFromDip(6.0f);
                iconfontContainer.setPadding(padding, padding, padding, padding);

                String iconText = item.iconfontCode + item.iconfontText;
                int lineIndex = iconText.indexOf("\n");
                SpannableStringBuilder spannableString = new SpannableStringBuilder(iconText);
                spannableString.setSpan(new AbsoluteSizeSpan(DeviceUtil.getPixelFromDip(20.0f)), 0, lineIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); //字体大小
                spannableString.setSpan(new AbsoluteSizeSpan(DeviceUtil.getPixelFromDip(10.0f)), lineIndex + 1, iconText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//字体大小

                iconfontContainer.setText(spannableString);
                iconfontContainer.setLineSpacing(2, 1.0f);
            } else {
                // Without a caption, only the glyph code is set.
                iconfontContainer.setCode(item.iconfontCode);
            }
            if (h5Fragment != null) {
                // Glyph colour follows formatIconColor, so only the two highlight strings can
                // change it from the theme colour.
                iconfontContainer.setTextColor(formatIconColor(h5Fragment.getH5TitleBarEnum(), item, h5Fragment.getH5TitleBarEnum().getIconColor()));
            }
            return true;
        }
    }

    /**
     * On white and gray bars, returns "#0086F6" when the item colour is "#099dfe" or "#0086F6",
     * and "#333333" otherwise. On the blue bar it always returns opaque white. Any other theme
     * keeps the colour passed in.
     */
    private int formatIconColor(H5TitleBarEnum barEnum, NavBarItem item, int color) {

        PatchProxyResult result = PatchProxy.proxy(new Object[]{barEnum, item, new Integer(color)}, this, changeQuickRedirect, false, 4130, new Class[]{H5TitleBarEnum.class, NavBarItem.class, int.class});
        if (result.isSupported) {
            return (int) result.result;
        }
        boolean isHighlightColor = item != null && (StringUtil.equals("#099dfe", item.color) || StringUtil.equals("#0086F6", item.color));
        if (barEnum == H5TitleBarEnum.WHITE_TITLE_BAR || barEnum == H5TitleBarEnum.GRAY_TITLE_BAR) {
            color = isHighlightColor ? parseColor("#0086F6") : parseColor("#333333");
        } else if (barEnum == H5TitleBarEnum.BLUE_TITLE_BAR) {
            color = 0xFFFFFFFF;
        }
        return color;
    }

    /**
     * Tints by multiplying the drawable with the item colour, or with the theme icon colour when
     * the item colour is empty or parses to 0. Without a fragment, no tint is applied at all. With
     * MULTIPLY, white pixels take the tint colour fully and black pixels stay black.
     */
    private void showDrawableWithTintColorIfNeed(NavBarItem item, Drawable drawable, ImageView imageButton) {

        PatchProxyResult result = PatchProxy.proxy(new Object[]{item, drawable, imageButton}, this, changeQuickRedirect, false, 4132, new Class[]{NavBarItem.class, Drawable.class, ImageView.class});
        if (result.isSupported) {
            return;
        }
        int colorInt = 0;
        if (item != null && !StringUtil.isEmpty(item.color)) {
            colorInt = parseColor(item.color);
        }
        if (h5Fragment != null) {
            if (colorInt == 0) {
                colorInt = h5Fragment.getH5TitleBarEnum().getIconColor();
            }

            drawable.setColorFilter(new PorterDuffColorFilter(colorInt, PorterDuff.Mode.MULTIPLY));
        }
        imageButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageButton.setImageDrawable(drawable);
    }

    private void showRightBadgeNum(NavBarItem item, TextView[] badgeNum, int index) {
        if (PatchProxy.proxy(new Object[]{item, badgeNum, new Integer(index)}, this, changeQuickRedirect, false, 4134, new Class[]{NavBarItem.class, TextView[].class, Integer.TYPE}).isSupported) {
            return;
        }
        // For example, 7 shows "7", 100 shows "...", and 0 hides the badge with GONE.
        if (item.badgeNum > 0) {
            badgeNum[index].setVisibility(View.VISIBLE);
            int number = item.badgeNum;
            if (number >= 100) {
                badgeNum[index].setText("...");
            } else {
                badgeNum[index].setText(String.valueOf(number));
            }
        } else {
            badgeNum[index].setVisibility(View.GONE);
        }
    }

    /**
     * Lays out at most two right items. A single item goes into slot 2, and two items go into
     * slots 1 and 2 in order. A message_center item is routed to the active bar's message box. A
     * text button is used only on the normal bar, for an item that has no glyph or image but has a
     * title.
     */
    private void refreshRightNavbarItem(ArrayList<NavBarItem> rightItems) {
        if (PatchProxy.proxy(new Object[]{rightItems}, this, changeQuickRedirect, false, 4135, new Class[]{ArrayList.class}).isSupported) {
            return;
        }
        // An empty list hides every right view of both bars, including the message box and the
        // side tool box.
        if (rightItems == null || rightItems.size() == 0) {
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
        } else {
            int rightItemCount = rightItems.size();
            if (rightItemCount == 1) {
                NavBarItem rightItem1 = rightItems.get(0);
                if (rightItems.get(0) != null && kMessageCenter.equalsIgnoreCase(rightItems.get(0).tagName)) {
                    if (isTransparentTitleBar) {
                        showRightMessageBox(mTransparentCtripMessageBox, rightItem1);
                        if (showRoundelForTransparent) {
                            mRight2RoundelForTransparent.setVisibility(View.VISIBLE);
                        }
                    } else {
                        showRightMessageBox(mCtripMessageBox, rightItem1);
                    }
                } else {
                    if (isTransparentTitleBar) {
                        if (showIconFontWithItem(rightItem1, mRightTransparentButton2, mRightTransparentButton2Iconfont)) {
                            rightImgBtn2Item = rightItem1;
                        }
                        if (showRoundelForTransparent) {
                            mRight2RoundelForTransparent.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // A text fallback is tried only on the normal bar. On the transparent bar,
                        // an item without a glyph or image leaves slot 2 empty.
                        if (showIconFontWithItem(rightItem1, mRightButton2, mRightButton2Iconfont)) {
                            rightImgBtn2Item = rightItem1;
                        } else if (!StringUtil.emptyOrNull(rightItem1.title)) {
                            mRightTxtBtn2.setVisibility(View.VISIBLE);
                            mRightTxtBtn2.setText(rightItem1.title);
                            if (h5Fragment != null) {
                                // The theme text colour is applied first and the item's own colour
                                // after it, so the item colour wins when it is set.
                                mRightTxtBtn2.setTextColor(h5Fragment.getH5TitleBarEnum().getTextButtonColor());
                            }
                            if (!StringUtil.isEmpty(rightItem1.color)) {
                                mRightTxtBtn2.setTextColor(parseColor(rightItem1.color));
                            }
                            rightTxtBtnItem2 = rightItem1;
                        }
                    }
                }
                if (isTransparentTitleBar) {
                    // A lone item uses the badge at index 1, matching its placement in slot 2.
                    showRightBadgeNum(rightItem1, mTransparentBadgeNums, 1);
                } else {
                    showRightBadgeNum(rightItem1, mbadgeNums, 1);
                }
            } else if (rightItemCount == 2) {
                NavBarItem rightItem1 = rightItems.get(0);
                NavBarItem rightItem2 = rightItems.get(1);
                RelativeLayout.LayoutParams layoutParam = null;
                boolean isRightBackButtonShowImg = false;
                // These flags record what the two slots ended up showing, so the rules below can
                // re-anchor the message box or the slot-1 text button to the left of right button
                // 2.
                boolean isFirstMessageCenter = false;
                boolean isSecondButtonShowImg = true;
                if (rightItem1 != null && kMessageCenter.equalsIgnoreCase(rightItem1.tagName)) {
                    if (isTransparentTitleBar) {
                        showRightMessageBox(mTransparentCtripMessageBox, rightItem1);
                        if (showRoundelForTransparent) {
                            mRight1RoundelForTransparent.setVisibility(View.VISIBLE);
                        }
                    } else {
                        showRightMessageBox(mCtripMessageBox, rightItem1);
                    }
                    isRightBackButtonShowImg = true;
                    isFirstMessageCenter = true;
                } else {
                    if (isTransparentTitleBar) {
                        isRightBackButtonShowImg = showIconFontWithItem(rightItem1, mRightTransparentButton1, mRightTransparentButton1Iconfont);
                        if (isRightBackButtonShowImg) {
                            rightImgBtn1Item = rightItem1;
                        }
                        if (showRoundelForTransparent) {
                            mRight1RoundelForTransparent.setVisibility(View.VISIBLE);
                        }
                    } else {
                        isRightBackButtonShowImg = showIconFontWithItem(rightItem1, mRightButton1, mRightButton1Iconfont);
                        if (isRightBackButtonShowImg) {
                            rightImgBtn1Item = rightItem1;
                        } else if (!StringUtil.emptyOrNull(rightItem1.title)) {
                            mRightTxtBtn1.setVisibility(View.VISIBLE);
                            mRightTxtBtn1.setText(rightItem1.title);
                            if (h5Fragment != null) {
                                mRightTxtBtn1.setTextColor(h5Fragment.getH5TitleBarEnum().getTextButtonColor());
                                // Slot 1's text colour is also written to the slot-2 text button.
                                // The second-item branch below overwrites it only when slot 2
                                // itself shows text.
                                mRightTxtBtn2.setTextColor(h5Fragment.getH5TitleBarEnum().getTextButtonColor());
                            }
                            if (!StringUtil.isEmpty(rightItem1.color)) {
                                mRightTxtBtn1.setTextColor(parseColor(rightItem1.color));
                                mRightTxtBtn2.setTextColor(parseColor(rightItem1.color));
                            }
                            rightTxtBtnItem1 = rightItem1;
                        }
                    }
                }

                if (rightItem2 != null && kMessageCenter.equalsIgnoreCase(rightItem2.tagName)) {
                    //目前仅支持一个消息按钮
                    if (isTransparentTitleBar) {
                        showRightMessageBox(mTransparentCtripMessageBox, rightItem2);
                        if (showRoundelForTransparent) {
                            mRight2RoundelForTransparent.setVisibility(View.VISIBLE);
                        }
                    } else
                        showRightMessageBox(mCtripMessageBox, rightItem2);
                    // A message-center second item also takes over the single message box and
                    // clears isFirstMessageCenter, so the box is not re-anchored below.
                    isFirstMessageCenter = false;
                } else {
                    if (isTransparentTitleBar) {
                        isRightBackButtonShowImg = showIconFontWithItem(rightItem2, mRightTransparentButton2, mRightTransparentButton2Iconfont);
                        if (isRightBackButtonShowImg) {
                            rightImgBtn2Item = rightItem2;
                        }
                        if (showRoundelForTransparent) {
                            mRight2RoundelForTransparent.setVisibility(View.VISIBLE);
                        }
                        // Forced to false on the transparent bar, which keeps the first
                        // re-anchoring rule below from firing for a transparent slot 2 button.
                        isSecondButtonShowImg = false;
                    } else {
                        isSecondButtonShowImg = showIconFontWithItem(rightItem2, mRightButton2, mRightButton2Iconfont);
                        if (isSecondButtonShowImg) {
                            rightImgBtn2Item = rightItem2;
                        } else if (!StringUtil.emptyOrNull(rightItem2.title)) {
                            mRightTxtBtn2.setVisibility(View.VISIBLE);
                            mRightTxtBtn2.setText(rightItem2.title);
                            if (h5Fragment != null) {
                                mRightTxtBtn2.setTextColor(h5Fragment.getH5TitleBarEnum().getTextButtonColor());
                            }
                            if (!StringUtil.isEmpty(rightItem2.color)) {
                                mRightTxtBtn2.setTextColor(parseColor(rightItem2.color));
                            }
                            rightTxtBtnItem2 = rightItem2;
                        }
                    }
                }

                // When slot 1 is the message box and slot 2 shows an image, the box is placed left
                // of right button 2 and centred vertically. When slot 1 showed no image but slot 2
                // did, the slot-1 text button gets that placement instead. The new LayoutParams
                // replace the view's previous params entirely.
                if (isFirstMessageCenter && isSecondButtonShowImg) {
                    layoutParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParam.addRule(RelativeLayout.LEFT_OF, R.id.common_titleview_btn_right2);
                    layoutParam.addRule(RelativeLayout.CENTER_VERTICAL);
                    if (isTransparentTitleBar)
                        mTransparentCtripMessageBox.setLayoutParams(layoutParam);
                    else
                        mCtripMessageBox.setLayoutParams(layoutParam);
                } else if (isSecondButtonShowImg && !isRightBackButtonShowImg) {
                    layoutParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParam.addRule(RelativeLayout.LEFT_OF, R.id.common_titleview_btn_right2);
                    layoutParam.addRule(RelativeLayout.CENTER_VERTICAL);
                    mRightTxtBtn1.setLayoutParams(layoutParam);
                }

                // With two items, badge i follows item i, one badge per slot.
                if (isTransparentTitleBar) {
                    for (int i = 0; i < rightItemCount; i++) {
                        showRightBadgeNum(rightItems.get(i), mTransparentBadgeNums, i);
                    }
                } else {
                    for (int i = 0; i < rightItemCount; i++) {
                        showRightBadgeNum(rightItems.get(i), mbadgeNums, i);
                    }
                }
            }
        }
    }

    /**
     * Removes more_home, more_message_center and disabled entries from the caller's list in place,
     * matching the tag names case-sensitively. It then hides right slot 2 of the active bar and
     * passes the rest, the home flag and the more item to refreshMessagebox along with that bar's
     * message box.
     */
    private void refreshLeftMoreNavbarItem(ArrayList<NavBarItem> moreMenusItems, boolean isShowHomeItem, NavBarItem sideToolBoxItem) {
        if (PatchProxy.proxy(new Object[]{moreMenusItems, new Byte(isShowHomeItem ? (byte) 1 : (byte) 0), sideToolBoxItem}, this, changeQuickRedirect, false, 4147, new Class[]{ArrayList.class, Boolean.TYPE, NavBarItem.class}).isSupported) {
            return;
        }
        if (moreMenusItems != null) {
            // Removing through the iterator is what allows in-place filtering. Calling list.remove
            // inside a for-each loop over an ArrayList would throw
            // ConcurrentModificationException.
            Iterator iterator = moreMenusItems.iterator();
            while (iterator.hasNext()) {
                NavBarItem item = (NavBarItem) iterator.next();
                if ("more_home".equals(item.tagName) || "more_message_center".equals(item.tagName) || item.isDisable) {
                    iterator.remove();
                }
            }
        }
        if (isTransparentTitleBar) {
            if (mTransparentCtripMessageBox != null) {
                hideView(mRightTransparentButton2);
                hideView(mRightTransparentButton2Iconfont);
                refreshMessagebox(mTransparentCtripMessageBox, moreMenusItems, isShowHomeItem, sideToolBoxItem);
            }
        } else {
            if (mCtripMessageBox != null) {
                hideView(mRightButton2);
                hideView(mRightButton2Iconfont);
                refreshMessagebox(mCtripMessageBox, moreMenusItems, isShowHomeItem, sideToolBoxItem);
            }
        }
    }

    private void refreshMessagebox(CtripMessageBox messageBox, ArrayList<NavBarItem> menuItems, boolean isShowHomeItem, NavBarItem sideToolBoxItem) {

    }

    /**
     * Non-mutating version of the filter in refreshLeftMoreNavbarItem. It returns a new list
     * without more_home, more_message_center or disabled items, and an empty list for null input.
     */
    public static ArrayList<NavBarItem> filterHomeAndMessageCenterMenu(ArrayList<NavBarItem> moreMenusItems) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{moreMenusItems}, null, changeQuickRedirect, true, 4141, new Class[]{ArrayList.class});
        if (result.isSupported) {
            return (ArrayList<NavBarItem>) result.result;
        }
        ArrayList<NavBarItem> arrayList = new ArrayList<>();

        if (moreMenusItems != null) {
            for (NavBarItem item : moreMenusItems) {
                if (!"more_home".equals(item.tagName) && !"more_message_center".equals(item.tagName) && !item.isDisable) {
                    arrayList.add(item);
                }
            }
        }

        return arrayList;
    }

    /**
     * The first more_home item, matched ignoring case, decides: the home entry is shown unless
     * that item is disabled. With no such item, or a null list, it is shown, and any later
     * more_home items are ignored.
     */
    public static boolean checkShowHomeNavItem(ArrayList<NavBarItem> leftMoreItems) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{leftMoreItems}, null, changeQuickRedirect, true, 4142, new Class[]{ArrayList.class});
        if (result.isSupported) {
            return (boolean) result.result;
        }
        boolean isShowHomeItem = true;
        if (leftMoreItems != null) {
            for (int i = 0; i < leftMoreItems.size(); i++) {
                NavBarItem navBarItem = leftMoreItems.get(i);
                if (navBarItem != null && "more_home".equalsIgnoreCase(navBarItem.tagName)) {
                    isShowHomeItem = !navBarItem.isDisable;
                    break;
                }
            }
        }

        return isShowHomeItem;
    }

    /**
     * Uses only the first left item. A back item keeps the standard back glyph, recoloured by
     * refreshBackBtn. Any other item gets a glyph or image on the left button, or, failing both on
     * the normal bar, a text label. A null or empty list leaves the left side unchanged.
     */
    private void refreshLeftNavbarItem(ArrayList<NavBarItem> leftItemsArray) {
        if (PatchProxy.proxy(new Object[]{leftItemsArray}, this, changeQuickRedirect, false, 4137, new Class[]{ArrayList.class}).isSupported) {
            return;
        }
        if (leftItemsArray == null || leftItemsArray.size() == 0) {
            return;
        }

        NavBarItem leftItem = leftItemsArray.get(0);
        // Bound before anything is drawn, so clickListener reports this item even when nothing
        // visible could be drawn for it.
        leftBtnItem = leftItem;
        if (kBackTagName.equalsIgnoreCase(leftItem.tagName)) {
            refreshBackBtn(leftItem);
            mLeftTitle.setText("");
        } else {

            // The normal-bar left controls are routed through clickListener only here, so only for
            // non-back items. They are wired even when the transparent bar is active.
            mCommonTitleviewBtnLeft.setOnClickListener(clickListener);
            mCommonTitleviewBtnLeftIconfont.setOnClickListener(clickListener);
            // On the transparent bar, the glyph or image result is not checked, so there is no
            // text fallback there.
            if (isTransparentTitleBar) {
                if (showRoundelForTransparent) {
                    mLeftRoundelForTransparent.setVisibility(View.VISIBLE);
                }
                showIconFontWithItem(leftItem, mCommonTransparentTitleviewBtnLeft, mCommonTransparentTitleviewBtnLeftIconfont);
            } else if (showIconFontWithItem(leftItem, mCommonTitleviewBtnLeft, mCommonTitleviewBtnLeftIconfont)) {
                // When a glyph or image is shown, the separate back arrow is hidden and any old
                // left title text is cleared.
                mLeftBtnBackArrow.setVisibility(View.GONE);
                mLeftTitle.setText("");
            } else {
                if (!TextUtils.isEmpty(leftItem.title)) {
                    mLeftTitle.setText(leftItem.title);
                    // Same highlight rule as formatIconColor: the two highlight strings give
                    // "#0086F6" on white and gray bars, other colours give dark grey, and the blue
                    // bar gives white.
                    boolean isHighlightColor = StringUtil.equals("#099dfe", leftItem.color) || StringUtil.equals("#0086F6", leftItem.color);
                    if (h5Fragment != null) {
                        if (h5Fragment.getH5TitleBarEnum() == H5TitleBarEnum.WHITE_TITLE_BAR) {
                            mLeftTitle.setTextColor(isHighlightColor ? parseColor("#0086F6") : parseColor("#333333"));
                        } else if (h5Fragment.getH5TitleBarEnum() == H5TitleBarEnum.GRAY_TITLE_BAR) {
                            mLeftTitle.setTextColor(isHighlightColor ? parseColor("#0086F6") : parseColor("#333333"));
                        } else if (h5Fragment.getH5TitleBarEnum() == H5TitleBarEnum.BLUE_TITLE_BAR) {
                            mLeftTitle.setTextColor(0xFFFFFFFF);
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

    /**
     * Finds each title-bar view in the fragment's view tree the first time and caches it in its
     * field, wiring clickListener where taps should reach the page. Later calls skip views already
     * found. Nothing happens until the fragment has a view, and the normal-bar left button and its
     * glyph are not wired here.
     */
    public void checkNavbarItems() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4127, new Class[0]).isSupported) {
            return;
        }
        if (h5Fragment != null) {
            if (h5Fragment.getView() != null) {
                if (mCtripMessageBox == null) {
                    mCtripMessageBox = (CtripMessageBox) h5Fragment.getView().findViewById(R.id.ctrip_message_box);
                    // Message boxes start invisible and appear only when a right item or the more
                    // menu needs them.
                    mCtripMessageBox.setVisibility(View.INVISIBLE);
                    mCtripMessageBox.setOnClickListener(clickListener);
                }

                if (mCTSideToolBox == null) {
                    mCTSideToolBox = (CTSideToolBox) h5Fragment.getView().findViewById(R.id.ctrip_sidetoolbox);
                    mCTSideToolBox.setVisibility(View.INVISIBLE);
                }

                if (mRightButton1 == null) {
                    mRightButton1 = (ImageView) h5Fragment.getView().findViewById(R.id.common_titleview_btn_right1);
                    mRightButton1.setVisibility(View.INVISIBLE);
                    mRightButton1.setOnClickListener(clickListener);
                }

                if (mRightButton2 == null) {
                    mRightButton2 = (ImageView) h5Fragment.getView().findViewById(R.id.common_titleview_btn_right2);
                    mRightButton2.setVisibility(View.INVISIBLE);
                    mRightButton2.setOnClickListener(clickListener);
                }

                if (mCenterImageView == null) {
                    mCenterImageView = (ImageView) h5Fragment.getView().findViewById(R.id.common_titleview_imageView);
                    mCenterImageView.setOnClickListener(clickListener);
                }

                if (mCenterGroupTab == null) {
                    mCenterGroupTab = (CtripH5GroupButton) h5Fragment.getView().findViewById(R.id.common_tab_group_button);
                    // initRadioGroup and initTitleGroup read these fields, so each must run right
                    // after its lookup.
                    initRadioGroup();
                }

                if (mCenterTitleGroupTab == null) {
                    mCenterTitleGroupTab = (CtripTitleGroupButton) h5Fragment.getView().findViewById(R.id.common_tab_title_group);
                    initTitleGroup();
                }

                if (mRightTxtBtn1 == null) {
                    mRightTxtBtn1 = (TextView) h5Fragment.getView().findViewById(R.id.common_right_navbar_textview1);
                    mRightTxtBtn1.setOnClickListener(clickListener);
                }

                if (mRightTxtBtn2 == null) {
                    mRightTxtBtn2 = (TextView) h5Fragment.getView().findViewById(R.id.common_right_navbar_textview2);
                    mRightTxtBtn2.setOnClickListener(clickListener);
                }

                if (mCommonTitleviewBtnLeft == null) {
                    mCommonTitleviewBtnLeft = (ImageView) h5Fragment.getView().findViewById(R.id.common_titleview_btn_left);
                }

                if (mCommonTitleviewBtnLeftIconfont == null) {
                    mCommonTitleviewBtnLeftIconfont = (IconFontView) h5Fragment.getView().findViewById(R.id.common_titleview_btn_left_iconfont);
                }

                if (mLeftBtnBackArrow == null) {
                    mLeftBtnBackArrow = (IconFontView) h5Fragment.getView().findViewById(R.id.left_btn_back_arrow);
                }

                if (mRightButton1Iconfont == null) {
                    mRightButton1Iconfont = (IconFontView) h5Fragment.getView().findViewById(R.id.common_titleview_btn_right1_iconfont);
                    mRightButton1Iconfont.setOnClickListener(clickListener);
                }

                if (mRightButton2Iconfont == null) {
                    mRightButton2Iconfont = (IconFontView) h5Fragment.getView().findViewById(R.id.common_titleview_btn_right2_iconfont);
                    mRightButton2Iconfont.setOnClickListener(clickListener);
                }
                //透明模式下，控件初始化
                initTransparentTitlebar();

                if (mLeftTitle == null) {
                    mLeftTitle = (TextView) h5Fragment.getView().findViewById(R.id.left_title);
                }
                // Index order matters: 0 is right slot 1 and 1 is right slot 2, as
                // showRightBadgeNum expects.
                if (mbadgeNums == null) {
                    mbadgeNums = new TextView[2];
                    mbadgeNums[0] = (TextView) h5Fragment.getView().findViewById(R.id.ibadge_img_right1);
                    mbadgeNums[1] = (TextView) h5Fragment.getView().findViewById(R.id.ibadge_img_right2);
                }
            }
        }
    }

    /**
     * Same lazy lookup for the transparent bar. Every view is searched inside
     * mTransparentTitleView, so ids shared with the normal bar resolve to the transparent copies.
     * It depends on checkNavbarItems having already checked that the fragment and its view exist.
     * The container and all three roundels are hidden on every call.
     */
    private void initTransparentTitlebar() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4126, new Class[0]).isSupported) {
            return;
        }
        if (mTransparentTitleView == null) {
            mTransparentTitleView = (ViewGroup) h5Fragment.getView().findViewById(R.id.h5container_transparent_titleview);
        }
        goneView(mTransparentTitleView);

        if (mTransparentCtripMessageBox == null) {
            mTransparentCtripMessageBox = (CtripMessageBox) mTransparentTitleView.findViewById(R.id.ctrip_message_box);
            mTransparentCtripMessageBox.setVisibility(View.INVISIBLE);
            mTransparentCtripMessageBox.setOnClickListener(clickListener);
        }

        if (mCommonTransparentTitleviewBtnLeft == null) {
            mCommonTransparentTitleviewBtnLeft = (ImageView) mTransparentTitleView.findViewById(R.id.common_titleview_btn_left);
            mCommonTransparentTitleviewBtnLeft.setOnClickListener(clickListener);
        }
        if (mCommonTransparentTitleviewBtnLeftIconfont == null) {
            mCommonTransparentTitleviewBtnLeftIconfont = (IconFontView) mTransparentTitleView.findViewById(R.id.common_titleview_btn_left_iconfont);
            mCommonTransparentTitleviewBtnLeftIconfont.setOnClickListener(clickListener);
        }
        if (mRightTransparentButton1 == null) {
            mRightTransparentButton1 = (ImageView) mTransparentTitleView.findViewById(R.id.common_titleview_btn_right1);
            mRightTransparentButton1.setOnClickListener(clickListener);
        }
        if (mRightTransparentButton2 == null) {
            mRightTransparentButton2 = (ImageView) mTransparentTitleView.findViewById(R.id.common_titleview_btn_right2);
            mRightTransparentButton2.setVisibility(View.INVISIBLE);
            mRightTransparentButton2.setOnClickListener(clickListener);
        }
        if (mRightTransparentButton1Iconfont == null) {
            mRightTransparentButton1Iconfont = (IconFontView) mTransparentTitleView.findViewById(R.id.common_titleview_btn_right1_iconfont);
            mRightTransparentButton1Iconfont.setOnClickListener(clickListener);
        }
        if (mRightTransparentButton2Iconfont == null) {
            mRightTransparentButton2Iconfont = (IconFontView) mTransparentTitleView.findViewById(R.id.common_titleview_btn_right2_iconfont);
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
        if (mTransparentBadgeNums == null) {
            mTransparentBadgeNums = new TextView[2];
            mTransparentBadgeNums[0] = (TextView) mTransparentTitleView.findViewById(R.id.ibadge_img_right1);
            mTransparentBadgeNums[1] = (TextView) mTransparentTitleView.findViewById(R.id.ibadge_img_right2);
        }
    }

    /**
     * Recolours the back glyph for the theme. White and gray bars use the highlight colour or dark
     * grey, and the blue bar uses white; a transparent-bar theme colours the transparent glyph
     * white and leaves the normal glyph's colour as it was. Returns without changes when no
     * fragment is bound.
     */
    private void refreshBackBtn(NavBarItem item) {
        if (PatchProxy.proxy(new Object[]{item}, this, changeQuickRedirect, false, 4138, new Class[]{NavBarItem.class}).isSupported) {
            return;
        }
        if (null == h5Fragment) {
            return;
        }
        boolean isHighlightColor = item != null && (StringUtil.equals("#099dfe", item.color) || StringUtil.equals("#0086F6", item.color));
        if (h5Fragment.getH5TitleBarEnum() == H5TitleBarEnum.WHITE_TITLE_BAR) {
            mCommonTitleviewBtnLeftIconfont.setTextColor(isHighlightColor ? parseColor("#0086F6") : parseColor("#333333"));
        } else if (h5Fragment.getH5TitleBarEnum() == H5TitleBarEnum.GRAY_TITLE_BAR) {
            mCommonTitleviewBtnLeftIconfont.setTextColor(isHighlightColor ? parseColor("#0086F6") : parseColor("#333333"));
        } else if (h5Fragment.getH5TitleBarEnum() == H5TitleBarEnum.TRANSPARENT_TITLE_BAR) {
            mCommonTransparentTitleviewBtnLeftIconfont.setTextColor(0xFFFFFFFF);
        } else if (h5Fragment.getH5TitleBarEnum() == H5TitleBarEnum.BLUE_TITLE_BAR) {
            mCommonTitleviewBtnLeftIconfont.setTextColor(0xFFFFFFFF);
        }

        if (item != null) {
            int parseColor = h5Fragment.getH5TitleBarEnum().getBackgroundColor();
            // An item colour equal to the bar background makes the normal glyph colour 0, fully
            // transparent, hiding it without changing layout. An empty item colour parses to 0, so
            // this also fires when the theme background itself is 0.
            if (parseColor == parseColor(item.color)) {
                mCommonTitleviewBtnLeftIconfont.setTextColor(0);
            }
        }
        // The normal glyph is always made visible here, and the transparent one only while the
        // transparent bar is active.
        mCommonTitleviewBtnLeftIconfont.setVisibility(View.VISIBLE);
        if (isTransparentTitleBar) {
            mCommonTransparentTitleviewBtnLeftIconfont.setVisibility(View.VISIBLE);
            if (showRoundelForTransparent) {
                mLeftRoundelForTransparent.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Replaces the left control with a text "close" label. It looks up the three left views if
     * they are still missing, hides the left image and glyph, and colours the label for the theme.
     * When a fragment is bound, the label's click finishes the hosting activity directly,
     * bypassing clickListener and the page.
     */
    @Override
    public void setLeftBtnToClose() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4136, new Class[0]).isSupported) {
            return;
        }
        // These lookups let the method work even when it is called before any refresh has run
        // checkNavbarItems.
        if (mLeftTitle == null) {
            if (h5Fragment != null) {
                View rootView = h5Fragment.getView();
                if (rootView != null) {
                    mLeftTitle = (TextView) rootView.findViewById(R.id.left_title);
                }
            }
        }
        if (mCommonTitleviewBtnLeft == null) {
            if (h5Fragment != null) {
                View rootView = h5Fragment.getView();
                if (rootView != null) {
                    mCommonTitleviewBtnLeft = (ImageView) rootView.findViewById(R.id.common_titleview_btn_left);
                }
            }
        }
        if (mCommonTitleviewBtnLeftIconfont == null) {
            if (h5Fragment != null) {
                View rootView = h5Fragment.getView();
                if (rootView != null) {
                    mCommonTitleviewBtnLeftIconfont = (IconFontView) rootView.findViewById(R.id.common_titleview_btn_left_iconfont);
                }
            }
        }
        mLeftTitle.setText("关闭");
        mCommonTitleviewBtnLeft.setVisibility(View.GONE);
        mCommonTitleviewBtnLeftIconfont.setVisibility(View.GONE);
        if (h5Fragment != null) {
            if (h5Fragment.getH5TitleBarEnum() == H5TitleBarEnum.WHITE_TITLE_BAR) {
                mLeftTitle.setTextColor(parseColor("#333333"));
            } else if (h5Fragment.getH5TitleBarEnum() == H5TitleBarEnum.GRAY_TITLE_BAR) {
                mLeftTitle.setTextColor(parseColor("#333333"));
            } else if (h5Fragment.getH5TitleBarEnum() == H5TitleBarEnum.BLUE_TITLE_BAR) {
                mLeftTitle.setTextColor(0xFFFFFFFF);
            }
            mLeftTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 4177, new Class[]{View.class}).isSupported) {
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
     * Sets the status bar's light mode from isDark, which defaults to false, on the UI thread.
     * Missing arguments do nothing, and no callback is sent to the page.
     */
    @JavascriptInterface
    public void setLightStatusBar(final String url) {
        if (PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 4153, new Class[]{String.class}).isSupported) {
            return;
        }
        writeLog(url);
        JSONObject commandCtripDict = new H5URLCommand(url).getArgumentsDict();
        if (commandCtripDict != null) {
            final boolean dark = commandCtripDict.optBoolean("isDark", false);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4168, new Class[0]).isSupported) {
                        return;
                    }
                    CtripStatusBarUtil.setStatusBarLightMode(h5Activity, dark);
                }
            });
        }
    }

    /**
     * Reads the status bar height on the UI thread, as reported by CtripStatusBarUtil, and returns
     * it to the page as the callback data.
     */
    @JavascriptInterface
    public void getStatusBarHeight(String url) {
        if (PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 4152, new Class[]{String.class}).isSupported) {
            return;
        }
        writeLog(url);
        final H5URLCommand cmd = new H5URLCommand(url);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4167, new Class[0]).isSupported) {
                    return;
                }
                int statusBarHeight = CtripStatusBarUtil.getStatusBarHeight(h5Activity);
                callBackToH5(cmd.getCallbackTagName(), statusBarHeight);
            }
        });
    }

    /**
     * isHidden defaults to true, so a call without it hides the bar; GONE releases its space. The
     * callback is sent immediately, before the posted change runs. It is not sent at all when the
     * arguments are missing.
     */
    @JavascriptInterface
    public void setNavBarHidden(String url) {
        if (PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 4149, new Class[]{String.class}).isSupported) {
            return;
        }
        writeLog(url);
        final H5URLCommand cmd = new H5URLCommand(url);
        JSONObject commandCtripDict = cmd.getArgumentsDict();
        if (commandCtripDict != null) {
            final boolean isHidden = commandCtripDict.optBoolean("isHidden", true);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4179, new Class[0]).isSupported) {
                        return;
                    }
                    if (isHidden) {
                        if (h5Fragment != null)
                            h5Fragment.mTitleView.setVisibility(View.GONE);
                    } else {
                        if (h5Fragment != null)
                            h5Fragment.mTitleView.setVisibility(View.VISIBLE);
                    }
                }
            });
            callBackToH5(cmd.getCallbackTagName(), null);
        }
    }

    @JavascriptInterface
    public void setToolBarHidden(String url) {
        if (PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 4148, new Class[]{String.class}).isSupported) {
            return;
        }
        writeLog(url);
    }

    /**
     * The colour defaults to "#000000", alpha to 0 and keepFullScreen to false. An unparsable
     * colour throws inside the posted task and is swallowed, leaving the status bar unchanged. No
     * callback is sent.
     */
    @JavascriptInterface
    public void setStatusBarColor(String url) {
        if (PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 4150, new Class[]{String.class}).isSupported) {
            return;
        }
        writeLog(url);
        JSONObject commandCtripDict = new H5URLCommand(url).getArgumentsDict();
        if (commandCtripDict != null) {
            final String color = commandCtripDict.optString("color", "#000000");
            final int alpha = commandCtripDict.optInt("alpha", 0);
            final boolean keepFullScreen = commandCtripDict.optBoolean("keepFullScreen", false);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4180, new Class[0]).isSupported) {
                        return;
                    }
                    try {
                        CtripStatusBarUtil.setStatusBarColor(h5Activity, Color.parseColor(color), alpha, keepFullScreen);
                    } catch (Exception e) {
                    }
                }
            });
        }
    }

    /**
     * Posts a call that makes the status bar translucent through CtripStatusBarUtil, passing 0 and
     * a null view. The page gets no callback.
     */
    @JavascriptInterface
    public void setTransparentForWindow(String url) {
        if (PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 4151, new Class[]{String.class}).isSupported) {
            return;
        }
        writeLog(url);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4181, new Class[0]).isSupported) {
                    return;
                }
                CtripStatusBarUtil.setTranslucentForImageView(h5Activity, 0, null);
            }
        });
    }

    /**
     * Requires a parsable argument dictionary, though none of its keys are read, and then asks the
     * fragment on the UI thread to remove its full-screen listener.
     */
    @JavascriptInterface
    public void removeStatusBarListeners(String url) {
        if (PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 4156, new Class[]{String.class}).isSupported) {
            return;
        }
        writeLog(url);
        JSONObject commandCtripDict = new H5URLCommand(url).getArgumentsDict();
        if (commandCtripDict != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4170, new Class[0]).isSupported) {
                        return;
                    }
                    if (h5Fragment != null) {
                        h5Fragment.removeFullScreenSetListener();
                    }
                }
            });
        }
    }

    @JavascriptInterface
    public void getCtripMessageBoxMsgStatus(String url) {
        if (PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 4154, new Class[]{String.class}).isSupported) {
            return;
        }
        writeLog(url);
        H5URLCommand cmd = new H5URLCommand(url);
        JSONObject commandCtripDict = cmd.getArgumentsDict();
        if (commandCtripDict != null) {
            int limitMsgCount = commandCtripDict.optInt("limitMsgCount", 100);
        }
    }

    private void sideToolBoxCallback(String callbackTagName, String entranceName) {
        if (PatchProxy.proxy(new Object[]{callbackTagName, entranceName}, this, changeQuickRedirect, false, 4157, new Class[]{String.class, String.class}).isSupported) {
            return;
        }
        if (!TextUtils.isEmpty(callbackTagName)) {
            JSONObject resultJsonObject = new JSONObject();
            try {
                resultJsonObject.put("entranceName", entranceName);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            callBackToH5(callbackTagName, resultJsonObject);
        }
    }

    /**
     * Acknowledges only: when the arguments parse, the callback is sent from the UI thread with no
     * data.
     */
    @JavascriptInterface
    public void showSideToolbox(String url) {
        if (PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 4155, new Class[]{String.class}).isSupported) {
            return;
        }
        writeLog(url);
        final H5URLCommand cmd = new H5URLCommand(url);
        JSONObject commandCtripDict = cmd.getArgumentsDict();
        if (commandCtripDict != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4169, new Class[0]).isSupported) {
                        return;
                    }
                    callBackToH5(cmd.getCallbackTagName(), null);
                }
            });
        }
    }

    private void showRightMessageBox(CtripMessageBox messagebox, NavBarItem item) {

    }

    /**
     * Reports a tab tap to the page as a callback named after the tab's tag name, with no data.
     */
    private void performTabButtonClick(String tagname) {
        if (PatchProxy.proxy(new Object[]{tagname}, this, changeQuickRedirect, false, 4160, new Class[]{String.class}).isSupported) {
            return;
        }
        callBackToH5(tagname, null);
    }

    /**
     * A tap on the segment that is already selected is ignored. A new one is reported to the page
     * first, and the visible selection is updated in a post to the tab view's queue, after the
     * current click handling finishes.
     */
    public void initRadioGroup() {

        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4158, new Class[0]).isSupported) {
            return;
        }
        mCenterGroupTab.setOnTabItemSelectedListener(new CtripH5GroupButton.OnTabItemSelectedListener() {
            @Override
            public void onTabItemClicked(final int position, final String tagName) {
                if (PatchProxy.proxy(new Object[]{new Integer(position), tagName}, this, changeQuickRedirect, false, 4171, new Class[]{Integer.TYPE, String.class}).isSupported) {
                    return;
                }
                if (mCenterGroupTab.getIndex() != position) {
                    performTabButtonClick(tagName);
                    mCenterGroupTab.post(new Runnable() {
                        @Override
                        public void run() {
                            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4172, new Class[0]).isSupported) {
                                return;
                            }
                            mCenterGroupTab.setSelectedButton(position);
                        }
                    });
                }
            }
        });
    }

    /**
     * Reports taps on a tab other than the selected one. Unlike the segments, this listener does
     * not set the selection itself.
     */
    public void initTitleGroup() {

        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4159, new Class[0]).isSupported) {
            return;
        }
        //单页面多标题
        mCenterTitleGroupTab
                .setOnTabItemSelectedListener(new CtripTitleGroupButton.OnTabItemSelectedListener() {
                    @Override
                    public void onTabItemClicked(final int position, final String tagName) {
                        if (PatchProxy.proxy(new Object[]{new Integer(position), tagName}, this, changeQuickRedirect, false, 4173, new Class[]{Integer.TYPE, String.class}).isSupported) {
                            return;
                        }
                        if (mCenterTitleGroupTab.getIndex() != position) {
                            performTabButtonClick(tagName);
                        }
                    }
                });
    }
}
