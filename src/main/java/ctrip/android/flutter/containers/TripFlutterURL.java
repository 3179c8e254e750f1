package ctrip.android.flutter.containers;

/**
 * The address of a Flutter page: the full url it was opened with and the product it belongs to.
 */
public class TripFlutterURL {
    private final String fullURL;
    private final String productName;

    public TripFlutterURL(String fullURL, String productName) {
        this.fullURL = fullURL;
        this.productName = productName;
    }

    public String getFullURL() {
        return fullURL;
    }

    public String getProductName() {
        return productName;
    }
}
