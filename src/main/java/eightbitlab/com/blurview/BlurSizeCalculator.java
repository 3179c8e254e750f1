/*
 * Turns a view's pixel size into the smaller bitmap size used for blurring. The width is divided
 * by the scale and rounded up to a multiple of 64. The real ratio of width to bitmap width is then
 * derived, and the height is divided by that same ratio so both axes shrink evenly.
 * hasZeroDimension lets a caller skip sizes that would scale down to nothing.
 */
package eightbitlab.com.blurview;

/**
 * Owns computing of the scaled size taking in account the scaleFactor and aligning the width to a multiple of 64.
 */
public class BlurSizeCalculator {

    private final float scale;

    public BlurSizeCalculator(float scale) {
        this.scale = scale;
    }

    /**
     * Rounds up: with scale 8, a size of 100 becomes 13, since 12.5 rounds up to 13.
     */
    private int scaleDown(float size) {
        return (int) Math.ceil(size / this.scale);
    }

    /**
     * Rounds up to the next multiple of 64 and leaves exact multiples unchanged, so 13 becomes 64
     * and 128 stays 128.
     */
    private int alignTo64(int size) {
        int remainder = size % 64;
        return (remainder == 0) ? size : size - remainder + 64;
    }

    boolean hasZeroDimension(int width, int height) {
        return scaleDown(height) == 0 || scaleDown(width) == 0;
    }

    ScaledSize computeSize(int width, int height) {
        // We perform two step one for aligning the width then one for adusting the height.
        int scaledW = scaleDown(width);
        int correctScaledW = alignTo64(scaledW);
        // Example: width 1000 and scale 8 give 125, which aligns to 128, so scaleW is 7.8125. A
        // height of 500 then becomes ceil(500 / 7.8125) = 64.
        float scaleW = width / (float)correctScaledW;

        int correctScaledH = (int) Math.ceil(height / scaleW);
        return new ScaledSize(correctScaledW, correctScaledH, scaleW);
    }

    /**
     * Holds the computed bitmap width and height and the ratio of the original width to the bitmap
     * width; equality and hashing use all three.
     */
    public static class ScaledSize {

        final int width;
        final int height;
        final float scaleFactor;

        ScaledSize(int width, int height, float scaleFactor) {
            this.width = width;
            this.height = height;
            this.scaleFactor = scaleFactor;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            ScaledSize that = (ScaledSize) o;

            if (width != that.width) return false;
            if (height != that.height) return false;
            return Float.compare(that.scaleFactor, scaleFactor) == 0;
        }

        @Override
        public int hashCode() {
            int result = width;
            result = 31 * result + height;
            result = 31 * result + (scaleFactor != +0.0f ? Float.floatToIntBits(scaleFactor) : 0);
            return result;
        }

        @Override
        public String toString() {
            return "Size{" +
                    "width=" + width +
                    ", height=" + height +
                    ", scaleFactor=" + scaleFactor +
                    '}';
        }
    }
}
