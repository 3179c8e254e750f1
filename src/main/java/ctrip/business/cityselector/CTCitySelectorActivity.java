/*
 * Hosts the city selector. onCreate fetches a CTCitySelectorConfig from CTCitySelectorDataHolder
 * using the intent's "tag" extra, then builds a CTCitySelectorListFragment wired to a new
 * CTCitySelectorPresenter. User outcomes come back through onSelected, onCancel and
 * onDeleteHistoryClick, which pass them to the config's callback; onSelected also closes the
 * activity. A back press first pops any fragment on the back stack and only cancels when none
 * remain. Nearly every method first calls PatchProxy.proxy, and when the result reports
 * isSupported it returns that result instead of running its own body.
 */
package ctrip.business.cityselector;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.ctrip.apm.uiwatch.UIWatchIgnore;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.eventbus.CtripEventCenter;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.basebusiness.utils.CtripStatusBarUtil;
import ctrip.android.cityselector.R;
import ctrip.business.cityselector.data.CTCitySelectorCityModel;
import ctrip.business.cityselector.data.CTCitySelectorConfig;
import ctrip.business.cityselector.data.CTCitySelectorDeleteModel;
import ctrip.foundation.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * This is an activity for city selector fragments
 */
@UIWatchIgnore
public class CTCitySelectorActivity extends CtripBaseActivity {

    /**
     * Passed to every PatchProxy.proxy call in this class.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String TAG = "CTCitySelectorActivity";

    /**
     * Null until onCreate. It stays null when no config is found for the tag, and onCreate then
     * finishes the activity at once.
     */
    private CTCitySelectorConfig mConfig;
    /**
     * Set only on the non-null config path of onCreate, so getPresenter returns null otherwise.
     */
    private CTCitySelectorPresenter presenter;

