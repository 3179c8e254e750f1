/*
 * Resolves a thumbnail content URI to a local file and opens it, and reads image orientation from
 * a URI. openInputStream first queries the URI for a file path, then checks through the factory
 * that the file exists and is non-empty. It then reopens that file through the content resolver as
 * a file URI. getOrientation opens the URI directly and passes the stream to the header parsers
 * together with the byte-array pool.
 */
package com.jd.ad.sdk.thumb;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jd.ad.sdk.image.ImageHeaderParser;
import com.jd.ad.sdk.image.HeaderParserUtils;
import com.jd.ad.sdk.pool.ArrayPool;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Opens streams to local thumbnail files.
 */
public class ThumbStreamOpener {
  public static final String TAG = "ThumbStreamOpener";
  public static final ThumbStreamOpenerFactory defaultFactory = new ThumbStreamOpenerFactory();

  public final ThumbStreamOpenerFactory factory;
  public final ContentQuery queryHelper;
  public final ArrayPool arrayPool;
  public final ContentResolver contentResolver;
  public final List<ImageHeaderParser> parsers;

  /**
   * Uses the shared defaultFactory for file lookups and checks.
   */
  public ThumbStreamOpener(
      List<ImageHeaderParser> parsers,
      ContentQuery queryHelper,
      ArrayPool byteArrayPool,
      ContentResolver contentResolver) {
    this(
        parsers,
        defaultFactory,
        queryHelper,
        byteArrayPool,
        contentResolver);
  }

  public ThumbStreamOpener(
          List<ImageHeaderParser> parsers,
          ThumbStreamOpenerFactory factory,
          ContentQuery queryHelper,
          ArrayPool byteArrayPool,
          ContentResolver contentResolver) {
    this.factory = factory;
    this.queryHelper = queryHelper;
    this.arrayPool = byteArrayPool;
    this.contentResolver = contentResolver;
    this.parsers = parsers;
  }

  /**
   * Returns -1 when opening or parsing throws IOException or NullPointerException. The stream is
   * closed in finally, and a failure while closing is only printed, so the returned value stays
   * the same.
   */
  public int getOrientation(Uri uri) {
    InputStream is = null;
    try {
      is = contentResolver.openInputStream(uri);
      return HeaderParserUtils.readOrientation(parsers, is, this.arrayPool);
    } catch (IOException | NullPointerException e) {
      if (Log.isLoggable(TAG, Log.DEBUG)) {
        new StringBuilder().append("Failed to open uri: ").append(uri);
      }
      return -1;
    } finally {
      if (is != null) {
        try {
          is.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
  }

  /**
   * Returns null rather than throwing when the URI gives no path or the file is missing or empty.
   * The caller owns any returned stream and must close it.
   */
  public InputStream openInputStream(Uri uri) throws FileNotFoundException {
    String path = getFilePathFromUri(uri);
    if (TextUtils.isEmpty(path)) {
      return null;
    }

    File file = factory.getFile(path);
    if (!isValidFile(file)) {
      return null;
    }

    Uri fileUri = Uri.fromFile(file);
    try {
      return contentResolver.openInputStream(fileUri);
    } catch (NullPointerException e) {
      // The NullPointerException is rewrapped with its cause kept, so callers only handle
      // FileNotFoundException.
      throw (FileNotFoundException)
          new FileNotFoundException("NPE opening uri: " + uri + " -> " + fileUri).initCause(e);
    }
  }

  private boolean isValidFile(File file) {
    // Only a regular, non-empty file is usable.
    return factory.isFile(file) && 0L < factory.getFileLength(file);
  }

  /**
   * The path is column 0 of the first row. A null cursor, no rows or a SecurityException all give
   * null, and the cursor is closed in finally on every path.
   */
  @Nullable
  private String getFilePathFromUri(@NonNull Uri uri) {
    Cursor cursor = null;
    String path = null;
    try {
      cursor = queryHelper.query(uri);

      if (cursor != null && cursor.moveToFirst()) {
        path = cursor.getString(0);
      }
    } catch (SecurityException e) {
      if (Log.isLoggable(TAG, Log.DEBUG)) {
        new StringBuilder().append("Failed to query for thumbnail for Uri: ").append(uri);
      }
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return path;
  }
}
