/*
 * Holds one process-wide slot for the host-supplied navigation API. A lazily created singleton
 * stores a single INavigationExternalApi that callers install with the setter and read back with
 * the getter.
 */
package ctrip.android.map.navigation.externalapi;

import android.widget.TextView;

/**
 * 导航外部api入口
 */
public class CTNavigationExternalApiConfig {

    /**
     * Stays null until setNavigationExternalApi is called, and each later call replaces the
     * previous value.
     */
    private INavigationExternalApi mApi;

    /**
     * The instance is created when this holder class is first loaded, which happens on the first
     * getInstance call, and class loading runs that initialization once.
     */
    public static class ImageEditorExternalApiConfigHolder {
        private static final CTNavigationExternalApiConfig instance = new CTNavigationExternalApiConfig();

        private ImageEditorExternalApiConfigHolder() {
        }
    }

    public static CTNavigationExternalApiConfig getInstance() {
        return ImageEditorExternalApiConfigHolder.instance;
    }

    public INavigationExternalApi getNavigationExternalApi() {
        return mApi;
    }

    public void setNavigationExternalApi(INavigationExternalApi api) {
        this.mApi = api;
    }

    public interface INavigationExternalApi {

        public String getSharkStringWithAppid(String appId, String sharkKey, Object... defaultValue);

        public boolean isDarkMode();

        public boolean isInternationalSDK();

        /**
         * This default does nothing, so an implementation may leave it out and the styling call
         * has no effect.
         */
        default public void setTextAppearance(TextView textview, String drawableId) {
        }
    }

}
