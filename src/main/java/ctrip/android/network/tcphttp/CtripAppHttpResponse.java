package ctrip.android.network.tcphttp;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;

/**
 * The HTTP response to a {@link CtripAppHttpRequest}: status, headers and body as one JSON text.
 */
public class CtripAppHttpResponse extends CtripBusinessBean {
    @SerializeField(format = "", index = 0, length = 0, require = true, serverType = "String", type = SerializeType.Dynamic10)
    public String body = "";
}
