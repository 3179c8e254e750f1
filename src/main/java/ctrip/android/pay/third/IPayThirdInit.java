package ctrip.android.pay.third;

import android.content.Context;

/**
 * A third-party pay task that must be initialised with the application before use.
 */
public interface IPayThirdInit {

    void init(Context application);
}
