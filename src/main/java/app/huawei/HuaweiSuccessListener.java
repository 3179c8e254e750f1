/*
 * Stores the HWProvider it is built with and acts as an hmf task success listener whose onSuccess
 * takes no action.
 */
package app.huawei;

import com.bun.miitmdid.provider.huawei.HWProvider;
import com.huawei.hmf.tasks.OnSuccessListener;

public final class HuaweiSuccessListener implements OnSuccessListener {
    public final HWProvider provider;

    public HuaweiSuccessListener(HWProvider hWProvider) {
        this.provider = hWProvider;
    }

    @Override
    public void onSuccess(Object result) {
    }
}
