/*
 * Serializable record of one image: full, edited and thumbnail paths, timestamps, album
 * membership, selection state and rotation. obtain wraps a bare path, equality compares only the
 * numeric id, and getLocalIdentifier returns that id as text.
 */
package ctrip.business.pic.album.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.Serializable;

public class ImageInfo implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final long serialVersionUID = 1;
    public String album;
    public String albumId;
    public String allPath;
    public long createTime;
    public long dateTakenTime;
    public String editPath;
    public int id;
    public int index;
    public long modifiedTime;
    public String path;
    public String thumbPath;
    public String uri;
    public String displayName = "";
    public String desp = "";
    public boolean isChecked = false;
    public String imageType;
    public String nickName = "";
    /**
     * -1 until a caller assigns a position.
     */
    public int position = -1;
    public int rotate;

    public static ImageInfo obtain(String allPath) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{allPath}, null, changeQuickRedirect, true, 39640, new Class[]{String.class});
        if (result.isSupported) {
            return (ImageInfo) result.result;
        }
        // Only allPath is set; every other field keeps its default, such as id 0 and position -1.
        ImageInfo info = new ImageInfo();
        info.allPath = allPath;
        return info;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Only id decides equality, so two entries with id 7 but different paths compare equal.
        if (!(o instanceof ImageInfo) || o == null || !(o instanceof ImageInfo) || this.id != ((ImageInfo) o).id) {
            return false;
        }
        return true;
    }

    public String getLocalIdentifier() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39641, new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        }
        // The identifier is the decimal form of id, so id 42 gives "42".
        return String.valueOf(this.id);
    }
}
