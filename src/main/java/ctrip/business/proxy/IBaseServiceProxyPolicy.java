package ctrip.business.proxy;

/**
 * A rule telling {@link HttpServiceProxyClient} which request urls go through the service proxy.
 * Policies are told apart by their tag, so one added and one removed with the same tag match.
 */
public interface IBaseServiceProxyPolicy {

    boolean shouldProxyServiceRequest(String url);

    String getServiceProxyPolicyTag();
}
