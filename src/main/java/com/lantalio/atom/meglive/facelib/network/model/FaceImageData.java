package com.lantalio.atom.meglive.facelib.network.model;

/**
 * Face image returned by the face check, as held in {@link CheckFaceResult#faceData}.
 * Same shape as the faceverify model, which it extends.
 */
public class FaceImageData extends com.lantalio.faceverify.data.info.FaceImageData {

    private static final long serialVersionUID = 1L;

    public FaceImageData() {
    }

    public FaceImageData(String image) {
        super(image);
    }
}
