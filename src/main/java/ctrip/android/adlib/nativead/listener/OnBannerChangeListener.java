package ctrip.android.adlib.nativead.listener;

/**
 * Page changes of a banner's view pager, forwarded to the host.
 */
public interface OnBannerChangeListener {

    void onPageScrollStateChanged(int state);

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);
}
