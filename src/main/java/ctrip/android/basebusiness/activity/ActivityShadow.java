package ctrip.android.basebusiness.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ctrip.foundation.ubt.UBTPageInfo;

import java.util.ArrayList;

/**
 * Lifecycle delegate of {@link CtripBaseActivity}. The app registers one implementation class with
 * {@link CtripBaseActivity#setActivityShadowClz(Class)}; each activity builds its own instance and
 * forwards its lifecycle, key, menu and result callbacks to it.
 */
public interface ActivityShadow {

    Object supportBaseDataByType(int type);

    void setNeedRemoveCacheBean(boolean need);

    void saveUserRecord(CtripBaseActivity presenter);

    void dispatchTouchEvent(MotionEvent ev);

    void onActivityCreated(CtripBaseActivity presenter, Bundle savedInstanceState);

    void onActivityPaused(CtripBaseActivity presenter);

    void onActivityResumed(CtripBaseActivity presenter);

    void onResume(CtripBaseActivity presenter);

    void onPause(CtripBaseActivity presenter);

    View onCreateView(@Nullable View parent, @NonNull String name, @NonNull Context context, @NonNull AttributeSet attrs);

    void onWindowFocusChanged(CtripBaseActivity presenter, boolean hasFocus);

    void onPrepareOptionsMenu(CtripBaseActivity presenter, Menu menu);

    void onCreate(CtripBaseActivity presenter, Bundle myBundle);

    void onCreateOptionsMenu(CtripBaseActivity presenter, Menu menu);

    void onOptionsMenuClosed(CtripBaseActivity presenter, Menu menu);

    void onOptionsItemSelected(CtripBaseActivity presenter, MenuItem menuItem);

    void onActivityStopped(CtripBaseActivity presenter);

    void onActivityDestroyed(CtripBaseActivity presenter);

    void onActivityStarted(CtripBaseActivity presenter);

    void onActivityResult(CtripBaseActivity presenter, int requestCode, int resultCode, Intent data);

    /** Returns the state to save, or null to keep outState as it is. */
    Bundle onSaveInstanceState(CtripBaseActivity presenter, Bundle outState);

    void onFinish(CtripBaseActivity presenter);

    void onActivityRestart(CtripBaseActivity presenter);

    void goHome(CtripBaseActivity presenter, int requestCode);

    /** Returns true when the key was consumed. */
    boolean onKeyDown(CtripBaseActivity presenter, int keyCode, KeyEvent event);

    ArrayList<String> getDialogFragmentTags();

    int getPageViewId();

    UBTPageInfo getUBTPageInfo();

    void onConfigurationChanged(CtripBaseActivity presenter, @NonNull Configuration newConfig);
}
