package ctrip.android.httpv2.params;

/**
 * Gives the base url that relative SOA request paths are joined to.
 */
public interface ICTHTTPUrlPolicy {

    String getBaseUrl(boolean https);

    String getBaseUrl(boolean https, boolean pci);
}
