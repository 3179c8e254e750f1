/*
 * Callback for changes to WebDAV resources. The action is one of these five codes, which separate
 * collections from plain resources and creation from removal or modification.
 */
package ctrip.android.devtools.webdav.webdav;

public interface DAVListener {
	public static final int COLLECTION_CREATED = 1;
	public static final int COLLECTION_REMOVED = 2;
	public static final int RESOURCE_CREATED = 3;
	public static final int RESOURCE_REMOVED = 4;
	public static final int RESOURCE_MODIFIED = 5;

	public void notify(DAVResource resource, int action);

}
