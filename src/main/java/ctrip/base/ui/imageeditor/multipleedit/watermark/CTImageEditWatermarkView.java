/*
 * A FrameLayout that shows a watermark as an optional icon beside a line of text. Each constructor
 * calls initView, which inflates the layout into this view and looks up the icon and text
 * children, so those references are set before setData runs. setData writes the text and then
 * either hides the icon or loads it from a URL through CtripImageLoader.
 */
package ctrip.base.ui.imageeditor.multipleedit.watermark;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.ctimageeditor.R;
import ctrip.base.ui.imageeditor.multipleedit.utils.MultipleImagesEditUtil;
import ctrip.business.imageloader.CtripImageLoader;
import ctrip.business.imageloader.DisplayImageOptions;

/**
 * 图片编辑 水印显示view
 */
public class CTImageEditWatermarkView extends FrameLayout {

    /**
     * Passed to each PatchProxy.proxy call in this class; when that call reports isSupported, the
     * method returns without running its body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**ICON*/
    private ImageView iconIv;
    /**TV*/
    private TextView textView;

    public CTImageEditWatermarkView(@NonNull Context context) {
        super(context);
        initView();
    }

    public CTImageEditWatermarkView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CTImageEditWatermarkView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 34041, new Class[0]).isSupported) {
            return;
        } else {
            // Inflated with attachToRoot true, so the returned root is this view and the children
            // are found beneath it.
            View rootView = LayoutInflater.from(getContext()).inflate(R.layout.common_multiple_edit_images_watermark_view, this, true);
            iconIv = (ImageView) rootView.findViewById(R.id.edit_images_watermark_icon);
            textView = (TextView) rootView.findViewById(R.id.edit_images_watermark_tv);

            MultipleImagesEditUtil.setTextAppearance(textView, null);
        }
    }

    public void setData(String iconUrl, String content) {
        if (PatchProxy.proxy(new Object[]{iconUrl, content}, this, changeQuickRedirect, false, 34042,
                new Class[]{String.class, String.class}).isSupported) {
            return;
        } else {
            // The text is set whether or not an icon URL is given.
            textView.setText(content);
            if (TextUtils.isEmpty(iconUrl)) {
                // GONE rather than INVISIBLE, so the hidden icon gives up its layout space.
                iconIv.setVisibility(View.GONE);
            } else {
                iconIv.setVisibility(View.VISIBLE);
                // Every placeholder is null and tap-to-retry is off, so nothing shows while the
                // icon loads, if it fails or if the URI is empty.
                DisplayImageOptions.Builder optionBuilder = new DisplayImageOptions.Builder();
                optionBuilder.setTapToRetryEnabled(false);
                optionBuilder.showImageOnLoading(null);
                optionBuilder.showImageOnFail(null);
                optionBuilder.showImageForEmptyUri(null);
                // URLs that begin with "res" are loaded without caching them on disk; all others
                // keep the builder's default disk caching.
                if (iconUrl != null && iconUrl.startsWith("res")) {
                    optionBuilder.cacheOnDisk(false);
                }

                CtripImageLoader.getInstance().displayImage(iconUrl, iconIv, optionBuilder.build());
            }
        }
    }

}
