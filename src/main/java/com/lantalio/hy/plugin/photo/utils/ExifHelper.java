package com.lantalio.hy.plugin.photo.utils;

import android.media.ExifInterface;

import java.io.IOException;

/**
 * Reads the rotation of a camera picture from its EXIF data and marks it upright once the picture
 * has been turned.
 */
public class ExifHelper {
    private ExifInterface inFile;
    private int orientation = ExifInterface.ORIENTATION_NORMAL;

    /** Opens the EXIF data of the picture at filePath. */
    public void createInFile(String filePath) throws IOException {
        inFile = new ExifInterface(filePath);
    }

    /** Reads the orientation tag of the opened picture. */
    public void readExifData() {
        if (inFile != null) {
            orientation = inFile.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        }
    }

    /** The clockwise rotation in degrees (0, 90, 180 or 270) the picture needs to stand upright. */
    public int getOrientation() {
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }

    /** Marks the opened picture upright and writes its EXIF data back. */
    public void resetOrientation() {
        orientation = ExifInterface.ORIENTATION_NORMAL;
        if (inFile == null) {
            return;
        }
        inFile.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_NORMAL));
        try {
            inFile.saveAttributes();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
