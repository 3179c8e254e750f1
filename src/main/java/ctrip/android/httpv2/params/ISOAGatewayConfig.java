package ctrip.android.httpv2.params;

/**
 * Settings of the SOA gateway that requests are sent to.
 */
public interface ISOAGatewayConfig {

    /** Sub-environment name of the test gateway, or "". */
    String getSubEnv();
}
