/*
 * Hosts a CRN page as the city selector's extra-action step and turns that page's event-bus
 * messages into selection or close actions. onCreate reads the page URL and a show type from the
 * arguments. onCreateView inflates a container and embeds a CRNBaseFragment that loads that URL.
 * While the fragment is resumed it listens on CtripEventCenter for a city-selected tag, whose JSON
 * payload becomes a city model for onSelected, and for a close tag that calls onClose. onPause
 * removes both listeners, so messages are handled only between resume and pause.
 */
package ctrip.business.cityselector.custom;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.eventbus.CtripEventCenter;
import ctrip.android.cityselector.R;
import ctrip.android.reactnative.CRNBaseFragment;
import ctrip.business.cityselector.CTCitySelectorExtraActionFragment;
import ctrip.business.cityselector.CTCitySelectorUtils;
import ctrip.business.cityselector.data.CTCitySelectorCityModel;
import ctrip.foundation.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * @Classname CTCitySelectorExtraActionCrnFragment
 * @Description CRN额外动作Fragment
 */

public class CTCitySelectorExtraActionCrnFragment extends CTCitySelectorExtraActionFragment {
    /**
     * Robust patch hook: every method first calls PatchProxy.proxy with it, and when a patch
     * reports isSupported the method's own body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Page URL from KEY_CRN_URL; CTCitySelectorSearchFragment.onSelected builds it with the chosen
     * city appended as the cityselectorlocation query parameter.
     */
    private String mCrnUrl;
    /**
     * From KEY_EXTRA_SHOW_TYPE, and 0 when there are no arguments; only the value 1 changes the
     * view, turning its background white.
     */
    private int mExtraShowType;
    /**
     * Tag the CRN page publishes when a city is picked; it differs from the search page's tag, so
     * a message sent on one tag reaches only the fragment listening for it.
     */
    private static final String CITY_SELECTED_TAG = "CitySelectorExtraActionCitySelected";
    private static final String ON_CLOSE_TAG = "CitySelectorExtraActionOnClose";

    /**
     * Embeds the CRN page in this fragment's container through the child fragment manager.
     */
    private void initCrnFragment() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37247, new Class[0]).isSupported) {
            return;
        }
        FragmentManager childFragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = childFragmentManager.beginTransaction();
        CRNBaseFragment crnBaseFragment = new CRNBaseFragment();

        // An empty or missing URL closes the hosting activity.
        if (StringUtil.isEmpty(mCrnUrl)) {
            getActivity().finish();
        }

        Bundle bundle = new Bundle();
        // The flags are joined with '&', so the URL is expected to carry a query already, e.g.
        // "page?a=1" becomes "page?a=1&ignorecached=1&reuseinstance=0".
        bundle.putString("CRNURLKey", mCrnUrl + "&ignorecached=1&reuseinstance=0");

        crnBaseFragment.setArguments(bundle);
        // commitAllowingStateLoss lets the transaction go through even after the host has saved
        // its state, where a plain commit would throw.
        fragmentTransaction.add(R.id.city_selector_crn_fragment_container, crnBaseFragment, CRNBaseFragment.class.getName()).commitAllowingStateLoss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 37245, new Class[]{Bundle.class}).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments the URL stays null, which leads initCrnFragment to finish the
        // activity.
        if (bundle != null) {
            mCrnUrl = bundle.getString("KEY_CRN_URL");
            mExtraShowType = bundle.getInt("KEY_EXTRA_SHOW_TYPE");
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 37246, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class});
        if (result.isSupported) {
            return (View) result.result;
        }
        View view = inflater.inflate(R.layout.fragment_city_selector_crn_container_layout, container, false);
        if (mExtraShowType == 1) {
            // 白色背景
            view.setBackgroundColor(-1);
        }
        initCrnFragment();
        return view;
    }

    @Override
    public void onPause() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37249, new Class[0]).isSupported) {
            return;
        }
        super.onPause();
        // Removes every listener this fragment registered in onResume, so each resume leaves
        // exactly one listener per tag.
        CtripEventCenter.getInstance().unregisterAll(this);
    }

    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37248, new Class[0]).isSupported) {
            return;
        }
        super.onResume();
        CtripEventCenter.getInstance().register(this, CITY_SELECTED_TAG, new CtripEventCenter.OnInvokeResponseCallback() {
            @Override
            public void invokeResponseCallback(String tag, JSONObject obj) {
                if (PatchProxy.proxy(new Object[]{tag, obj}, this, changeQuickRedirect, false, 37250, new Class[]{String.class, JSONObject.class}).isSupported) {
                    return;
                }
                // A received city-selected payload is parsed into a city model and handed to
                // onSelected; on a parse failure the error is logged and the activity is closed.
                if (CITY_SELECTED_TAG.equals(tag)) {
                    String string = obj.toString();
                    if (StringUtil.isNotEmpty(string)) {
                        try {
                            // Any parse exception is swallowed here and falls through to the error
                            // path below.
                            CTCitySelectorCityModel citySelectorCityModel = CTCitySelectorCityModel.create(string);
                            onSelected(citySelectorCityModel);
                            return;
                        } catch (Exception e) {
                        }
                    }
                    // Reached for an empty payload or a failed parse: the URL, tag and raw payload
                    // are logged, then the whole activity is finished instead of leaving a page
                    // with no result.
                    Map<String, Object> map = new HashMap<>();
                    map.put("crnUrl", mCrnUrl);
                    map.put("tag", CITY_SELECTED_TAG);
                    map.put("string", string);
                    CTCitySelectorUtils.logError(map);
                    getActivity().finish();
                }
            }
        });
        CtripEventCenter.getInstance().register(this, ON_CLOSE_TAG, new CtripEventCenter.OnInvokeResponseCallback() {
            @Override
            public void invokeResponseCallback(String tag, JSONObject obj) {
                if (PatchProxy.proxy(new Object[]{tag, obj}, this, changeQuickRedirect, false, 37251, new Class[]{String.class, JSONObject.class}).isSupported) {
                    return;
                }
                if (ON_CLOSE_TAG.equals(tag)) {
                    onClose();
                }
            }
        });
    }
}
