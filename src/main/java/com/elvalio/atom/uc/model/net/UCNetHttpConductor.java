package com.elvalio.atom.uc.model.net;

import com.lantalio.libtask.TaskCallback;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.PatchNetHttpConductor;

import java.util.HashMap;

/**
 * Http conductor of the user-center services (UCServiceMap): posts the signed, form-encoded body
 * that SecureDataBuilder makes; the reply is parsed by the task callback.
 */
public class UCNetHttpConductor extends PatchNetHttpConductor {

    public UCNetHttpConductor(TaskCallback callback, NetworkParam param) {
        super(callback, param);
    }

    @Override
    public HashMap<String, String> getHttpHeaders() {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        return headers;
    }
}
