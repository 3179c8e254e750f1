/*
 * Turns a list of raw NV21 camera frames into a zip of images. Each frame is compressed to JPEG,
 * decoded back to a downsampled bitmap, rotated, then written as one zip entry, and each bitmap is
 * recycled once written. Frames that are null or fail to convert are skipped rather than stopping
 * the archive.
 */
package app.util2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;

import com.dtf.face.log.RecordService;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class FrameZipWriter {
  public static Bitmap yuvToBitmap(ByteBuffer buffer, int imageWidth, int imageHeight, int videoRotateDegree) {
    Bitmap bitmap = null;
    if (null == buffer) {
      return bitmap;
    }
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    try {
      // array() needs a heap buffer with an accessible backing array; a direct or read-only buffer
      // throws, and the catch below turns that into a null result.
      byte[] buff = buffer.array();
      YuvImage image = new YuvImage(buff, ImageFormat.NV21, imageWidth, imageHeight, null);
      image.compressToJpeg(new Rect(0, 0, imageWidth, imageHeight), 60, baos);
      buff = baos.toByteArray();
      BitmapFactory.Options opts = new BitmapFactory.Options();
      // The first decode only reads the JPEG's size, so the sample size can be chosen for half the
      // width and height before the real decode.
      opts.inJustDecodeBounds = true;
      BitmapFactory.decodeByteArray(buff, 0, buff.length, opts);
      opts.inSampleSize = SampleSizeCalculator.calculateInSampleSize(opts, opts.outWidth / 2, opts.outHeight / 2);
      opts.inJustDecodeBounds = false;
      opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
      opts.inPurgeable = true;
      opts.inInputShareable = true;
      bitmap = BitmapFactory.decodeByteArray(buff, 0, buff.length, opts);
      if (null == bitmap) {
        return null;
      }
      Matrix matrix = new Matrix();
      matrix.setRotate(videoRotateDegree);
      Bitmap rotateBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
      // When the rotation changes nothing, createBitmap may return the same object, so the source
      // is recycled only if a new bitmap was made.
      if (rotateBitmap != bitmap && bitmap.isRecycled() == false) {
        bitmap.recycle();
      }
      bitmap = rotateBitmap;
    } catch (Throwable th) {
      RecordService.getInstance().recordException(th);
      return null;
    } finally {
      BitmapUtils.closeQuietly(baos);
    }
    return bitmap;
  }

  private static void writeBitmapEntry(String fileName, Bitmap bitmap, ZipOutputStream zipOutputStream) throws IOException {
    byte[] jpegData = BitmapUtils.bitmapToBytes(bitmap);
    if (jpegData != null && jpegData.length > 0) {
      ZipEntry zipEntry = new ZipEntry(fileName);
      zipOutputStream.putNextEntry(zipEntry);
      zipOutputStream.write(jpegData, 0, jpegData.length);
      zipOutputStream.flush();
      zipOutputStream.closeEntry();
    }
    // The bitmap is recycled even when no entry was written, so callers must not use it after this
    // call.
    if (bitmap != null && !bitmap.isRecycled()) {
      try {
        bitmap.recycle();
      } catch (Throwable throwable) {
      }
    }
  }

  public static void writeFramesZip(ArrayList<ByteBuffer> frames, File output, int imageWidth, int imageHeight, int videoRotateDegree) throws IOException {
    ZipOutputStream zipOutputStream = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(output)));
    for (int i = 0; i < frames.size(); i++) {
      // Names use the list index, so skipped frames leave gaps: if frame 1 fails, the zip holds
      // frame_0.jpeg and frame_2.jpeg.
      String fileName = "frame_" + i + ".jpeg";
      ByteBuffer mTransportFrame = frames.get(i);
      if (mTransportFrame != null) {
        Bitmap bitmap = yuvToBitmap(mTransportFrame, imageWidth, imageHeight, videoRotateDegree);
        if (bitmap != null && !bitmap.isRecycled()) {
          writeBitmapEntry(fileName, bitmap, zipOutputStream);
        }
      }
    }
    zipOutputStream.close();
  }
}
