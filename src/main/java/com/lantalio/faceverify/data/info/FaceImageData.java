/*
 * Serializable wrapper for one face image string, set through the constructor or the public field.
 */
package com.lantalio.faceverify.data.info;

import java.io.Serializable;

/**
 * 面部的相关信息
 */
public class FaceImageData implements Serializable {

    private static final long serialVersionUID = 1L;

    // 面部信息
    public String image;

    public FaceImageData() {
    }

    public FaceImageData(String image) {
        this.image = image;
    }
}
