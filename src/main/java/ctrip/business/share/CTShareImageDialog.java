/*
 * Shows a shared image scaled to the screen width inside a full-screen transparent dialog, with a
 * close button and a five-column grid of share targets beneath it. onCreate reads the image path
 * from the arguments, onCreateView decodes the file, sizes the image view and wires the grid, and
 * onStart stretches the dialog window to the parent. The static shareTypeEnum and
 * shareResultListener are read only when the user taps, so they must hold their values by then. A
 * grid tap hands the listener to the chosen target's entry activity and starts that share, or
 * saves the image to the album. It then logs the choice through CTShare.dictionary and dismisses
 * the dialog.
 */
package ctrip.business.share;

import static ctrip.business.share.CTShare.CTShareResult.CTShareResultCancel;
import static ctrip.business.share.CTShare.CTShareResult.CTShareResultSuccess;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.share.CTShare.CTShareResultListener;
import ctrip.business.share.CTShare.CTShareType;
import ctrip.business.share.qqapi.TencentEntryActivity;
import ctrip.business.share.util.CTShareUtil;
import ctrip.business.share.util.CTUtil;
import ctrip.business.share.wbsina.WBSinaEntryActivity;
import ctrip.business.share.wxapi.WXBaseEntryActivity;
import ctrip.foundation.util.UBTLogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.io.File;

/**
 * 全屏图片分享对话框.
 *
 */
