package com.elvalio.atom.uc.model.net;

import com.lantalio.patch.model.param.BaseParam;
import com.lantalio.patch.task.IServiceMap;
import com.lantalio.patch.task.NetworkParam;

/**
 * Network parameter of the user-center requests (what is sent, how, and the parsed reply); the
 * patch layer's NetworkParam as the user-center conductors hold it.
 */
public class UCNetworkParam extends NetworkParam {
    private static final long serialVersionUID = 1L;

    public UCNetworkParam() {
        super();
    }

    public UCNetworkParam(BaseParam param, IServiceMap key) {
        super(param, key);
    }
}
