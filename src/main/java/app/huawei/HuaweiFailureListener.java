/*
 * Stores the HWProvider it is built with and acts as an hmf task failure listener whose onFailure
 * takes no action.
 */
package app.huawei;

import com.bun.miitmdid.provider.huawei.HWProvider;
import com.huawei.hmf.tasks.OnFailureListener;

public final class HuaweiFailureListener implements OnFailureListener {
    public final HWProvider provider;

    public HuaweiFailureListener(HWProvider hWProvider) {
        this.provider = hWProvider;
    }

    @Override
    public void onFailure(Exception e) {
    }
}
