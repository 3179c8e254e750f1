/*
 * A DAVException with status 304 that, when written, sets that status and adds the resource's ETag
 * and Last-Modified headers, leaving out whichever of the two is null.
 */
package ctrip.android.devtools.webdav.webdav;

public class DAVNotModified extends DAVException {

	private DAVResource resource = null;

	public DAVNotModified(DAVResource resource) {
		super(304, "Resource Not Modified");
		this.resource = resource;
	}

	@Override
	public void write(DAVResponse resp) {

		resp.setStatus(getStatus());

		String etag = resource.getETag();
		String lastModified = HttpDateFormat.format(resource.getLastModified());

		if (etag != null) {
			resp.setHeader("ETag", etag);
		}

		if (lastModified != null) {
			resp.setHeader("Last-Modified", lastModified);
		}
	}
}
