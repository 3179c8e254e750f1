/*
 * Runs the city search step as a CRN page and bridges it with native code through CtripEventCenter
 * messages. onCreate reads the page URL, and onCreateView embeds a CRNBaseFragment that loads it.
 * Native search events travel outward: clearing the text, submitting a search and changing the
 * text each publish a message, the latter two carrying the JSON built by generateEventObj.
 * Messages coming back from the page (a selected city, close, hide keyboard) are received only
 * between onResume, which registers them, and onPause, which removes them. The String overloads of
 * onSearch and onSearchTextChange do nothing; the model overloads carry the data.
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
import ctrip.business.cityselector.CTCitySelectorUtils;
import ctrip.business.cityselector.data.CTCitySelectorCityModel;
import ctrip.business.cityselector.data.CTCitySelectorHorizontalModel;
import ctrip.business.cityselector.data.CTCitySelectorSearchTextModel;
import ctrip.business.cityselector.data.CTCitySelectorVerticalModel;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Classname CTCitySelectorSearchCrnFragment
 * @Description CRN搜索Fragment
 */
public class CTCitySelectorSearchCrnFragment extends CTCitySelectorSearchFragment {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Page URL taken from KEY_CRN_URL in the arguments.
     */
    private String mCrnUrl;
    /**
     * The first three tags are received from the CRN page; the last three are sent to it.
     */
    private static final String CITY_SELECTED_TAG = "CitySelectorCitySelected";
    private static final String ON_CLOSE_TAG = "CitySelectorOnClose";
    private static final String CITY_HIDE_KEYBOARD_TAG = "CitySelectorHideKeyboard";
    /**
     * Outgoing tags, published by onClearSearchText, onSearch(model) and
     * onSearchTextChange(model).
     */
    private static final String ON_CLEAR_SEARCH_CLICK_TAG = "CitySelectorOnClearSearchTextClick";
    private static final String ON_SEARCH_CLICK_TAG = "CitySelectorOnSearchClick";
    private static final String ON_SEARCH_TEXT_CHANGE_TAG = "CitySelectorOnSearchTextChange";

