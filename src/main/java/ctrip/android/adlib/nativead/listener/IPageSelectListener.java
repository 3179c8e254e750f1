package ctrip.android.adlib.nativead.listener;

/**
 * A banner item's child view that wants to know when its page comes into or leaves view.
 */
public interface IPageSelectListener {

    void onPageSelected();

    void onPageUnSelected();
}
