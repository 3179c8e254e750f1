package ctrip.business.cityselector.data;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Row above the city list: a prefix text followed by one city that can be picked directly.
 */
public class CTCitySelectorTopModel {
    private String mPrefixText;
    private CTCitySelectorCityModel mCityModel;

    @JSONField(name = "prefixText")
    public String getPrefixText() {
        return mPrefixText;
    }

    @JSONField(name = "prefixText")
    public void setPrefixText(String prefixText) {
        mPrefixText = prefixText;
    }

    @JSONField(name = "cityModel")
    public CTCitySelectorCityModel getCityModel() {
        return mCityModel;
    }

    @JSONField(name = "cityModel")
    public void setCityModel(CTCitySelectorCityModel cityModel) {
        mCityModel = cityModel;
    }
}
