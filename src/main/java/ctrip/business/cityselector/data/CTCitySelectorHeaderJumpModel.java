package ctrip.business.cityselector.data;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Link shown in a section header: its text and the URL opened when it is tapped. Hidden unless
 * both are set.
 */
public class CTCitySelectorHeaderJumpModel {
    private String mText;
    private String mUrl;

    @JSONField(name = "text")
    public String getText() {
        return mText;
    }

    @JSONField(name = "text")
    public void setText(String text) {
        mText = text;
    }

    @JSONField(name = "url")
    public String getUrl() {
        return mUrl;
    }

    @JSONField(name = "url")
    public void setUrl(String url) {
        mUrl = url;
    }
}
