/*
 * Holds a byte array inside an android.os.Binder; the constructor stores the array reference and
 * getImage returns that same reference.
 */
package com.elvalio.atom.megcard.utils;

import android.os.Binder;

import com.meituan.robust.ChangeQuickRedirect;

public class ImageBinder extends Binder {
    public static ChangeQuickRedirect changeQuickRedirect;
    private byte[] image;

    public ImageBinder(byte[] image) {
        this.image = image;
    }

    public byte[] getImage() {
        return image;
    }
}
