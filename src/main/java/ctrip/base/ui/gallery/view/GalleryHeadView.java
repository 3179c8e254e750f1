/*
 * Builds the gallery's top bar by inflating a layout that holds a close icon, an operations bar
 * and a user-info block, then passes data and listeners on to those children. init runs from every
 * constructor and needs a context that CTVideoPlayerUtil.scanForActivity resolves to an Activity;
 * otherwise nothing is inflated and the child fields stay null. setHeadInfoData is the per-image
 * entry point: it shows the operations bar, hands it the option and item, pushes the item's user
 * information and decides whether the close icon appears. Close-icon taps reach the
 * OnGalleryHeadListener, while operation and user-info taps go straight to the child views' own
 * listeners.
 */
package ctrip.base.ui.gallery.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ctrip.android.basebusiness.iconfont.IconFontView;
import ctrip.android.commoncomponent.R;
import ctrip.base.ui.gallery.GalleryView;
import ctrip.base.ui.gallery.ImageItem;
import ctrip.base.ui.videoplayer.player.util.CTVideoPlayerUtil;
import ctrip.base.ui.videoplayer.widget.gallery.GalleryHeadUserInfoView;

/**
 * 图片查看HeadView，包含：
 * 1.关闭按钮
 * 2.操作按钮
 * 3.用户信息
 */
public class GalleryHeadView extends FrameLayout implements View.OnClickListener {

    private IconFontView closeBtn;
    private GalleryHeadOperationView headOperationView;
    private GalleryHeadUserInfoView userInfoHeadView;
    private OnGalleryHeadListener onGalleryHeadListener;

    public GalleryHeadView(@NonNull Context context) {
        super(context);
        init();
    }

    public GalleryHeadView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GalleryHeadView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        Activity activity = CTVideoPlayerUtil.scanForActivity(getContext());
        if (activity == null) {
            return;
        }
        View view = LayoutInflater.from(activity)
                .inflate(R.layout.common_view_gallery_head_view, this, true);

        headOperationView = view.findViewById(R.id.gallery_image_head_operation_view);
        closeBtn = view.findViewById(R.id.gallery_image_close_icon);
        userInfoHeadView = (GalleryHeadUserInfoView) findViewById(R.id.gallery_image_userinfo_head_view);

        closeBtn.setOnClickListener(this);
        // Stays hidden until setHeadInfoData finds option.isShowLeftBackButton set.
        closeBtn.setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        // Only the close icon registers this view as its click listener; with no listener set, the
        // tap is dropped.
        if (v == closeBtn && onGalleryHeadListener != null) {
            onGalleryHeadListener.onCloseBtnClick();
        }
    }

    /**
     * 长按后响应弹窗
     */
    public boolean onLongClickDialog(Bitmap bitmap) {
        // The operations bar receives the bitmap, builds the long-press menu and decides the
        // returned value.
        return headOperationView.onLongClickDialog(bitmap);
    }

    public void setHeadInfoData(GalleryView.GalleryOption option, ImageItem item) {
        headOperationView.setVisibility(VISIBLE);
        headOperationView.setButtonsData(option, item);
        userInfoHeadView.setHeadInfoData(item.userInformation);

        // Evaluated again for every image, so the close icon follows the option passed with each
        // call.
        closeBtn.setVisibility(option.isShowLeftBackButton ? VISIBLE : GONE);
    }

    /**
     * 设置用户信息layout的显示与隐藏
     */
    public void setHeadUserInfoLayoutVisibility(boolean isVisible) {
        // INVISIBLE rather than GONE keeps the block's layout space reserved while it is hidden.
        userInfoHeadView.setVisibility(isVisible ? VISIBLE : INVISIBLE);
    }

    /**
     * 设置操作栏点击事件
     */
    public void setOnClickHeadOperationListener(GalleryHeadOperationView.OnClickHeadOperationListener listener) {
        headOperationView.setOnClickHeadOperationListener(listener);
    }

    /**
     * 设置UserInfo模块点击事件
     */
    public void setOnClickUserHeadInfoListener(GalleryHeadUserInfoView.OnClickHeadUserInfoListener listener) {
        userInfoHeadView.setOnClickHeadInfoListener(listener);
    }

    /**
     * 设置HeadView事件响应的接口
     */
    public void setOnGalleryHeadListener(OnGalleryHeadListener listener) {
        onGalleryHeadListener = listener;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    public interface OnGalleryHeadListener {
        public void onCloseBtnClick();
    }

    /**
     * Measures the text's width in pixels with the TextView's own paint and truncates it to int;
     * null text or a null view yields 0.
     */
    private static int getTextViewLength(TextView textView, String text) {
        if (text == null || textView == null) {
            return 0;
        }
        TextPaint paint = textView.getPaint();
        // 得到使用该paint写上text的时候,像素为多少
        return (int) paint.measureText(text);
    }


}
