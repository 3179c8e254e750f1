package com.elvalio.atom.uc.common.views.pulltorefresh;

/**
 * Texts of the pull-to-refresh header: while pulling, once far enough to release, and while
 * refreshing.
 */
public interface ILoadingLayout {
    void setPullLabel(CharSequence label);

    void setReleaseLabel(CharSequence label);

    void setRefreshingLabel(CharSequence label);
}
