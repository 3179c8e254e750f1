/*
 * Serializable model of one photo album: bucket id and name, item count, selection count and the
 * image and video entries it holds. The no-argument constructor starts both counts at zero with an
 * empty image list, and createDefaultAlbum builds the catch-all album with an empty bucket id, id
 * 0 and a localized all-images label.
 */
package ctrip.business.pic.album.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;

import app.text.TextResolver;
import app.text.TextResources;

public class AlbumInfo implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final long serialVersionUID = 1;
    public ArrayList<ImageInfo> images;
    public String mBucketId;
    public String mBucketName;
    public long mCount;
    public String path;
    public int selectNumber;
    public String uri;
    /**
     * The constructor leaves videos null, unlike images.
     */
    public LinkedList<VideoInfo> videos;
    public String displayName = "";
    public int id;

    public AlbumInfo() {
        this.selectNumber = 0;
        this.mCount = 0;
        this.images = new ArrayList<>();
    }

    public static AlbumInfo createDefaultAlbum() {
        // When a patch handles this method, the proxy returns its result and the body below is
        // skipped.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 39639, new Class[0]);
        if (result.isSupported) {
            return (AlbumInfo) result.result;
        }
        AlbumInfo allImages = new AlbumInfo();
        allImages.mBucketId = "";
        allImages.id = 0;
        allImages.displayName = TextResolver.resolve(TextResources.getAllImagesText());
        return allImages;
    }
}
