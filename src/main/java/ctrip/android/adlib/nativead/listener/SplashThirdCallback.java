package ctrip.android.adlib.nativead.listener;

/**
 * Result of a union (third party SDK) splash request: type is the event or result code, error the
 * failure reason, imageUrl the ad's image, price its bid price and adModel the SDK's ad object.
 */
public interface SplashThirdCallback {

    void callBack(int type, String error, String imageUrl, double price, Object adModel);
}