    @Nullable
    private CTCitySelectorConfig loadConfig() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37002, new Class[0]);
        if (proxyResult.isSupported) {
            return (CTCitySelectorConfig) proxyResult.result;
        }
        // A missing intent and a missing "tag" extra both give null, which makes onCreate finish
        // the activity.
        String tag = null;
        Intent intent = getIntent();
        if (intent != null) {
            tag = intent.getStringExtra("tag");
        }
        if (tag != null) {
            return CTCitySelectorDataHolder.get(tag);
        } else {
            return null;
        }
    }

    private void performCloseAnim() {
        // Only the POP show type gets a custom exit: no enter animation (0), and the screen slides
        // down via common_push_down_out. Other show types and a null config keep the default
        // transition.
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37007, new Class[0]).isSupported && this.mConfig != null) {
            if (this.mConfig.getShowType() == CTCitySelectorShowType.POP) {
                overridePendingTransition(0, R.anim.common_push_down_out);
            }
        }
    }

    @Override
    public void finish() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37006, new Class[0]).isSupported) {
            return;
        }
        // overridePendingTransition takes effect only when it is called right after finish, so
        // super.finish must run first.
        super.finish();
        performCloseAnim();
    }

    @Override
    public String getPageCode() {
        return "city_select";
    }

    @Override
    public Map<String, Object> getPageCodeData() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36994, new Class[0]);
        if (proxyResult.isSupported) {
            return (Map) proxyResult.result;
        }
        // The parent map may be null, in which case a fresh HashMap is used. Either way, "biztype"
        // from the config is added for page tracking.
        Map<String, Object> data = super.getPageCodeData();
        if (data == null) {
            data = new HashMap<>();
        }
        data.put("biztype", mConfig.getBizType());
        return data;
    }

    public CTCitySelectorPresenter getPresenter() {
        return presenter;
    }

    public void onCancel() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37008, new Class[0]).isSupported) {
            return;
        }
        if (this.mConfig != null) {
            CTCitySelectorConfig.CTCitySelectorCallback callback = this.mConfig.getCallback();
            if (callback != null) {
                callback.onCancel();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 36993, new Class[]{Bundle.class}).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        LogUtil.d(TAG, "onCreate");
        // The config is looked up by tag before clear is called on the holder. Swapping these two
        // steps would make the lookup run against a cleared holder.
        this.mConfig = loadConfig();
        CTCitySelectorDataHolder.clear();
        // With no config there is nothing to show, so the activity closes without building a
        // fragment, and presenter stays null.
        if (this.mConfig == null) {
            finish();
        } else {
            CtripStatusBarUtil.setTransparentForWindow(this);

            /**
             * Build city list fragment
             */
            String tag = getIntent().getStringExtra("tag");

            //Now create fragment
            Bundle args = new Bundle();
            // The list fragment receives the same tag the config was loaded with.
            args.putString("tag", tag);
            CTCitySelectorListFragment cityList = new CTCitySelectorListFragment();
            // The presenter and the fragment refer to each other. The presenter is built with the
            // fragment and the config, then handed back to the fragment before the fragment is
            // attached.
            this.presenter = new CTCitySelectorPresenter(cityList, this.mConfig);
            cityList.setPresenter(presenter);
            CtripFragmentExchangeController.initFragment(this.getSupportFragmentManager(), cityList,
                    "CTCitySelectorListFragment");
        }
    }

    public void onDeleteHistoryClick(CTCitySelectorDeleteModel model) {
        if (PatchProxy.proxy(new Object[]{model}, this, changeQuickRedirect, false, 37005, new Class[]{CTCitySelectorDeleteModel.class}).isSupported) {
            return;
        }
        if (this.mConfig != null) {
            CTCitySelectorConfig.CTCitySelectorCallback callback = this.mConfig.getCallback();
            // Only callbacks that implement the extended interface hear about history deletion;
            // plain callbacks are skipped.
            if (callback instanceof CTCitySelectorConfig.CTCitySelectorExtendCallback) {
                ((CTCitySelectorConfig.CTCitySelectorExtendCallback) callback).onDeleteHistoryClick(model);
            }
        }
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37001, new Class[0]).isSupported) {
            return;
        }
        super.onDestroy();
        LogUtil.d(TAG, "onDestroy");
        // Drops every event subscription registered with this activity as owner, so the event
        // center keeps no reference to it after destruction.
        CtripEventCenter.getInstance().unregisterAll(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(keyCode), event}, this, changeQuickRedirect, false, 37003, new Class[]{Integer.TYPE, KeyEvent.class});
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            // A back press with a second page on the back stack (for example the search page)
            // closes only that page and consumes the key, so the selector itself stays open.
            if (fragmentManager.getBackStackEntryCount() != 0) {
                CTCitySelectorUtils.closeSecondFragment(getCurrentFocus(), fragmentManager);
                return true;
            } else {
                // With nothing stacked, the callback is told of the cancel before super handles
                // the key.
                onCancel();
            }
        }
        // Any key not consumed above reaches super, and the POP exit animation is applied after
        // it.
        boolean value = super.onKeyDown(keyCode, event);
        performCloseAnim();
        return value;
    }

    @Override
    public void onPause() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36998, new Class[0]).isSupported) {
            return;
        }
        super.onPause();
        LogUtil.d(TAG, "onPause");
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 36997, new Class[]{Bundle.class}).isSupported) {
            return;
        }
        super.onRestoreInstanceState(savedInstanceState);
        LogUtil.d(TAG, "onRestoreInstanceState");
    }

    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36995, new Class[0]).isSupported) {
            return;
        }
        super.onResume();
        // Publishes the business type through a static field in CTCitySelectorUtils each time this
        // activity comes back to the front.
        CTCitySelectorUtils.sCurrentBizType = this.mConfig.getBizType();
        LogUtil.d(TAG, "onResume");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (PatchProxy.proxy(new Object[]{outState}, this, changeQuickRedirect, false, 36996, new Class[]{Bundle.class}).isSupported) {
            return;
        }
        super.onSaveInstanceState(outState);
        LogUtil.d(TAG, "onSaveInstanceState");
    }

    public void onSelected(CTCitySelectorCityModel model) {
        if (PatchProxy.proxy(new Object[]{model}, this, changeQuickRedirect, false, 37004, new Class[]{CTCitySelectorCityModel.class}).isSupported) {
            return;
        }
        // The callback runs before finish, and finish runs even when the config or the callback is
        // missing.
        if (this.mConfig != null) {
            CTCitySelectorConfig.CTCitySelectorCallback callback = this.mConfig.getCallback();
            if (callback != null) {
                callback.onSelected(model);
            }
        }
        finish();
    }

    @Override
    public void onStart() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36999, new Class[0]).isSupported) {
            return;
        }
        super.onStart();
        LogUtil.d(TAG, "onStart");
    }

    @Override
    public void onStop() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37000, new Class[0]).isSupported) {
            return;
        }
        super.onStop();
        LogUtil.d(TAG, "onStop");
    }
}
