/*
 * Shows a full-screen popup built from a SceneRestoreResponse that is passed in the fragment's
 * bundle. onAttach and onDetach set and clear the SceneRestoreManager display flag around the
 * fragment's life. onActivityCreated looks up the views and then calls bindData, which picks one
 * of four layouts from data.type: a product card, a poster, a newer activity card, or an immediate
 * page jump; any other type closes the fragment. Clicks go through onClick to handleJump, which
 * opens a link and closes the popup, or to the feedback dialog. Shows, clicks and image failures
 * are logged with the manager's event and restore numbers. Most methods first offer the call to
 * Robust's PatchProxy under their own numeric id and return early when a patch handles it.
 */
package com.elvalio.atom.uc.scenerestore;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.elvalio.atom.home.base.IPresenter;
import com.elvalio.atom.uc.R;
import com.elvalio.atom.uc.base.UCBaseFragment;
import com.elvalio.atom.uc.manager.LogEngine;
import com.elvalio.atom.uc.manager.restore.SceneRestoreManager;
import com.elvalio.atom.uc.manager.restore.SceneRestoreResponse;
import com.elvalio.atom.uc.manager.restore.SceneRestoreResponseDataButton;
import com.elvalio.atom.uc.manager.restore.SceneRestoreResponseDataImage;
import com.elvalio.atom.uc.utils.CFImage;
import com.elvalio.base.util.ViewHelper;
import com.elvalio.base.widget.UCAlertDialog;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.imageloader.DisplayImageOptions;
import ctrip.business.imageloader.RoundParams;
import ctrip.business.imageloader.listener.DrawableLoadListener;
import ctrip.foundation.crouter.CTRouter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import app.device.DeviceInfoHolder;
import com.elvalio.atom.uc.page.login.FastLoginPresenter;

public class SceneRestoreFragment extends UCBaseFragment  {
    /**
     * Robust patch hook read by this class's own PatchProxy.proxy calls; while no patch handles a
     * method, proxy reports isSupported false and the original body runs.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Bundle key under which onActivityCreated reads the serialized SceneRestoreResponse; the
     * caller must store it under exactly this key.
     */
    private static final String SCENE_RESTORE_INFO = "scene_restore_info";

    /**
     * Values of data.type that bindData recognises; a null or any other type makes bindData close
     * the fragment.
     */
    private static final String ACTIVITY_POPUP = "ACTIVITY_POPUP";
    private static final String DETAIL_INFO_POPUP = "DETAIL_INFO_POPUP";
    private static final String PAGE_JUMP = "PAGE_JUMP";
    private static final String ACTIVITY_POPUP_NEW = "ACTIVITY_POPUP_NEW";

    private static final String NONE = "NONE";
    /**
     * Type tags sent with click events to tell apart the product detail button, the more row and
     * the poster button.
     */
    private static final String TYPE_DETAIL_PRODUCT = "detail_product";
    private static final String TYPE_DETAIL_MORE = "detail_more";
    private static final String TYPE_ACTIVITY = "activity";

    /**
     * Corner radius and border width of the frame drawn around the product image, converted from
     * dp to pixels once, when the class loads.
     */
    private static final float IMAGE_BORDER_RADIUS = ViewHelper.dip2px(6.0f);
    private static final float IMAGE_BORDER_WIDTH = ViewHelper.dip2px(0.5f);

    // Scale factor from the 750px design width to the actual screen width
    private static final float RATIO = DeviceInfoHolder.getDeviceInfo().screenWidth * 1.0f / 750.0f;

    /**
     * Root overlay: tapping it closes the popup, and its background is the dim colour or, while a
     * poster is loading, transparent.
     */
    private RelativeLayout mContainer;
    private TextView mTitle;
    private TextView mDetailBtn;
    private TextView mFeedbackText;

    private ImageView mProduct;

