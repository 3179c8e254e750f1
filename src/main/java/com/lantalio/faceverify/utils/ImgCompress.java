/*
 * Turns image bytes or a Bitmap into a Base64 JPEG string, first shrinking the image to fit within
 * a maximum width and height while keeping its aspect ratio. compress decodes the bytes through
 * getPicFromBytes and passes the bitmap to compressBitmapToBase64, which recycles both the bitmap
 * it is given and any scaled copy, so a caller's bitmap can't be drawn afterwards.
 */
package com.lantalio.faceverify.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;

public class ImgCompress
    implements Serializable
{
    public abstract static class SingleHolder
        implements Serializable
    {

        /**
         * Created when SingleHolder is first loaded, through getInstance.
         */
        static ImgCompress mInstance = new ImgCompress();
    }


    public ImgCompress()
    {
    }

    /**
     * Scaling runs only when both bounds are non-zero and the image is larger than one of them;
     * smaller images are never enlarged.
     */
    public static String compressBitmapToBase64(Bitmap bitmap, int maxWidth, int maxHeight)
    {
        // a zero bound disables scaling
        boolean noLimit = maxWidth == 0 || maxHeight == 0;
        if ((bitmap.getWidth() > maxWidth || bitmap.getHeight() > maxHeight) && !noLimit)
        {
            double maxW = maxWidth;
            double maxH = maxHeight;
            float width = bitmap.getWidth();
            float height = bitmap.getHeight();
            if (!(width <= maxW) || !(height <= maxH))
            {
                // Example: a 1000x500 image with bounds 400x400 gives 0.4 from width and 0.8 from
                // height; the smaller factor, 0.4, is used for both axes, giving 400x200.
                float scale = (float) maxW / width;
                float scaleY = (float) maxH / height;
                if (scale > scaleY)
                {
                    scale = scaleY;
                }
                Matrix matrix = new Matrix();
                matrix.postScale(scale, scale);
                // The whole source with the matrix gives an output of source size times scale,
                // with filtering on.
                Bitmap scaled = Bitmap.createBitmap(bitmap, 0, 0, (int) width, (int) height, matrix, true);
                if (!bitmap.isRecycled())
                {
                    // The source is recycled once the scaled copy exists; the check after encoding
                    // then recycles the copy.
                    bitmap.recycle();
                }
                bitmap = scaled;
            }
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // JPEG at quality 80; NO_WRAP keeps the Base64 string free of line breaks.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
        String encoded = Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP);
        if (!bitmap.isRecycled())
        {
            bitmap.recycle();
        }
        return encoded;
    }

    public static ImgCompress getInstance()
    {
        return SingleHolder.mInstance;
    }

    public static Bitmap getPicFromBytes(byte[] data, BitmapFactory.Options options)
    {
        Bitmap bitmap = null;
        // Null bytes give null, and BitmapFactory also returns null for bytes it can't decode.
        if (data != null)
        {
            if (options != null)
            {
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
            } else
            {
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            }
        }
        return bitmap;
    }

    public String compress(byte[] data, int maxWidth, int maxHeight)
    {
        // Null or empty bytes give an empty string, as does any exception while scaling or
        // encoding, including the one from a null bitmap when decoding fails.
        if (data != null && data.length != 0)
        {
            Bitmap bitmap = getPicFromBytes(data, null);
            try
            {
                return compressBitmapToBase64(bitmap, maxWidth, maxHeight);
            }
            catch (Exception e)
            {
                return "";
            }
        } else
        {
            return "";
        }
    }
}
