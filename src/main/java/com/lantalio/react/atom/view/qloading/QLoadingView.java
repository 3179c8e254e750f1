/*
 * Wraps a framework LoadingView in a FrameLayout, pinned to the bottom of the container and kept
 * invisible until started. Its text view is swapped for one that is already GONE, and two of its
 * children are re-anchored to its bottom edge. The owning view manager calls isLoadingViewShown to
 * see whether the view has started, and calls startLoadingViewShow once to make it visible and
 * pass its two speed-up times.
 */
package com.lantalio.react.atom.view.qloading;

import android.content.Context;
import androidx.annotation.NonNull;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.react.uimanager.PixelUtil;
import com.lantalio.framework.view.LoadingView;
import com.lantalio.framework.view.MarqueeView;
import com.lantalio.react.R;

public class QLoadingView extends FrameLayout {

    /**
     * Created once in the constructor and never replaced, so the visibility checks below always
     * read the same view.
     */
    private LoadingView lvLoading;

    public QLoadingView(@NonNull Context context) {
        super(context);
        lvLoading = new LoadingView(context, null);
        // Supplies a TextView that is already GONE as the loading text view, so it takes no space
        // in the layout.
        lvLoading.setTvLoadingText(goneTextView(context));

        ImageView imgCamera = (ImageView) lvLoading.findViewById(R.id.pub_fw_loading_view_camel);
        // The cast assumes the image sits in a FrameLayout; the null check skips the re-anchoring
        // when the view has no params yet.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) imgCamera.getLayoutParams();

        if(params != null){
            params.topMargin=0;
            // A negative 15dp bottom margin lets the image extend past the bottom edge; PixelUtil
            // converts dp to pixels for the screen density.
            params.bottomMargin= (int) PixelUtil.toPixelFromDIP(-15);
            params.gravity= Gravity.BOTTOM|Gravity.CENTER;
            imgCamera.setLayoutParams(params);
        }

        MarqueeView marqueeView = (MarqueeView) lvLoading.findViewById(R.id.marquee_view);
        params = (FrameLayout.LayoutParams) marqueeView.getLayoutParams();
        if(params != null){
            params.topMargin=0;
            params.bottomMargin= (int) PixelUtil.toPixelFromDIP(5);
            params.gravity= Gravity.BOTTOM|Gravity.CENTER;
            marqueeView.setLayoutParams(params);
        }


        // INVISIBLE rather than GONE keeps its layout space; isLoadingViewShown reports false
        // until startLoadingViewShow runs.
        lvLoading.setVisibility(INVISIBLE);
        this.addView(lvLoading,createLoadingLayoutParams());
    }

    private FrameLayout.LayoutParams createLoadingLayoutParams(){
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        params.bottomMargin = (int) PixelUtil.toPixelFromDIP(5);
        return params;
    }

    public TextView goneTextView(Context context){
        TextView textView = new TextView(context);
        textView.setVisibility(GONE);
        return textView;
    }

    public boolean isLoadingViewShown(){
        return lvLoading.getVisibility() == VISIBLE;
    }

    /**
     * A second call while visible returns early and keeps the first timings. val1 is passed as the
     * fast time and val1 + val2 as the very-fast time, e.g. 3000 and 3000 give 3000 and 6000.
     */
    public void startLoadingViewShow(int val1,int val2){
        if(lvLoading.getVisibility() == VISIBLE){
            return ;
        }
        lvLoading.setVisibility(VISIBLE);
        lvLoading.setTimeToRunfast(val1);
        lvLoading.setTimeToRunVeryfast(val1 + val2);
    }

}
