/*
 * Serializable image metadata covering file size, creation and modification times, and dimensions,
 * with a parallel set of size and dimensions for the edited image.
 */
package ctrip.base.ui.imageeditor.multipleedit.model;

import ctrip.foundation.ProguardKeep;

import java.io.Serializable;

@ProguardKeep
public class CTImageMetadata implements Serializable {

    public float fileSize;
    public long creationDate;
    public long modificationDate;
    public int width;
    public int height;

    public float editFileSize;
    public int editWidth;
    public int editHeight;

}
