package com.lantalio.pay.inner.net;

import com.lantalio.libtask.TaskCallback;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.PatchNetHttpConductor;

import java.util.HashMap;

/**
 * Http conductor of the cashier services (PayServiceMap): posts the form-encoded, signed body that the
 * pay data builders make; RequestEx creates it by reflection with (TaskCallback, NetworkParam).
 */
public class PayNetHttpConductor extends PatchNetHttpConductor {

    public PayNetHttpConductor(TaskCallback callback, NetworkParam param) {
        super(callback, param);
    }

    @Override
    public HashMap<String, String> getHttpHeaders() {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        return headers;
    }
}
