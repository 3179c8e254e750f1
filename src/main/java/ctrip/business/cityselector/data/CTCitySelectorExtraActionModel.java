package ctrip.business.cityselector.data;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * The extra page opened after a city that needs an extra action is picked: a CRN page URL, or
 * else a native CTCitySelectorExtraActionFragment class. The URL wins when both are set.
 */
public class CTCitySelectorExtraActionModel {
    private String mCrnUrl;
    private Class<? extends Fragment> mCustomFragmentClz;

    @JSONField(name = "crnUrl")
    public String getCrnUrl() {
        return mCrnUrl;
    }

    @JSONField(name = "crnUrl")
    public void setCrnUrl(String crnUrl) {
        mCrnUrl = crnUrl;
    }

    @JSONField(serialize = false, deserialize = false)
    public Class<? extends Fragment> getCustomFragmentClz() {
        return mCustomFragmentClz;
    }

    @JSONField(serialize = false, deserialize = false)
    public void setCustomFragmentClz(Class<? extends Fragment> customFragmentClz) {
        mCustomFragmentClz = customFragmentClz;
    }
}
