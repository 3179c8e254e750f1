/*
 * Abstract base for city selector search panes: subclasses supply handlers for text changes,
 * searches and clearing, while closing and city selection are handled here. onCreate reads an
 * optional extra-action fragment class and an optional extra CRN URL from the arguments.
 * onSelected uses them to decide whether a chosen city goes straight to CTCitySelectorActivity or
 * first through an extra-action page. The tab getters read the current horizontal and vertical
 * models from the activity's presenter.
 */
package ctrip.business.cityselector.custom;

import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;

import androidx.fragment.app.FragmentActivity;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.view.h5.util.CheckDoubleClick;
import ctrip.base.component.CtripBaseFragment;
import ctrip.business.cityselector.CTCitySelectorActivity;
import ctrip.business.cityselector.CTCitySelectorExtraActionFragment;
import ctrip.business.cityselector.CTCitySelectorPresenter;
import ctrip.business.cityselector.CTCitySelectorUtils;
import ctrip.business.cityselector.data.CTCitySelectorCityModel;
import ctrip.business.cityselector.data.CTCitySelectorHorizontalModel;
import ctrip.business.cityselector.data.CTCitySelectorSearchTextModel;
import ctrip.business.cityselector.data.CTCitySelectorVerticalModel;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.UBTLogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * @Classname CTCitySelectorSearchFragment
 * @Description 搜索相关的Fragment.
 */

public abstract class CTCitySelectorSearchFragment extends CtripBaseFragment {
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final String TAG = "CTCitySelectorSearchFragment";
    /**
     * Extra-action page class from the arguments; it may be null, in which case a selection goes
     * directly to the activity unless a CRN URL is set.
     */
    private Class<? extends CTCitySelectorExtraActionFragment> mExtraFragmentClz;
    /**
     * When non-empty, this takes precedence over mExtraFragmentClz and the CRN extra-action
     * fragment is used instead.
     */
    private String mExtraCrnUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 37265, new Class[]{Bundle.class}).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            try {
                // The generic type is not checked at runtime, so only a value that is not a Class
                // at all fails here; that failure is logged and the field stays null.
                mExtraFragmentClz = (Class<? extends CTCitySelectorExtraActionFragment>) bundle.getSerializable("KEY_EXTRA_FRAGMENT_CLZ");
            } catch (Exception e) {
                LogUtil.e("extraFragmentClz must be Class<? extends CTCitySelectorExtraActionFragment>", e);
            }
            mExtraCrnUrl = bundle.getString("KEY_EXTRA_CRN_URL");
        }
    }

    /**
     * Returns null when the host is not a CTCitySelectorActivity or has no presenter yet.
     */
    public CTCitySelectorHorizontalModel getCurrentHorizontalTabModel() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37266, new Class[0]);
        if (result.isSupported) {
            return (CTCitySelectorHorizontalModel) result.result;
        }
        FragmentActivity activity = getActivity();
        if (activity instanceof CTCitySelectorActivity) {
            CTCitySelectorPresenter presenter = ((CTCitySelectorActivity) activity).getPresenter();
            if (presenter != null) {
                return presenter.getCurrentSelectorHorizontalModel();
            }
        }
        return null;
    }

    /**
     * Same lookup as the horizontal getter, with the same null cases.
     */
    public CTCitySelectorVerticalModel getCurrentVerticalTabModel() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37267, new Class[0]);
        if (result.isSupported) {
            return (CTCitySelectorVerticalModel) result.result;
        }
        FragmentActivity activity = getActivity();
        if (activity instanceof CTCitySelectorActivity) {
            CTCitySelectorPresenter presenter = ((CTCitySelectorActivity) activity).getPresenter();
            if (presenter != null) {
                return presenter.getCurrentSelectorVerticalModel();
            }
        }
        return null;
    }

    public abstract void onClearSearchText();

    /**
     * Closes this pane as a second-level fragment; calls made while the activity is gone,
     * finishing or destroyed are ignored, and so are calls that CheckDoubleClick.isFastDoubleClick
     * flags.
     */
    public void onClose() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37268, new Class[0]).isSupported) {
            return;
        }
        FragmentActivity activity = getActivity();
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }

        if (CheckDoubleClick.isFastDoubleClick()) {
            return;
        }
        CTCitySelectorUtils.closeSecondFragment(getView(), activity.getSupportFragmentManager());
    }

    public abstract void onSearch(String query);

    /**
     * Empty default hook; the CRN subclass overrides it to forward the search to its page.
     */
    public void onSearch(CTCitySelectorSearchTextModel model) {

    }

    public abstract void onSearchTextChange(String query);

    public void onSearchTextChange(CTCitySelectorSearchTextModel model) {

    }

    /**
     * The host must be a CTCitySelectorActivity, since the cast comes before the null check and
     * another host type throws here.
     */
    public void onSelected(CTCitySelectorCityModel model) {
        if (PatchProxy.proxy(new Object[]{model}, this, changeQuickRedirect, false, 37269, new Class[]{CTCitySelectorCityModel.class}).isSupported) {
            return;
        }
        CTCitySelectorActivity activity = (CTCitySelectorActivity) getActivity();
        if (activity == null) {
            return;
        }

        //隐藏键盘
        CTCitySelectorUtils.hideKeyboard(getView());

        //记录ubt
        Map<String, Object> map = new HashMap<>();
        map.put("source", "search");
        // Records that this selection came from search.
        UBTLogUtil.logAction("c_city_select_source", map);

        // A non-empty CRN URL selects CTCitySelectorExtraActionCrnFragment; otherwise the
        // configured class is used, which may be null.
        Class<? extends CTCitySelectorExtraActionFragment> clz = StringUtil.isNotEmpty(mExtraCrnUrl) ? CTCitySelectorExtraActionCrnFragment.class : mExtraFragmentClz;
        // The activity receives the city directly when there is no extra-action class or the model
        // does not ask for an extra step.
        if (clz == null || !model.isNeedExtraAction()) {
            activity.onSelected(model);
        } else {
            CTCitySelectorExtraActionFragment fragment = (CTCitySelectorExtraActionFragment) CTCitySelectorUtils.createFragment(clz);
            if (fragment == null) {
                // If the fragment cannot be created, the selection is dropped: nothing is passed
                // to the activity and no page opens.
                return;
            }
            Bundle bundle = new Bundle();
            int extraShowType = model.getExtraShowType();
            bundle.putInt("KEY_EXTRA_SHOW_TYPE", extraShowType);
            if (StringUtil.isNotEmpty(mExtraCrnUrl)) {
                //当有crnUrl的时候，将城市的数据透传给crn
                String location = model.toFastJsonObject().toJSONString();
                // NO_WRAP yields a single line of Base64 with no newline, which can be placed in a
                // query value.
                String base64Location = Base64.encodeToString(location.getBytes(), Base64.NO_WRAP);
                Uri uri = Uri.parse(mExtraCrnUrl);
                // appendQueryParameter percent-encodes the Base64 '+', '/' and '=' characters;
                // e.g. "page?a=1" becomes "page?a=1&cityselectorlocation=<encoded>", which also
                // gives the query that the CRN fragment's "&" suffix relies on.
                String extraCRNUrl = uri.buildUpon().appendQueryParameter("cityselectorlocation", base64Location).build().toString();
                bundle.putString("KEY_CRN_URL", extraCRNUrl);
            }

            fragment.setArguments(bundle);
            // The show type decides how the page opens and is also passed to the fragment, where a
            // value of 1 makes its background white.
            CTCitySelectorUtils.openExtraPage(fragment, activity, extraShowType);
        }
    }
}
