/*
 * Runs the media-store query on the calling thread, turns the rows into a list of AlbumInfo
 * objects and hands that list to the callback through AlbumExecutor.runUI. queryAlbums walks the
 * rows once, grouping them by bucket in a LinkedHashMap and counting each row both for its bucket
 * and for the "all" album. cover builds the ImageInfo used as an album cover and parseId gives
 * each bucket its int id.
 */
package ctrip.business.pic.album.task;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import ctrip.business.pic.album.core.AlbumConfig;
import ctrip.business.pic.album.core.AlbumExecutor;
import ctrip.business.pic.album.model.AlbumInfo;
import ctrip.business.pic.album.model.ImageInfo;

import java.util.LinkedHashMap;
import java.util.LinkedList;

/**
 * Builds the album list of the picker: one AlbumInfo per media-store bucket of images (or of
 * videos), newest first, each with its count and its newest item as cover, behind the default
 * "all" album holding the total. The list is posted on the main thread; a failed query (no
 * media permission, say) posts the empty "all" album alone, as a store with no media does.
 */
public class AlbumTask extends MediaBaseTask {

    public void start(AlbumConfig albumConfig, Context context, boolean isVideo, final IAlbumTaskCallback callback) {
        LinkedList<AlbumInfo> albums;
        try {
            albums = queryAlbums(context.getContentResolver(), isVideo);
        } catch (Exception e) {
            e.printStackTrace();
            albums = new LinkedList<>();
            albums.add(AlbumInfo.createDefaultAlbum());
        }
        final LinkedList<AlbumInfo> result = albums;
        AlbumExecutor.getInstance().runUI(new Runnable() {
            @Override
            public void run() {
                callback.postAlbumList(result);
            }
        });
    }

    private LinkedList<AlbumInfo> queryAlbums(ContentResolver resolver, boolean isVideo) {
        Uri uri = isVideo ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // Columns are read by position below: _ID is 0, bucket id 1, bucket name 2 and bucket path
        // 3, so this order and those reads must change together.
        String[] projection = {MediaStore.MediaColumns._ID, AlbumColumns.COLUMN_BUCKET_ID,
                AlbumColumns.COLUMN_BUCKET_DISPLAY_NAME, AlbumColumns.COLUMN_BUCKET_PATH};
        // Newest DATE_MODIFIED first, so the first row seen for a bucket, which sets its cover, is
        // its newest item.
        Cursor cursor = resolver.query(uri, projection, MediaStore.MediaColumns.SIZE + ">0", null,
                MediaStore.MediaColumns.DATE_MODIFIED + " DESC");
        AlbumInfo all = AlbumInfo.createDefaultAlbum();
        LinkedHashMap<String, AlbumInfo> buckets = new LinkedHashMap<>();
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    int id = cursor.getInt(0);
                    String bucketId = cursor.getString(1);
                    String path = cursor.getString(3);
                    // Rows with no bucket id are skipped entirely and counted in no album, not
                    // even "all".
                    if (bucketId == null) {
                        continue;
                    }
                    AlbumInfo album = buckets.get(bucketId);
                    if (album == null) {
                        album = new AlbumInfo();
                        album.mBucketId = bucketId;
                        album.mBucketName = cursor.getString(2);
                        album.displayName = album.mBucketName;
                        album.id = parseId(bucketId);
                        album.path = path;
                        album.images.add(cover(uri, id, path));
                        buckets.put(bucketId, album);
                    }
                    album.mCount++;
                    // The "all" cover is set only while its count is zero; the increment below
                    // makes this happen at most once per query.
                    if (all.mCount == 0) {
                        all.path = path;
                        all.images.add(cover(uri, id, path));
                    }
                    all.mCount++;
                }
            } finally {
                cursor.close();
            }
        }
        LinkedList<AlbumInfo> albums = new LinkedList<>(buckets.values());
        // The "all" album goes in front; the buckets keep their first-seen, newest-first order.
        albums.addFirst(all);
        return albums;
    }

    private static ImageInfo cover(Uri baseUri, int id, String path) {
        ImageInfo info = new ImageInfo();
        info.id = id;
        info.allPath = path;
        info.path = path;
        // The content URI is the collection URI with the row id appended, e.g. id 42 on the images
        // collection gives .../images/media/42.
        info.uri = ContentUris.withAppendedId(baseUri, id).toString();
        return info;
    }

    private static int parseId(String bucketId) {
        try {
            // A numeric bucket id such as "12345" becomes 12345; any other string falls back to
            // its hashCode.
            return Integer.parseInt(bucketId);
        } catch (NumberFormatException e) {
            return bucketId.hashCode();
        }
    }
}
