/*
 * Bottom strip for a gallery that shows IP info text and can reveal an extra blank spacer. init
 * inflates the layout into this FrameLayout and keeps the text view. setIPInfo writes to that text
 * view, and showBottomBlankHeight makes the spacer visible.
 */
package ctrip.base.ui.videoplayer.widget.gallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.ctvideoplayer.R;
import ctrip.base.ui.videoplayer.util.CTVideoPlayerTextStyleUtil;

/**
 * 图集底部的IP信息视图
 */
public class GalleryBottomIPView extends FrameLayout {
    public static ChangeQuickRedirect changeQuickRedirect;
    private TextView mIPInfoTv;

    public GalleryBottomIPView(@NonNull Context context) {
        super(context);
        init();
    }

    public GalleryBottomIPView(@NonNull Context context,
                               @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GalleryBottomIPView(@NonNull Context context,
                               @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36721, new Class[0]).isSupported) {
            return;
        }
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        // Attaching to this view lets findViewById on this FrameLayout reach the inflated
        // children.
        layoutInflater.inflate(R.layout.common_view_gallery_bottom_ip_view, this, true);
        mIPInfoTv = (TextView) findViewById(R.id.gallery_image_bottom_ip_tv);
        CTVideoPlayerTextStyleUtil.setTextAppearance(mIPInfoTv, null);
    }

    public void setIPInfo(String content) {
        if (PatchProxy.proxy(new Object[]{content}, this, changeQuickRedirect, false, 36723, new Class[]{String.class}).isSupported) {
            return;
        }
        // Each call replaces the text; a null content leaves the TextView empty.
        mIPInfoTv.setText(content);
    }

    public void showBottomBlankHeight() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36722, new Class[0]).isSupported) {
            return;
        }
        // The spacer is looked up on each call rather than stored. No shown method hides it again,
        // so once shown it stays visible.
        View view = findViewById(R.id.gallery_image_bottom_blank_height);
        view.setVisibility(View.VISIBLE);
    }
}
