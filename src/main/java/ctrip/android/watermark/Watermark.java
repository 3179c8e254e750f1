package ctrip.android.watermark;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

import ctrip.android.basebusiness.env.Env;

/**
 * The background watermark of a page in test environments: the page's kind, class and name (a
 * CRN page name or an H5 url) drawn faintly across the window, so that screenshots of test builds
 * show which page they are. It takes no touches. One watermark per page: a newer one replaces it.
 */
public class Watermark {

    public enum PageType {
        NATIVEPAGE, CRNPAGE, H5PAGE
    }

    public void addWatermark(Activity activity, PageType pageType, String className, String pageName) {
        if (activity == null || !Env.isTestEnv()) {
            return;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        for (int i = content.getChildCount() - 1; i >= 0; i--) {
            if (content.getChildAt(i) instanceof WatermarkView) {
                content.removeViewAt(i);
            }
        }
        String text = pageType + " " + className + (pageName == null ? "" : " " + pageName);
        content.addView(new WatermarkView(activity, text),
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private static class WatermarkView extends View {
        private final String text;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        WatermarkView(Context context, String text) {
            super(context);
            this.text = text;
            paint.setColor(Color.argb(28, 0, 0, 0));
            paint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
            setClickable(false);
            setFocusable(false);
            setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            canvas.save();
            canvas.rotate(-30, getWidth() / 2f, getHeight() / 2f);
            float step = paint.getTextSize() * 8;
            for (float y = -getHeight(); y < getHeight() * 2; y += step) {
                canvas.drawText(text, -getWidth() / 2f, y, paint);
            }
            canvas.restore();
        }
    }
}
