/*
 * Holds the bottom logo and a placeholder view under it, whose minimum height is stretched to the
 * home container's diff distance after layout. The area has no data of its own: getConcreteData
 * returns null, so hasValidData is always false for it.
 */
package com.elvalio.atom.uc.home.area;

import android.os.Build;
import androidx.annotation.RequiresApi;
import android.view.View;
import android.view.ViewTreeObserver;

import com.elvalio.atom.uc.R;
import com.elvalio.atom.uc.model.net.cell.resp.indexpageinfo.BaseInfo;

public class BottomLogoArea extends BaseArea {

    private View placeholderView;

    public BottomLogoArea(com.elvalio.atom.uc.home.HomeContext context) {
        super(context);
    }

    @Override
    public void initView() {
        inflater.inflate(R.layout.atom_uc_module_floor_bottom_logo_view, this, true);
        placeholderView = findViewById(R.id.atom_uc_placeholder_empty_view);
    }

    @Override
    final void refreshContent() {
        // The distance is only known after layout, so each refresh registers a listener that
        // removes itself on its first callback and so runs once.
        final ViewTreeObserver observer = placeholderView.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            public final void onGlobalLayout() {
                placeholderView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                if (layoutHelper.getHomeContainer() != null) {
                    int diff = layoutHelper.getHomeContainer().getDiffDistance();
                    // A zero diff leaves the earlier minimum height as it is; a negative diff is
                    // clamped to 0.
                    if (diff != 0) {
                        placeholderView.setMinimumHeight(Math.max(diff, 0));
                    }
                }
            }
        });
    }

    @Override
    public BaseInfo getConcreteData() {
        return null;
    }
}
