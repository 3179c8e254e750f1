/*
 * Header for a gallery that shows a user's avatar, a badge image, a name, a coloured content tag
 * and an attention label, all driven by a GalleryUserInformation. setHeadInfoData stores that
 * object and initUserInfoVisibility rebinds every part, showing each one only when its field is
 * non-empty. A null object therefore hides them all, as happens during init. Tapping the avatar or
 * name opens the avatar jump URL and tells the listener; tapping the attention label clears that
 * title in the data, hides the label and tells the listener. init inflates the layout only when
 * the context leads to an Activity.
 */
package ctrip.base.ui.videoplayer.widget.gallery;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.ctvideoplayer.R;
import ctrip.base.ui.videoplayer.externalapi.VideoPlayerExternalApiProvider;
import ctrip.base.ui.videoplayer.player.util.CTVideoPlayerUtil;
import ctrip.base.ui.videoplayer.util.CTVideoPlayerTextStyleUtil;
import ctrip.business.imageloader.CtripImageLoader;
import ctrip.business.imageloader.DisplayImageOptions;
import ctrip.business.imageloader.RoundParams;
import ctrip.foundation.util.DeviceUtil;

/**
 * 图集顶部的用户信息视图
 */
public class GalleryHeadUserInfoView extends FrameLayout implements View.OnClickListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    private TextView usernameTv;
    private TextView usercontentTv;
    private TextView attentionTv;
    private ImageView headImageView;
    private ImageView headFlagImageView;
    private ViewGroup userNameLayout;
    private ViewGroup userHeadLayout;
    private ViewGroup attentionTvLayout;
    /**
     * Optional single listener; while it is null, clicks run only the built-in actions in onClick.
     */
    private OnClickHeadUserInfoListener headUserInfoListener;
    /**
     * The last object passed to setHeadInfoData, null until then; the attention click writes into
     * it.
     */
    private GalleryUserInformation userInformation;

    public interface OnClickHeadUserInfoListener {
        void onClickUserHead();

        void onClickAttention();
    }

    public GalleryHeadUserInfoView(@NonNull Context context) {
        super(context);
        init();
    }

    public GalleryHeadUserInfoView(@NonNull Context context,
                                   @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GalleryHeadUserInfoView(@NonNull Context context,
                                   @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Builds the rounded background for the content tag from a drawable resource, tinted to the
     * given colour.
     */
    private GradientDrawable getContentBackground(int color) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(color)}, this, changeQuickRedirect, false,
                36729, new Class[]{int.class});
        if (result.isSupported) {
            return (GradientDrawable) result.result;
        }
        // mutate gives this drawable its own state, so setColor does not change other drawables
        // loaded from the same resource. The cast requires the resource to be a gradient (shape)
        // drawable.
        GradientDrawable gd = (GradientDrawable) getResources().getDrawable(R.drawable.common_gallery_head_view_content_bg).mutate();
        gd.setColor(color);
        return gd;
    }

    /**
     * Returns colorStr parsed when it is non-empty and valid. An empty value, or one parseColor
     * rejects such as "xyz", falls back to parseStr, which must itself parse or the exception
     * escapes.
     */
    private int getParseColor(String colorStr, String parseStr) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{colorStr, parseStr}, this, changeQuickRedirect, false, 36728,
                new Class[]{String.class, String.class});
        if (result.isSupported) {
            return (Integer) result.result;
        }
        try {
            if (!TextUtils.isEmpty(colorStr))
                return Color.parseColor(colorStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Color.parseColor(parseStr);
    }

    /**
     * Returns the pixel width of text drawn with the view's own paint, so it follows the current
     * text size and typeface. The width is truncated to an int, and a null view or text gives 0.
     */
    private static int getTextViewLength(TextView textView, String text) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{textView, text}, null, changeQuickRedirect, true, 36731,
                new Class[]{TextView.class, String.class});
        if (result.isSupported) {
            return (Integer) result.result;
        }
        if (text == null || textView == null) {
            return 0;
        }
        TextPaint paint = textView.getPaint();
        return (int) paint.measureText(text);
    }

    private void init() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36725, new Class[0]).isSupported) {
            return;
        }
        // Without an Activity, init returns before inflating, leaving the child fields null and no
        // click listeners set.
        Activity root = CTVideoPlayerUtil.scanForActivity(getContext());
        if (root == null) {
            return;
        }
        View view = LayoutInflater.from(root).inflate(R.layout.common_view_gallery_userinfo_head_view, this, true);
        headImageView = (ImageView) view.findViewById(R.id.userinfo_head_icon_iv);
        headFlagImageView = (ImageView) view.findViewById(R.id.userinfo_head_flag_icon_iv);
        usernameTv = (TextView) view.findViewById(R.id.userinfo_head_username_tv);
        usercontentTv = (TextView) view.findViewById(R.id.userinfo_head_usercontent_tv);
        attentionTv = (TextView) view.findViewById(R.id.userinfo_head_attention_tv);
        attentionTvLayout = (ViewGroup) view.findViewById(R.id.userinfo_head_attention_layout);

        // These lookups start from this view rather than view; the two are the same object because
        // the layout is attached to this view.
        userNameLayout = (ViewGroup) findViewById(R.id.userinfo_head_username_layout);
        userHeadLayout = (ViewGroup) findViewById(R.id.userinfo_head_layout);
        // All three areas send taps to onClick below, which tells them apart by identity.
        userHeadLayout.setOnClickListener(this);
        userNameLayout.setOnClickListener(this);
        attentionTvLayout.setOnClickListener(this);

        CTVideoPlayerTextStyleUtil.setTextAppearance(usernameTv, usercontentTv, attentionTv);
        // userInformation is still null here, so this hides every part until data arrives.
        initUserInfoVisibility();

        // Caps the attention label at the measured width of a five-character sample plus 2 px, so
        // a longer title cannot widen it; for example, a sample measuring 70 px gives a maxWidth
        // of 72.
        int length = getTextViewLength(attentionTv, "关注关注关");
        attentionTv.setMaxWidth(length + 2);
    }

    private void initUserInfoVisibility() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36727, new Class[0]).isSupported) {
            return;
        }
        // The avatar loads with a white placeholder while loading, on failure or for an empty URI,
        // and is cropped to fill the view, with rounding parameters built from 32 dp and white.
        if (userInformation != null && !TextUtils.isEmpty(userInformation.getAvatarUrl())) {
            headImageView.setVisibility(View.VISIBLE);
            DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
            builder.showImageForEmptyUri(new ColorDrawable(Color.WHITE));
            builder.showImageOnFail(new ColorDrawable(Color.WHITE));
            builder.showImageOnLoading(new ColorDrawable(Color.WHITE));
            builder.setScaleType(ImageView.ScaleType.CENTER_CROP);
            builder.setTapToRetryEnabled(false);
            builder.setRoundParams(new RoundParams(DeviceUtil.getPixelFromDip(32f), 0, Color.WHITE));
            CtripImageLoader.getInstance().displayImage(userInformation.getAvatarUrl(), headImageView, builder.build());
        } else {
            headImageView.setVisibility(View.GONE);
        }

        // The badge uses the same white placeholders but is fitted whole inside its view, with no
        // rounding.
        if (userInformation != null && !TextUtils.isEmpty(userInformation.getVFlagUrl())) {
            headFlagImageView.setVisibility(View.VISIBLE);
            DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
            builder.showImageForEmptyUri(new ColorDrawable(Color.WHITE));
            builder.showImageOnFail(new ColorDrawable(Color.WHITE));
            builder.showImageOnLoading(new ColorDrawable(Color.WHITE));
            builder.setScaleType(ImageView.ScaleType.FIT_CENTER);
            builder.setTapToRetryEnabled(false);
            CtripImageLoader.getInstance().displayImage(userInformation.getVFlagUrl(), headFlagImageView, builder.build());
        } else {
            headFlagImageView.setVisibility(View.GONE);
        }

        if (userInformation != null && !TextUtils.isEmpty(userInformation.getName())) {
            usernameTv.setVisibility(View.VISIBLE);
            usernameTv.setText(userInformation.getName());
        } else {
            usernameTv.setVisibility(View.GONE);
        }

        // Both colours fall back to defaults: the text to #FFC054, and the background to the same
        // colour with 33 alpha. For example, a contentColor of "#FF0000" is used as is, while a
        // null value gives #FFC054.
        if (userInformation != null && !TextUtils.isEmpty(userInformation.getContent())) {
            usercontentTv.setVisibility(View.VISIBLE);
            usercontentTv.setText(userInformation.getContent());

            String contentColor = userInformation != null ? userInformation.getContentColor() : null;
            String contentBgColor = userInformation != null ? userInformation.getContentBgColor() : null;
            usercontentTv.setTextColor(getParseColor(contentColor, "#FFC054"));

            usercontentTv.setBackground(getContentBackground(getParseColor(contentBgColor, "#33FFC054")));
        } else {
            usercontentTv.setVisibility(View.GONE);
        }

        // The whole attention layout is shown or hidden, not just its text, so its tap area goes
        // away with the label.
        if (userInformation != null && !TextUtils.isEmpty(userInformation.getAttentionTitle())) {
            attentionTvLayout.setVisibility(View.VISIBLE);
            attentionTv.setText(userInformation.getAttentionTitle());
        } else {
            attentionTvLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 36730, new Class[]{View.class}).isSupported) {
            return;
        }
        // The jump URL opens only when it is non-empty, but the listener is told of the tap either
        // way.
        if (v == userHeadLayout || v == userNameLayout) {
            if (userInformation != null
                    && !TextUtils.isEmpty(userInformation.getAvatarJumpUrl())) {
                VideoPlayerExternalApiProvider.openUri(getContext(), userInformation.getAvatarJumpUrl());
            }
            if (headUserInfoListener != null) {
                headUserInfoListener.onClickUserHead();
            }
        } else if (v == attentionTvLayout) {
            // Clearing the title keeps the label hidden on any later rebind through
            // initUserInfoVisibility.
            userInformation.setAttentionTitle(null);
            attentionTvLayout.setVisibility(View.GONE);

            if (headUserInfoListener != null) {
                headUserInfoListener.onClickAttention();
            }
        }
    }

    public void setHeadInfoData(GalleryUserInformation userInformation) {
        if (PatchProxy.proxy(new Object[]{userInformation}, this, changeQuickRedirect, false, 36726,
                new Class[]{GalleryUserInformation.class}).isSupported) {
            return;
        }
        // Passing null hides every part on the rebind below.
        this.userInformation = userInformation;
        initUserInfoVisibility();
    }

    public void setOnClickHeadInfoListener(OnClickHeadUserInfoListener listener) {
        // Replaces any previous listener; null stops the callbacks.
        headUserInfoListener = listener;
    }

    @Override
    public void setVisibility(int visibility) {
        if (PatchProxy.proxy(new Object[]{new Integer(visibility)}, this, changeQuickRedirect, false, 36724,
                new Class[]{int.class}).isSupported) {
            return;
        }
        // Apart from the patch check, this only passes the value to the base FrameLayout.
        super.setVisibility(visibility);
    }
}
