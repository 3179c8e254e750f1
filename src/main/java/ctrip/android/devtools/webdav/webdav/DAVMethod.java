/*
 * Contract for handling one WebDAV request: from the response helper, the target resource and an
 * extra argument, it produces a NanoHTTPD response.
 */
package ctrip.android.devtools.webdav.webdav;

import ctrip.android.devtools.webdav.http.NanoHTTPD;

public interface DAVMethod {

	public NanoHTTPD.Response process(DAVResponse resp, DAVResource resource, Object obj) ;
}
