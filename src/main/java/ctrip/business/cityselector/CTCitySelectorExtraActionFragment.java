/*
 * Base for extra second-level pages in the city selector, letting subclasses close themselves or
 * report a chosen city to the hosting selector activity.
 */
package ctrip.business.cityselector;

import androidx.fragment.app.FragmentActivity;

import ctrip.base.component.CtripBaseFragment;
import ctrip.business.cityselector.data.CTCitySelectorCityModel;
import ctrip.foundation.util.UBTLogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * @description:  额外的功能页面
 */
public class CTCitySelectorExtraActionFragment extends CtripBaseFragment {
    /**
     * 关闭二级页
     */
    public void onClose() {
        FragmentActivity activity = getActivity();
        // A detached fragment has no activity and no fragment manager, so there is nothing to
        // close.
        if (activity == null) {
            return;
        }
        CTCitySelectorUtils.closeSecondFragment(getView(), activity.getSupportFragmentManager());
    }

    public void onSelected(CTCitySelectorCityModel cityModel) {
        // The host must be a CTCitySelectorActivity; any other host makes this cast throw.
        CTCitySelectorActivity activity = (CTCitySelectorActivity) getActivity();
        if (activity == null) {
            return;
        }
        // The keyboard is hidden and the choice is tagged with source "search" before the activity
        // handles the city.
        CTCitySelectorUtils.hideKeyboard(getView());

        Map<String, Object> map = new HashMap<>();
        map.put("source", "search");
        UBTLogUtil.logAction("c_city_select_source", map);

        activity.onSelected(cityModel);
    }
}