public class CTShareImageDialog extends DialogFragment {
    /**
     * Kept as a field so onConfigurationChanged can resize the grid later; it stays null until
     * onCreateView has run.
     */
    private RecyclerView recyclerGrid;
    /**
     * Read from the "ImagePath" argument; when it is null or empty no image is shown, yet share
     * taps still build a model with this path.
     */
    private String imagePath;
    /**
     * Static, so every instance shares it; here it is only passed back in the cancel callback from
     * the close button.
     */
    public static CTShareType shareTypeEnum;
    /**
     * Static and may be null: the direct calls below check it, and share taps copy it as is into
     * the entry activities.
     */
    public static CTShareResultListener shareResultListener;
    private LinearLayout recyclerLayout;
    private RelativeLayout belowImageView;
    /**
     * Column count used for the layout manager, the spacing decoration and the layout-param
     * calculation alike, so all three stay aligned when it changes.
     */
    private final int spanSize = 5;
    /**
     * Stays null when the path is empty, the file is missing or decoding fails; the image view is
     * then left unsized and empty.
     */
    private Bitmap bitmap = null;
    private CTShareRecyclerAdapter shareRecyclerAdapter;
    /**
     * Static handle passed to every PatchProxy.proxy call in this class.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        // When PatchProxy.proxy reports the call as supported, the method returns at once and
        // skips its own body; the same guard opens every method and callback below.
        if (PatchProxy.proxy(new Object[]{newConfig}, this, changeQuickRedirect, false, 41739, new Class[]{Configuration.class}).isSupported) {
            return;
        }
        super.onConfigurationChanged(newConfig);
        // Recomputes the grid's layout params on the UI thread after a change such as rotation,
        // through the same helper onCreateView uses.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 41743, new Class[0]).isSupported) {
                    return;
                }
                // Skips the resize when the view was never built or the adapter is not yet set,
                // which onCreateView does only as its last step.
                if (recyclerGrid != null && recyclerGrid.getAdapter() != null) {
                    CTShareDialog.calculateRecyclerGridLayoutParams(spanSize, recyclerGrid);
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 41736, new Class[]{Bundle.class}).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments imagePath keeps its null default.
            imagePath = getArguments().getString("ImagePath");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 41737, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class});
        if (proxyResult.isSupported) {
            return (View) proxyResult.result;
        }
        View view = inflater.inflate(R.layout.share_sdk_full_screen_image_layout, null);
        // Must run before the dialog gets its content view, which DialogFragment sets after this
        // method returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        ImageView imageView = (ImageView) view.findViewById(R.id.share_sdk_full_screen_image);
        // 加载图片到屏幕
        if (!CTUtil.emptyOrNull(imagePath)) {
            File imageFile = new File(imagePath);
            if (imageFile.exists()) {
                bitmap = BitmapFactory.decodeFile(imagePath);
                if (bitmap != null) {
                    // 图片缩放到全屏显示
                    WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
                    Display display = windowManager.getDefaultDisplay();
                    int imageViewWidth = display.getWidth();
                    // The height follows the bitmap's aspect ratio: a 1080x2160 bitmap on a
                    // 720-pixel-wide display gives scale 2.0 and a 720x1440 view.
                    float scale = (float) bitmap.getHeight() / (float) bitmap.getWidth();
                    int imageViewHeight = (int) (imageViewWidth * scale);
                    // The cast holds only while the image view's parent in the layout is a
                    // RelativeLayout.
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                    layoutParams.width = imageViewWidth;
                    layoutParams.height = imageViewHeight;
                    imageView.setLayoutParams(layoutParams);
                    imageView.setImageBitmap(bitmap);
                }
            }
        }

        recyclerLayout = (LinearLayout) view.findViewById(R.id.share_sdk_recyclerView_layout);
        belowImageView = (RelativeLayout) view.findViewById(R.id.share_sdk_below_image_view);

        // The panel's height is 0 until its first layout pass, so the copy to belowImageView is
        // posted to run after that pass.
        recyclerLayout.post(new Runnable() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 41740, new Class[0]).isSupported) {
                    return;
                }
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) belowImageView.getLayoutParams();
                layoutParams.height = recyclerLayout.getHeight();
                belowImageView.setLayoutParams(layoutParams);
                belowImageView.requestLayout();
            }
        });

        View closeImageView = view.findViewById(R.id.share_sdk_image_close);
        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 41741, new Class[]{View.class}).isSupported) {
                    return;
                }
                // Closing counts as a cancel: it is logged, the listener gets CTShareResultCancel
                // with the static shareTypeEnum, then the dialog closes.
                CTShare.dictionary.put("shareType", CTShare.CTShareType.CTShareTypeCancel.getName());
                UBTLogUtil.logTrace("c_buildpic_operation_click", CTShare.dictionary);
                if (shareResultListener != null) {
                    shareResultListener.onShareResultBlock(CTShareResultCancel, shareTypeEnum, getString(R.string.share_sdk_cancel));
                }
                CTShareImageDialog.this.dismiss();
            }
        });
        recyclerGrid = (RecyclerView) view.findViewById(R.id.share_sdk_image_recycler);
        // Layout params are set before the layout manager and adapter; the same call reruns on
        // configuration changes.
        CTShareDialog.calculateRecyclerGridLayoutParams(spanSize, recyclerGrid);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), spanSize, GridLayoutManager.VERTICAL, false);
        this.recyclerGrid.setLayoutManager(gridLayoutManager);
        CTShareGridSpacingItemDecoration gridSpacingItemDecoration = new CTShareGridSpacingItemDecoration(spanSize, true);
        this.recyclerGrid.addItemDecoration(gridSpacingItemDecoration);
        recyclerGrid.setHasFixedSize(true);
        shareRecyclerAdapter = new CTShareRecyclerAdapter(getActivity(), 4111, 2, null, true, null);
        shareRecyclerAdapter.setOnItemClickListener(new CTShareRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view) {
                if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 41742, new Class[]{View.class}).isSupported) {
                    return;
                }
                // Only the image path carries content; the three other model values are empty
                // strings.
                CTShareModel shareModel = new CTShareModel("", "", "", imagePath);
                CTShareType shareType;
                // The tapped item's share type is read from its tag; a missing tag becomes
                // CTShareTypeNone, which matches no case, so only the log and the dismissal run.
                if (view.getTag(R.id.share_type) != null) {
                    shareType = (CTShareType) view.getTag(R.id.share_type);
                } else {
                    shareType = CTShareType.CTShareTypeNone;
                }

                switch (shareType) {
                    case CTShareTypeQQ:
                        CTShare.dictionary.put("shareType", CTShareType.CTShareTypeQQ.getName());
                        // The listener and type are stored on the entry activity before the share
                        // starts, so that activity holds the same listener when the share's result
                        // comes back.
                        TencentEntryActivity.shareTypeEnum = shareType;
                        TencentEntryActivity.shareResultListener = shareResultListener;
                        CTShareUtil.getInstance().shareToQQ(shareModel);
                        break;
                    case CTShareTypeWeixinFriend:// 分享到微信朋友
                    case CTShareTypeWeixinCircle:// 分享到微信朋友圈
                        // Both targets share one branch: the type only picks the logged name and
                        // the boolean that selects the circle variant.
                        if (shareType == CTShareType.CTShareTypeWeixinFriend) {
                            CTShare.dictionary.put("shareType", CTShareType.CTShareTypeWeixinFriend.getName());
                        } else {
                            CTShare.dictionary.put("shareType", CTShareType.CTShareTypeWeixinCircle.getName());
                        }
                        WXBaseEntryActivity.shareTypeEnum = shareType;
                        WXBaseEntryActivity.shareResultListener = shareResultListener;
                        // The toast flag comes from the freshly built model, not from any caller
                        // setting.
                        WXBaseEntryActivity.isShowResultToast = shareModel.isShowResultToast();
                        CTShareUtil.getInstance().shareToWeiXin(shareModel, shareType == CTShareType.CTShareTypeWeixinCircle);
                        break;
                    case CTShareTypeSinaWeibo:
                        CTShare.dictionary.put("shareType", shareType.getName());
                        WBSinaEntryActivity.shareResultListener = shareResultListener;
                        CTShareUtil.getInstance().shareToSinaWB(shareModel, shareType);
                        break;
                    case CTShareTypeBuildPic:// 保存到相册
                        CTShare.dictionary.put("shareType", "CTShareTypeSavePic");
                        // The album file name is "Share" plus the current milliseconds, so
                        // repeated saves get distinct names.
                        boolean result = CTUtil.saveImageToSysAlbum(getActivity(), "Share" + System.currentTimeMillis(), imagePath);
                        // On success the user sees a toast and the listener gets
                        // CTShareResultSuccess; on failure only a toast is shown and the listener
                        // is not called.
                        if (result) {
                            CTUtil.showToast(getActivity(), "已保存至相册");
                            if (shareResultListener != null) {
                                shareResultListener.onShareResultBlock(CTShareResultSuccess, shareType, "已保存到相册");
                            }
                        } else {
                            CTUtil.showToast(getActivity(), "保存失败");
                        }
                        break;
                }
                // Logging and dismissal run after every branch, whatever the share or save
                // outcome.
                UBTLogUtil.logTrace("c_buildpic_operation_click", CTShare.dictionary);
                CTShareImageDialog.this.dismiss();
            }
        });
        recyclerGrid.setAdapter(shareRecyclerAdapter);
        return view;
    }

    @Override
    public void onStart() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 41738, new Class[0]).isSupported) {
            return;
        }
        super.onStart();
        // Runs after super.onStart so the dialog window exists; a transparent background and
        // MATCH_PARENT size make the dialog cover the screen.
        Window dialogWindow = getDialog().getWindow();
        dialogWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.share_sdk_transparent)));
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
        lp.height = WindowManager.LayoutParams.MATCH_PARENT; // 高度
        dialogWindow.setAttributes(lp);
    }

}
