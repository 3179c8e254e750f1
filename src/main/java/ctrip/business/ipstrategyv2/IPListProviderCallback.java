package ctrip.business.ipstrategyv2;

import java.util.List;
import java.util.Map;

/**
 * Receives the server IP lists fetched from the server IP config.
 */
public interface IPListProviderCallback {

    void onCallback(int clientIpType, List<String> globalIpList, List<String> overseaIpList,
                    List<String> defaultGlobalIpList, List<String> defaultOverseaIpList,
                    boolean forbidLocalIp, Map<String, String> extra);
}
