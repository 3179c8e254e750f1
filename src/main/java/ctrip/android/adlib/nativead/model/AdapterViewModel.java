package ctrip.android.adlib.nativead.model;

import android.view.View;

import ctrip.android.adlib.nativead.video.AdMediaPlayView;
import ctrip.android.adlib.nativead.view.RootAdapterView;

/**
 * The views built for one banner item: its root, its video view (if any) and the button of a
 * dialog ad.
 */
public class AdapterViewModel {
    public RootAdapterView root;
    public AdMediaPlayView videoView;
    public View dialogButtonView;
}