    private RelativeLayout mProductContainer;
    private ImageView mPoster;
    private TextView mInfo;
    private RelativeLayout mPosterContainer;
    private View mPosterBtn;
    private ImageView mClose;

    /**
     * Hidden by both card layouts in bindData and shown again only by the product image's
     * load-complete callback, so it never appears behind a missing image.
     */
    private ImageView mProductBg;

    private LinearLayout mMoreContainer;
    private LinearLayout mFeedbackContainer;

    /**
     * Response read from the bundle and kept so that onClick and the dialog callbacks can reach
     * the jump URLs and the type later; while it or its data is null, taps do nothing.
     */
    private SceneRestoreResponse mData;

    /**
     * Returning false keeps the base fragment from applying its automatic immersive status bar to
     * this popup.
     */
    @Override
    public boolean isAutoImmersiveStatusBar() {
        return false;
    }

    /**
     * Calls createFastLoginPresenter, ignores its result and returns null, so the fragment runs
     * without a presenter unless a patch supplies one.
     */
    @Override
    public IPresenter createPresenter() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3290, new Class[0]);
        if (result.isSupported) {
            return (IPresenter) result.result;
        }
        createFastLoginPresenter();
        return null;
    }

    public FastLoginPresenter createFastLoginPresenter() {
        return null;
    }

    /**
     * Inflates the layout without a parent; the fragment machinery attaches the returned root view
     * itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect,
                false, 3276, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class});
        if (result.isSupported) {
            return (View) result.result;
        }
        return inflater.inflate(R.layout.atom_uc_scene_restore_layout, null);
    }

    /**
     * Marks the popup as displayed in the manager before any view exists; onDetach clears the
     * flag, so it covers the whole time the fragment is attached.
     */
    @Override
    public void onAttach(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false,
                3275, new Class[]{Context.class}).isSupported) {
            return;
        }
        super.onAttach(context);
        SceneRestoreManager.getInstance().setDisplay(true);
    }

    /**
     * Clears the display flag before calling super, so the manager no longer reports the popup as
     * displayed by the time base detach work runs.
     */
    @Override
    public void onDetach() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3278, new Class[0]).isSupported) {
            return;
        }
        SceneRestoreManager.getInstance().setDisplay(false);
        super.onDetach();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false,
                3277, new Class[]{Bundle.class}).isSupported) {
            return;
        }
        super.onActivityCreated(savedInstanceState);

        // initView must run before bindData, because bindData writes to the view fields that
        // initView fills.
        initView();

        // If the key is absent, getSerializable returns null and bindData closes the fragment at
        // once.
        mData = (SceneRestoreResponse) myBundle.getSerializable(SCENE_RESTORE_INFO);
        bindData(mData);
    }

    /**
     * Both the more row and the poster button open moreJumpUrl and differ only in their logged
     * tag; the detail button opens imgJumpUrl. When the matching URL is empty, the tap neither
     * jumps nor logs.
     */
    @Override
    public void onClick(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 3279, new Class[]{View.class}).isSupported) {
            return;
        }
        if (mData != null && mData.data != null) {
            int id = view.getId();
            if (id == R.id.scene_restore_more || id == R.id.scene_restore_poster_button) {
                if (!TextUtils.isEmpty(mData.data.moreJumpUrl)) {
                    sendEventLog("Scene_Restore_Click", id == R.id.scene_restore_more ? TYPE_DETAIL_MORE : TYPE_ACTIVITY);
                    handleJump(mData.data.moreJumpUrl);
                }
            } else if (id == R.id.scene_restore_detail) {
                if (!TextUtils.isEmpty(mData.data.imgJumpUrl)) {
                    sendEventLog("Scene_Restore_Click", TYPE_DETAIL_PRODUCT);
                    handleJump(mData.data.imgJumpUrl);
                }
            } else if (id == R.id.scene_restore_container) {
                // Tapping the dim backdrop logs a close with an empty type and dismisses the
                // popup.
                sendEventLog("Scene_Restore_Close", "");
                onBackPressed();
            } else if (id == R.id.scene_restore_feedback) {
                // The report event is logged right after the dialog is shown, before the user
                // picks either button.
                showFeedbackDialog();
                sendEventLog("Scene_Report_Click", mData.data.type);
            }
        }
    }

    /**
     * Uses getView(), so it can only run once onCreateView has returned a view; onActivityCreated
     * meets that order.
     */
    private void initView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3280, new Class[0]).isSupported) {
            return;
        }
        mContainer = getView().findViewById(R.id.scene_restore_container);
        mTitle = getView().findViewById(R.id.scene_restore_product_title);
        mDetailBtn = getView().findViewById(R.id.scene_restore_detail);
        mFeedbackText = getView().findViewById(R.id.scene_restore_feedback_text);
        mInfo = getView().findViewById(R.id.scene_restore_title);
        mPosterBtn = getView().findViewById(R.id.scene_restore_poster_button);
        mProduct = getView().findViewById(R.id.scene_restore_product);
        mProductBg = getView().findViewById(R.id.scene_restore_product_bg);
        mPoster = getView().findViewById(R.id.scene_restore_poster_image);
        mClose = getView().findViewById(R.id.scene_restore_close);

        mProductContainer = getView().findViewById(R.id.scene_restore_product_container);
        mMoreContainer = getView().findViewById(R.id.scene_restore_more);
        mFeedbackContainer = getView().findViewById(R.id.scene_restore_feedback);

        mPosterContainer = getView().findViewById(R.id.scene_restore_poster_container);

        // Registering the product container and the poster as clickable lets them consume their
        // own taps, so those taps never reach mContainer and cannot close the popup; onClick has
        // no branch for their ids.
        mContainer.setOnClickListener(this);
        mProductContainer.setOnClickListener(this);
        mDetailBtn.setOnClickListener(this);
        mPosterBtn.setOnClickListener(this);
        mMoreContainer.setOnClickListener(this);
        mFeedbackContainer.setOnClickListener(this);
        mPoster.setOnClickListener(this);
    }

    /**
     * Chooses the layout from data.type and fills it; a null response, null data or an unknown
     * type closes the fragment instead of showing anything.
     */
    public void bindData(SceneRestoreResponse data) {
        if (PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false,
                3281, new Class[]{SceneRestoreResponse.class}).isSupported) {
            return;
        }
        if (data != null && data.data != null) {
            // Every recognised type starts from the dim backdrop; the poster branch swaps it for
            // transparent until its image loads.
            mContainer.setBackground(getContext().getResources().getDrawable(R.color.atom_uc_color_66000000));
            mContainer.setVisibility(View.VISIBLE);
            // Product card: close icon shown, poster hidden, and the title and feedback text
            // filled with the product wording.
            if (DETAIL_INFO_POPUP.equals(data.data.type)) {
                mPosterContainer.setVisibility(View.GONE);
                mProductContainer.setVisibility(View.VISIBLE);

                mClose.setVisibility(View.VISIBLE);

                mProductBg.setVisibility(View.GONE);

                mInfo.setText(getContext().getResources().getString(R.string.atom_uc_scene_restore_title, getContext().getResources().getString(R.string.atom_uc_scene_restore_product)));
                mFeedbackText.setText(getContext().getResources().getString(R.string.atom_uc_scene_restore_feedback, getContext().getResources().getString(R.string.atom_uc_scene_restore_product)));
                // An empty title leaves the layout's own text, and an empty imgUrl skips loading,
                // so the product view keeps whatever the layout shows.
                if (!TextUtils.isEmpty(data.data.title)) {
                    mTitle.setText(data.data.title);
                }

                if (!TextUtils.isEmpty(data.data.imgUrl)) {
                    loadProductImage(data.data.imgUrl);
                }

                mDetailBtn.setText(getContext().getResources().getString(R.string.atom_uc_scene_restore_btn));

                sendEventLog("Scene_Restore_Show", DETAIL_INFO_POPUP);
            } else if (ACTIVITY_POPUP.equals(data.data.type)) {
                if (!TextUtils.isEmpty(data.data.imgUrl)) {
                    // Kept transparent while the poster loads; loadPosterImage restores the dim
                    // backdrop and logs the show only once the image has arrived.
                    mContainer.setBackground(getContext().getResources().getDrawable(R.color.transparent));
                    mContainer.setVisibility(View.VISIBLE);
                    mProductContainer.setVisibility(View.GONE);
                    mClose.setVisibility(View.GONE);
                    mPosterContainer.setVisibility(View.VISIBLE);
                    // Without size data the poster and its button keep their layout sizes.
                    if (data.data.imgSize != null) {
                        resizePoster(data.data.imgSize);
                    }
                    if (data.data.buttonPattern != null) {
                        resizePosterButton(data.data.buttonPattern);
                    }
                    loadPosterImage(data.data.imgUrl);
                }
            } else if (ACTIVITY_POPUP_NEW.equals(data.data.type)) {
                mPosterContainer.setVisibility(View.GONE);
                mProductContainer.setVisibility(View.VISIBLE);
                mClose.setVisibility(View.VISIBLE);
                mProductBg.setVisibility(View.GONE);
                mMoreContainer.setVisibility(View.GONE);
                mInfo.setText(getContext().getResources().getString(R.string.atom_uc_scene_restore_title, getContext().getResources().getString(R.string.atom_uc_scene_restore_activity)));
                mFeedbackText.setText(getContext().getResources().getString(R.string.atom_uc_scene_restore_feedback, getContext().getResources().getString(R.string.atom_uc_scene_restore_activity)));
                if (!TextUtils.isEmpty(data.data.title)) {
                    mTitle.setText(data.data.title);
                }

                if (!TextUtils.isEmpty(data.data.imgUrl)) {
                    loadProductImage(data.data.imgUrl);
                }
                if (!TextUtils.isEmpty(data.data.buttonDesc)) {
                    mDetailBtn.setText(data.data.buttonDesc);
                }
                sendEventLog("Scene_Restore_Show", ACTIVITY_POPUP_NEW);
            } else if (PAGE_JUMP.equals(data.data.type)) {
                if (!TextUtils.isEmpty(data.data.tarLink)) {
                    handleJump(data.data.tarLink);
                }
                sendEventLog("Scene_Restore_Show", PAGE_JUMP);
            } else {
                onBackPressed();
            }
        } else {
            onBackPressed();
        }
    }

    private void handleJump(String link) {
        if (PatchProxy.proxy(new Object[]{link}, this, changeQuickRedirect, false,
                3286, new Class[]{String.class}).isSupported) {
            return;
        }
        // Only the restore number value goes through URLEncoder.encode before it is appended.
        String restoreNo = String.valueOf(SceneRestoreManager.getInstance().getRestoreNo());
        // UTF-8 is a charset every Java platform must support, so this catch is not reached in
        // practice; the popup is closed either way.
        try {
            CTRouter.openUri(getContext(), link + "&restoreNo=" + URLEncoder.encode(restoreNo, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Closes the popup after every jump attempt, so the user lands on the opened page rather
        // than returning to the overlay.
        onBackPressed();
    }

    /**
     * Sizes arrive in 750-px design units and are scaled by RATIO; on a 1080-px-wide screen RATIO
     * is 1.44, so width 600 and high 800 become 864 by 1152 px. A non-numeric string makes
     * Integer.parseInt throw.
     */
    private void resizePoster(SceneRestoreResponseDataImage imgSize) {
        if (PatchProxy.proxy(new Object[]{imgSize}, this, changeQuickRedirect, false,
                3282, new Class[]{SceneRestoreResponseDataImage.class}).isSupported) {
            return;
        }
        if (!TextUtils.isEmpty(imgSize.high) && !TextUtils.isEmpty(imgSize.width)
        ) {
            float width = RATIO * Integer.parseInt(imgSize.width);
            float high = RATIO * Integer.parseInt(imgSize.high);

            // A zero or negative dimension leaves the poster at its layout size; the fields are
            // changed in place and take effect on the next layout pass.
            if (width > 0 && high > 0) {
                mPoster.getLayoutParams().width = (int) width;
                mPoster.getLayoutParams().height = (int) high;
            }
        }
    }

    /**
     * Needs all three values non-empty and positive after scaling, or the button is left alone;
     * with RATIO 1.44, width 300, high 80 and highSpace 900 give 432 by 115 px with a 1296-px top
     * margin.
     */
    private void resizePosterButton(SceneRestoreResponseDataButton buttonPattern) {
        if (PatchProxy.proxy(new Object[]{buttonPattern}, this, changeQuickRedirect, false,
                3283, new Class[]{SceneRestoreResponseDataButton.class}).isSupported) {
            return;
        }
        if (!TextUtils.isEmpty(buttonPattern.buttonHigh) && !TextUtils.isEmpty(buttonPattern.buttonWidth)
                && !TextUtils.isEmpty(buttonPattern.highSpace)
        ) {
            float width = RATIO * Integer.parseInt(buttonPattern.buttonWidth);
            float high = RATIO * Integer.parseInt(buttonPattern.buttonHigh);
            float space = RATIO * Integer.parseInt(buttonPattern.highSpace);

            if (width > 0 && high > 0 && space > 0) {
                // The cast requires the poster button's parent to be a RelativeLayout.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mPosterBtn.getLayoutParams();
                params.topMargin = (int) space;
                params.width = (int) width;
                params.height = (int) high;

                mPosterBtn.setLayoutParams(params);
            }
        }
    }

    /**
     * Shows the default product image while loading and after a failure, framed with the rounded
     * grey border. Failures are tagged DETAIL_INFO_POPUP for both card types that call this.
     */
    private void loadProductImage(String url) {
        if (PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false,
                3284, new Class[]{String.class}).isSupported) {
            return;
        }
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.atom_uc_scene_restore_product_default_image)
                .showImageOnFail(R.drawable.atom_uc_scene_restore_product_default_image)
                .setRoundParams(new RoundParams(IMAGE_BORDER_RADIUS, IMAGE_BORDER_WIDTH, getContext().getResources().getColor(R.color.atom_uc_color_BDBDBD)))
                .build();

        CFImage.displayImage(url, mProduct, options, new DrawableLoadListener() {
            // The anonymous listener's own Robust hook; proxy calls inside the listener read this
            // field rather than the fragment's.
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onLoadingStarted(String imageUri, ImageView view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, ImageView view, Throwable error) {
                if (PatchProxy.proxy(new Object[]{imageUri, view, error}, this, changeQuickRedirect, false,
                        3291, new Class[]{String.class, ImageView.class, Throwable.class}).isSupported) {
                    return;
                }
                sendImageEventLog("Scene_Restore_ImageFail", DETAIL_INFO_POPUP, url);
            }

            @Override
            public void onLoadingComplete(String imageUri, ImageView view, Drawable loadedImage) {
                if (PatchProxy.proxy(new Object[]{imageUri, view, loadedImage}, this, changeQuickRedirect, false,
                        3292, new Class[]{String.class, ImageView.class, Drawable.class}).isSupported) {
                    return;
                }
                // Reveals the background behind the product only after a successful load; the null
                // check covers a callback that arrives before initView has filled the field.
                if (mProductBg != null) {
                    mProductBg.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Loads the poster with default options and no placeholder. A failure logs the URL and closes
     * the popup, since a transparent overlay with no image would show nothing.
     */
    private void loadPosterImage(String url) {
        if (PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false,
                3285, new Class[]{String.class}).isSupported) {
            return;
        }
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .build();

        CFImage.displayImage(url, mPoster, options, new DrawableLoadListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onLoadingStarted(String imageUri, ImageView view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, ImageView view, Throwable error) {
                if (PatchProxy.proxy(new Object[]{imageUri, view, error}, this, changeQuickRedirect, false,
                        3293, new Class[]{String.class, ImageView.class, Throwable.class}).isSupported) {
                    return;
                }
                sendImageEventLog("Scene_Restore_ImageFail", ACTIVITY_POPUP, url);
                onBackPressed();
            }

            @Override
            public void onLoadingComplete(String imageUri, ImageView view, Drawable loadedImage) {
                if (PatchProxy.proxy(new Object[]{imageUri, view, loadedImage}, this, changeQuickRedirect, false,
                        3294, new Class[]{String.class, ImageView.class, Drawable.class}).isSupported) {
                    return;
                }

                // Restores the dim backdrop that bindData replaced with transparent, and counts
                // the poster popup as shown only now.
                mContainer.setBackground(getContext().getResources().getDrawable(R.color.atom_uc_color_66000000));
                sendEventLog("Scene_Restore_Show", ACTIVITY_POPUP);
            }
        });
    }

    /**
     * The dialog cannot be dismissed by back or outside taps, so one of its two buttons must be
     * pressed. Confirm closes the popup and then logs; cancel only logs and leaves the popup open.
     */
    private void showFeedbackDialog() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3287, new Class[0]).isSupported) {
            return;
        }
        new UCAlertDialog.Builder()
                .setTitle(getContext().getResources().getString(R.string.atom_uc_scene_restore_feedback_title))
                .setConfirmListener("确定", new UCAlertDialog.OnClickListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onClick() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3296, new Class[0]).isSupported) {
                            return;
                        }
                        onBackPressed();
                        if (mData != null && mData.data != null) {
                            sendEventLog("Scene_Report_Confirm", mData.data.type);
                        }
                    }
                })
                .setCancelListener("取消", new UCAlertDialog.OnClickListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onClick() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3295, new Class[0]).isSupported) {
                            return;
                        }
                        if (mData != null && mData.data != null) {
                            sendEventLog("Scene_Report_Cancel", mData.data.type);
                        }
                    }
                })
                .setCancelable(false)
                .show(getContext());
    }

    /**
     * Reads the event and restore numbers from the manager at the moment of the call and sends
     * them with the type on the finapp_restore channel; the close event passes an empty type.
     */
    private void sendEventLog(String eventCode, String type) {
        if (PatchProxy.proxy(new Object[]{eventCode, type}, this, changeQuickRedirect, false,
                3288, new Class[]{String.class, String.class}).isSupported) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("eventNo", SceneRestoreManager.getInstance().getEventNo());
        jsonObject.put("restoreNo", SceneRestoreManager.getInstance().getRestoreNo());
        jsonObject.put("type", type);
        LogEngine.getInstance().logCustom(eventCode, jsonObject, "finapp_restore");
    }

    /**
     * Same payload as sendEventLog plus the image URL, so that failed loads can be traced to the
     * exact image.
     */
    private void sendImageEventLog(String eventCode, String type, String url) {
        if (PatchProxy.proxy(new Object[]{eventCode, type, url}, this, changeQuickRedirect, false,
                3289, new Class[]{String.class, String.class, String.class}).isSupported) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("eventNo", SceneRestoreManager.getInstance().getEventNo());
        jsonObject.put("restoreNo", SceneRestoreManager.getInstance().getRestoreNo());
        jsonObject.put("type", type);
        jsonObject.put("url", url);
        LogEngine.getInstance().logCustom(eventCode, jsonObject, "finapp_restore");
    }
}
