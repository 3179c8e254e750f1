/*
 * Produces the DAVResource that represents a given file within a DAV context.
 */
package ctrip.android.devtools.webdav.webdav;

import java.io.File;

public interface DAVResourceFactory {

	public DAVResource getResource(DAVContext ctx, File file);

}
