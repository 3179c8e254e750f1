/*
 * Keeps one shared button state for the whole app and follows its screens by registering itself
 * once as activity lifecycle callbacks. addFloatView stores the data and starts that following,
 * show() turns the button on, and each resume re-adds it to the new screen while each pause
 * removes it. Every attach first removes the previous view, so at most one button exists at a
 * time. Tapping the button clears all state and then opens the partner link.
 */
package com.lantalio.atom.attemper.adbacktoast;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;

/**
 * The "back to partner app" button: after the app was opened from a partner app, a small button with
 * the partner's name sits at the left edge of every screen; tapping it opens the partner link and
 * removes the button.
 */
public class FloatLayerManager implements Application.ActivityLifecycleCallbacks {
    /**
     * The single instance; every screen shares its fields.
     */
    private static final FloatLayerManager INSTANCE = new FloatLayerManager();

    private AdFloatViewResult.AdFloatViewData data;
    /**
     * Records that the button was asked for; attach also needs data, so hide() and reset() both
     * clear the request.
     */
    private boolean showing;
    /**
     * Guards the lifecycle registration so that repeated addFloatView calls register the callbacks
     * only once.
     */
    private boolean registered;
    /**
     * Weak, so a finished activity is not kept alive; it is empty until the first resume, so an
     * earlier show() adds nothing until then.
     */
    private WeakReference<Activity> current = new WeakReference<Activity>(null);
    /**
     * The button currently in a screen; detach takes it from here.
     */
    private View floatView;

    public static FloatLayerManager getInstance() {
        return INSTANCE;
    }

    /**
     * Sets what the button shows; context (any) is used to follow the app's screens.
     */
    public void addFloatView(Context context, AdFloatViewResult.AdFloatViewData data) {
        this.data = data;
        // Registration needs the Application; with a null context the data is stored but resumes
        // are not followed.
        if (!registered && context != null && context.getApplicationContext() instanceof Application) {
            ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(this);
            registered = true;
        }
    }

    public void show() {
        // show() before any data leaves showing false, so it attaches nothing.
        showing = data != null;
        attach(current.get());
    }

    public void hide() {
        showing = false;
        detach();
    }

    /** Forgets the button and its data. */
    public void reset() {
        hide();
        data = null;
    }

    private void attach(final Activity activity) {
        // Removing the old button first keeps a single one, even when re-attaching to the same
        // activity.
        detach();
        if (!showing || data == null || activity == null || activity.isFinishing()) {
            return;
        }
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        // Sizes are in dp scaled by density; e.g. density 3 gives padding 24/12/36/12 px and a 360
        // px bottom margin.
        float density = activity.getResources().getDisplayMetrics().density;
        TextView button = new TextView(activity);
        button.setText("< " + (data.floatName == null ? "" : data.floatName));
        button.setTextColor(Color.WHITE);
        button.setTextSize(13);
        button.setPadding((int) (8 * density), (int) (4 * density), (int) (12 * density), (int) (4 * density));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.parseColor("#99000000"));
        bg.setCornerRadius(14 * density);
        button.setBackground(bg);
        final String link = data.partnerLink;
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets first so the button is gone and no later resume adds it back, whatever
                // the link does.
                reset();
                try {
                    // A failure to open the link is swallowed; the button is already removed.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                } catch (Exception ignored) {
                }
            }
        });
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.BOTTOM);
        params.bottomMargin = (int) (120 * density);
        content.addView(button, params);
        floatView = button;
    }

    private void detach() {
        View view = floatView;
        floatView = null;
        // The parent check skips a view that is no longer in any layout.
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Every resumed activity becomes current, even while hidden, so a later show() has a
        // screen to use.
        current = new WeakReference<Activity>(activity);
        if (showing) {
            attach(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // A pause of any activity other than the current one leaves the button in place.
        if (current.get() == activity) {
            detach();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
