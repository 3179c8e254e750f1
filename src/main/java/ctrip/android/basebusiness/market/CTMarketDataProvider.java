package ctrip.android.basebusiness.market;

/**
 * Supplies the market (distribution channel) facts that CTMarketManager answers for; the app sets
 * one on CTMarketManager.marketDataProvider.
 */
public interface CTMarketDataProvider {

    /**
     * True when this build is distributed through the Google channel.
     */
    boolean isGoogleChannel();
}
