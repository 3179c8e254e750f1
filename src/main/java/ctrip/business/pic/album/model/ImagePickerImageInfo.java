package ctrip.business.pic.album.model;

import java.io.Serializable;

/**
 * One picked image as the album hands it back to its caller: original, compressed and thumbnail paths, metadata, filter and upload results.
 */
public class ImagePickerImageInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    public String imagePath;
    public String originImagePath;
    public String thumbnailPath;
    public String beforeEditImagePath;
    public String beforeEditImageCompressedPath;
    public String nativePath;
    public String servicePath;
    public String uploadedFileName;
    public String originalFileName;
    public String localIdentifier;
    public long creationDate;
    public long modificationDate;
    public CoordinateInfo coordinate;
    public int index;
    public boolean isFromCamera;
    public boolean selectOriginImage;
    public String filterName;
    public String filterCategory;
    public String filterModelName;
    public String filterStrength;

}