    /**
     * Embeds the CRN page in this fragment's container, in the same way as the extra-action
     * fragment.
     */
    private void initCrnFragment() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37254, new Class[0]).isSupported) {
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
        // The flags are joined with '&', so the URL is expected to carry a query already.
        bundle.putString("CRNURLKey", mCrnUrl + "&ignorecached=1&reuseinstance=0");

        crnBaseFragment.setArguments(bundle);
        fragmentTransaction.add(R.id.city_selector_crn_fragment_container, crnBaseFragment, CRNBaseFragment.class.getName()).commitAllowingStateLoss();
    }

    @Override
    public void onClearSearchText() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37260, new Class[0]).isSupported) {
            return;
        }
        // Clearing sends no payload; the tag alone tells the page to clear.
        CtripEventCenter.getInstance().sendMessage(ON_CLEAR_SEARCH_CLICK_TAG, null);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 37252, new Class[]{Bundle.class}).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Arguments are required here: getArguments() is dereferenced with no null check, so the
        // fragment must be created with a Bundle holding KEY_CRN_URL.
        mCrnUrl = bundle.getString("KEY_CRN_URL");
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 37253, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class});
        if (result.isSupported) {
            return (View) result.result;
        }
        View view = inflater.inflate(R.layout.fragment_city_selector_crn_container_layout, container, false);
        initCrnFragment();
        return view;
    }

    @Override
    public void onPause() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37256, new Class[0]).isSupported) {
            return;
        }
        super.onPause();
        // Removes all three listeners registered in onResume, so repeated resumes do not stack up
        // duplicates.
        CtripEventCenter.getInstance().unregisterAll(this);
    }

    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37255, new Class[0]).isSupported) {
            return;
        }
        super.onResume();
        //选中
        CtripEventCenter.getInstance().register(this, CITY_SELECTED_TAG, new CtripEventCenter.OnInvokeResponseCallback() {
            @Override
            public void invokeResponseCallback(String tag, JSONObject obj) {
                if (PatchProxy.proxy(new Object[]{tag, obj}, this, changeQuickRedirect, false, 37261, new Class[]{String.class, JSONObject.class}).isSupported) {
                    return;
                }
                // The payload is parsed into a city model and passed to onSelected; unlike the
                // extra-action fragment, a failure is only logged and the activity stays open.
                if (CITY_SELECTED_TAG.equals(tag)) {
                    String string = obj.toString();
                    if (StringUtil.isNotEmpty(string)) {
                        try {
                            CTCitySelectorCityModel citySelectorCityModel = CTCitySelectorCityModel.create(string);
                            onSelected(citySelectorCityModel);
                            return;
                        } catch (Exception e) {
                        }
                    }
                    Map<String, Object> map = new HashMap<>();
                    map.put("crnUrl", mCrnUrl);
                    map.put("tag", CITY_SELECTED_TAG);
                    map.put("string", string);
                    CTCitySelectorUtils.logError(map);
                }
            }
        });

        //关闭
        CtripEventCenter.getInstance().register(this, ON_CLOSE_TAG, new CtripEventCenter.OnInvokeResponseCallback() {
            @Override
            public void invokeResponseCallback(String tag, JSONObject obj) {
                if (PatchProxy.proxy(new Object[]{tag, obj}, this, changeQuickRedirect, false, 37262, new Class[]{String.class, JSONObject.class}).isSupported) {
                    return;
                }
                if (ON_CLOSE_TAG.equals(tag)) {
                    // onClose is wrapped in a Runnable and handed to ThreadUtils.post instead of
                    // being called inline from the event callback.
                    ThreadUtils.post(new Runnable() {
                        @Override
                        public void run() {
                            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37263, new Class[0]).isSupported) {
                                return;
                            }
                            onClose();
                        }
                    });
                }
            }
        });

        //隐藏键盘
        CtripEventCenter.getInstance().register(this, CITY_HIDE_KEYBOARD_TAG, new CtripEventCenter.OnInvokeResponseCallback() {

            @Override
            public void invokeResponseCallback(String s, JSONObject jsonObject) {
                if (PatchProxy.proxy(new Object[]{s, jsonObject}, this, changeQuickRedirect, false, 37264, new Class[]{String.class, JSONObject.class}).isSupported) {
                    return;
                }
                // Hides the keyboard for this fragment's own view.
                if (CITY_HIDE_KEYBOARD_TAG.equals(s)) {
                    CTCitySelectorUtils.hideKeyboard(getView());
                }
            }
        });
    }

    /**
     * Left empty: this subclass sends search text to the page through the model overloads below.
     */
    @Override
    public void onSearchTextChange(String searchText) {

    }

    @Override
    public void onSearch(String searchText) {

    }

    @Override
    public void onSearch(CTCitySelectorSearchTextModel model) {
        if (PatchProxy.proxy(new Object[]{model}, this, changeQuickRedirect, false, 37257, new Class[]{CTCitySelectorSearchTextModel.class}).isSupported) {
            return;
        }
        // The base implementation is empty; the call keeps a future base behaviour in effect
        // before the message goes out.
        super.onSearch(model);
        // Sends the search action, with the text and the current tab titles, to the CRN page.
        CtripEventCenter.getInstance().sendMessage(ON_SEARCH_CLICK_TAG, generateEventObj(model));
    }

    @Override
    public void onSearchTextChange(CTCitySelectorSearchTextModel model) {
        if (PatchProxy.proxy(new Object[]{model}, this, changeQuickRedirect, false, 37258, new Class[]{CTCitySelectorSearchTextModel.class}).isSupported) {
            return;
        }
        super.onSearchTextChange(model);
        // Sent for each text change, with the same payload shape as a search.
        CtripEventCenter.getInstance().sendMessage(ON_SEARCH_TEXT_CHANGE_TAG, generateEventObj(model));
    }

    /**
     * Builds the payload as {"text": ..., "currentHorizontalTabText": ...,
     * "currentVerticalTabText": ...}, where a tab key is left out when its model is null. For
     * example, text "bei" with only a horizontal tab titled "Hot" gives
     * {"text":"bei","currentHorizontalTabText":"Hot"}. A JSONException is printed and the object
     * built so far is returned.
     */
    private JSONObject generateEventObj(CTCitySelectorSearchTextModel model) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{model}, this, changeQuickRedirect, false, 37259, new Class[]{CTCitySelectorSearchTextModel.class});
        if (result.isSupported) {
            return (JSONObject) result.result;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("text", model.text);
            CTCitySelectorHorizontalModel currentHorizontalTabModel = model.currentSelectorHorizontalModel;
            if (currentHorizontalTabModel != null) {
                String title = currentHorizontalTabModel.getTitle();
                jsonObject.put("currentHorizontalTabText", title);
            }
            CTCitySelectorVerticalModel currentVerticalModel = model.currentSelectorVerticalModel;
            if (currentVerticalModel != null) {
                String title = currentVerticalModel.getTitle();
                jsonObject.put("currentVerticalTabText", title);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

}
