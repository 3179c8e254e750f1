package ctrip.base.ui.imageeditor.styleimpl.loading;

/**
 * Plain holder read by ILoading.show: the text under the spinner, may be left null.
 */
public class LoadingConfig {
    public String title;
}
