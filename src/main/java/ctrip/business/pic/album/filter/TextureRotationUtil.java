package ctrip.business.pic.album.filter;

/**
 * Texture and vertex coordinates of the filter camera's GL drawing, and their rotated and
 * mirrored forms.
 */
public class TextureRotationUtil {

    /** Full-screen quad as a triangle strip: bottom-left, bottom-right, top-left, top-right. */
    public static final float[] CUBE = {
            -1.0f, -1.0f,
            1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, 1.0f,
    };

    /** Texture coordinates matching CUBE with the image upright. */
    public static final float[] TEXTURE_NO_ROTATION = {
            0.0f, 1.0f,
            1.0f, 1.0f,
            0.0f, 0.0f,
            1.0f, 0.0f,
    };

    public static final float[] TEXTURE_ROTATED_90 = {
            1.0f, 1.0f,
            1.0f, 0.0f,
            0.0f, 1.0f,
            0.0f, 0.0f,
    };

    public static final float[] TEXTURE_ROTATED_180 = {
            1.0f, 0.0f,
            0.0f, 0.0f,
            1.0f, 1.0f,
            0.0f, 1.0f,
    };

    public static final float[] TEXTURE_ROTATED_270 = {
            0.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 0.0f,
            1.0f, 1.0f,
    };

    private TextureRotationUtil() {
    }

    /** Texture coordinates for a rotation of 0, 90, 180 or 270 degrees, optionally mirrored. */
    public static float[] getRotation(int degrees, boolean flipHorizontal, boolean flipVertical) {
        float[] rotated;
        switch (degrees) {
            case 90:
                rotated = TEXTURE_ROTATED_90;
                break;
            case 180:
                rotated = TEXTURE_ROTATED_180;
                break;
            case 270:
                rotated = TEXTURE_ROTATED_270;
                break;
            default:
                rotated = TEXTURE_NO_ROTATION;
                break;
        }
        float[] result = rotated.clone();
        for (int i = 0; i < result.length; i += 2) {
            if (flipHorizontal) {
                result[i] = 1.0f - result[i];
            }
            if (flipVertical) {
                result[i + 1] = 1.0f - result[i + 1];
            }
        }
        return result;
    }
}
