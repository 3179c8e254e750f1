package ctrip.business.cityselector.data;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Settings of the selector's search bar and page: hint text, a CRN search page URL or else a
 * native CTCitySelectorSearchFragment class, an extension string passed to the page, and whether
 * the search page hides while the query is empty.
 */
public class CTCitySelectorSearchModel {
    private String mHintText;
    private String mCrnSearchUrl;
    private Class<? extends Fragment> mSearchFragmentClz;
    private String mExtension;
    private boolean mHideSearchPageWhenEmptySearch;

    @JSONField(name = "hintText")
    public String getHintText() {
        return mHintText;
    }

    @JSONField(name = "hintText")
    public void setHintText(String hintText) {
        mHintText = hintText;
    }

    @JSONField(name = "crnSearchUrl")
    public String getCrnSearchUrl() {
        return mCrnSearchUrl;
    }

    @JSONField(name = "crnSearchUrl")
    public void setCrnSearchUrl(String crnSearchUrl) {
        mCrnSearchUrl = crnSearchUrl;
    }

    @JSONField(serialize = false, deserialize = false)
    public Class<? extends Fragment> getSearchFragmentClz() {
        return mSearchFragmentClz;
    }

    @JSONField(serialize = false, deserialize = false)
    public void setSearchFragmentClz(Class<? extends Fragment> searchFragmentClz) {
        mSearchFragmentClz = searchFragmentClz;
    }

    @JSONField(name = "extension")
    public String getExtension() {
        return mExtension;
    }

    @JSONField(name = "extension")
    public void setExtension(String extension) {
        mExtension = extension;
    }

    @JSONField(name = "hideSearchPageWhenEmptySearch")
    public boolean isHideSearchPageWhenEmptySearch() {
        return mHideSearchPageWhenEmptySearch;
    }

    @JSONField(name = "hideSearchPageWhenEmptySearch")
    public void setHideSearchPageWhenEmptySearch(boolean hideSearchPageWhenEmptySearch) {
        mHideSearchPageWhenEmptySearch = hideSearchPageWhenEmptySearch;
    }
}
