package ctrip.business.pic.support;

import ctrip.business.pic.album.utils.AlbumGalleryHelper;

/**
 * The picture-upload screens' gallery helper (file name of a path, media-store thumbnail of an
 * image id); it is the album's AlbumGalleryHelper under this package.
 */
public class GalleryHelper extends AlbumGalleryHelper {
}
