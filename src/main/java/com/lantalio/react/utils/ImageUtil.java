/*
 * Reads images from the device's external MediaStore and registers files in it, handing results to
 * the React camera-roll entities. getQPhotoGroupList returns one QPhotoGroup per bucket with an
 * image count and a cover content URI; getImageInQPhotoGroup then pages through one bucket by
 * image id and uses getLastImageId to decide whether another page exists. Content URIs are built
 * by appending a numeric id to a fixed prefix, and getIdFromLocalContentUri strips that prefix
 * again. The EXIF helpers turn an orientation tag into 0, 90, 180 or 270 degrees, which decides
 * whether stored width and height must be swapped.
 */
package com.lantalio.react.utils;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.facebook.react.bridge.WritableMap;
import com.lantalio.react.modules.cameraroll.entity.QPhotoData;
import com.lantalio.react.modules.cameraroll.entity.QPhotoFromGroupDataConverter;
import com.lantalio.react.modules.cameraroll.entity.QPhotoGroup;
import com.lantalio.react.modules.cameraroll.enums.AssetTypeOptions;
import com.cyvabex.core.log.Timber;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片工具类
 * 获取手机内的图片组，图片
 */
public class ImageUtil {
    //ContentUri头部处理
    private static final String LOCAL_IMAGE_CONTENT_URI_HEADER = "content://media/external/images/media/";

    // 获取图片组列表
    public static List<QPhotoGroup> getQPhotoGroupList(Context context) {
        // The selection relies on the provider wrapping it in parentheses: ')' closes them, GROUP
        // BY bucket_id follows, and '--' turns the provider's own closing text into a comment, so
        // each cursor row is one bucket and count(_id) is that bucket's image count.
        List<QPhotoGroup> photoGroups = new ArrayList<QPhotoGroup>();
        //获取图片地址时以bucketsId为标志
        String[] projection = {MediaStore.Images.Media._ID,
                MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                "count(" + MediaStore.Images.Media._ID + ")",
        };
        //模拟数据库查询"0==0) group by bucket_id --("为了查询所有数据
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, " 0==0"
                + ") group by " + MediaStore.Images.Media.BUCKET_ID + " --(", null, "");
        // A null cursor yields an empty list rather than null.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // _ID is not aggregated, so its value comes from one row of the group; that image
                // becomes the bucket's cover URI.
                long cover = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                String bucketsId = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));
                String bucketsName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                // Index 3 is the count(_id) column, fourth in the projection; it has no named
                // constant to look up.
                int count = cursor.getInt(3);
                photoGroups.add(new QPhotoGroup(bucketsId, bucketsName, count, getLocalContentImageUriByID(cover).toString()));
            }

            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        return photoGroups;
    }

    /**
     * Returns one page of a bucket's images as edges plus page info, or null when bucketsId is
     * empty or the query gives no cursor. currentID is exclusive: rows have _ID greater than it in
     * ascending order, so passing the previous page's endID continues where that page stopped.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static WritableMap getImageInQPhotoGroup(Context context, String bucketsId, Long currentID, Integer imageCount) {
        if (TextUtils.isEmpty(bucketsId)) return null;
        // Any negative count becomes -1, and in SQLite 'limit 0,-1' has no upper bound, so the
        // rest of the bucket is returned; imageCount 20 gives 'limit 0,20'.
        int targetCount = imageCount < 0 ? -1 : imageCount;
        // 获取所有图片，不包含视频
        String[] projection = Build.VERSION.SDK_INT >= 16
                ? new String[] {MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.LONGITUDE, MediaStore.Images.Media.LATITUDE, MediaStore.Images.Media.HEIGHT, MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.ORIENTATION }
                : new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.LONGITUDE, MediaStore.Images.Media.LATITUDE, MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.ORIENTATION};
        String where = MediaStore.Images.Media.BUCKET_ID + " = ? and " + MediaStore.Images.Media._ID + " > ?";
        // The LIMIT rides on the sort-order string because this query call has no separate limit
        // argument.
        String orderBy = MediaStore.Images.Media._ID + " limit 0," + targetCount;
        String[] selectionArgs = { bucketsId, "" + currentID };
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, where, selectionArgs, orderBy);

        if(cursor!=null){
            List<QPhotoFromGroupDataConverter.Edge> edges = new ArrayList<>();
            // Starting from currentID means an empty page reports endID equal to its start id.
            long lastImageId = currentID;
            while(cursor.moveToNext()){
                lastImageId = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                Uri contentUri = getLocalContentImageUriByID(lastImageId);
                //bucketsName
                String bucketName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                //创建时间
                double create_time = cursor.getDouble(cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN));
                double lat = cursor.getDouble(cursor.getColumnIndex(MediaStore.Images.Media.LATITUDE));
                double lon = cursor.getDouble(cursor.getColumnIndex(MediaStore.Images.Media.LONGITUDE));

                //宽高
                int resourceWidth, resourceHeight;
                // Orientation 0 or 180 keeps the stored width and height; 90 or 270 swaps them so
                // the size matches the displayed image. Below API 16 the size columns are not
                // projected, so 0 is used and the file fallback below supplies the size.
                boolean imageOrientationHorizontal = isImageOrientationHorizontal(cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.ORIENTATION)));
                if(imageOrientationHorizontal){
                    if(Build.VERSION.SDK_INT >= 16){
                        resourceWidth = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.WIDTH));
                        resourceHeight = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.HEIGHT));
                    }else{
                        resourceWidth = resourceHeight = 0;
                    }
                }else{
                    if(Build.VERSION.SDK_INT >= 16){
                        // exchange width and height
                        resourceWidth = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.HEIGHT));
                        resourceHeight = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.WIDTH));
                    }else{
                        resourceWidth = resourceHeight = 0;
                    }
                }
                // A missing or non-positive size is read from the file itself, through QBitmapUtil
                // and the real path behind the content URI.
                if((resourceWidth <= 0 || resourceHeight <= 0) && contentUri != null){
                    String filePath = QBitmapUtil.getRealFilePathFromUri(context, contentUri);
                    BitmapFactory.Options opts = QBitmapUtil.getImageSize(filePath);
                    resourceWidth = opts.outWidth;
                    resourceHeight = opts.outHeight;
                }

                //创建edge
                QPhotoFromGroupDataConverter.Edge edge = new QPhotoFromGroupDataConverter.Edge(new QPhotoFromGroupDataConverter.Node(AssetTypeOptions.PHOTOS.getName(),
                        bucketName,
                        new QPhotoData(contentUri.toString(),resourceHeight,resourceWidth,true),
                        create_time,
                        new QPhotoFromGroupDataConverter.Location(lat,lon,null,null,null)));
                edges.add(edge);
            }
            //是否有下一页
            boolean hasNextPage = getLastImageId(context, bucketsId) != lastImageId;
            // Example: bucket ids 5, 9 and 12 with currentID 0 and imageCount 2 return 5 and 9,
            // endID "9", and hasNextPage true when getLastImageId reports 12; calling again with
            // currentID 9 returns 12 and hasNextPage false.
            String startID = ""+currentID, endID = ""+lastImageId;
            QPhotoFromGroupDataConverter.PageInfo pageInfo = new QPhotoFromGroupDataConverter.PageInfo(hasNextPage,startID,endID);
            if (!cursor.isClosed()) {
                cursor.close();
            }
            return QPhotoFromGroupDataConverter.converData(edges,pageInfo);
        }
        return null;
    }

    /**
     * Returns the _ID of the last row in the provider's default order for the bucket, or -1 when
     * the cursor is null or the bucket has no images.
     */
    public static long getLastImageId(Context context, String bucketsId) {
        //组合查询条件，以下是查找该组最后一张图片
        ContentResolver contentResolver = context.getContentResolver();
        String[] picProjection = new String[]{MediaStore.Images.Media._ID };
        String selectionPic ="bucket_id = ? ";
        String[] selectionPicArgs = {bucketsId};
        Cursor curPic = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, picProjection, selectionPic, selectionPicArgs, null);
        // The cursor is closed on every path.
        if (curPic == null) return -1;
        try {
            if(curPic.moveToLast()){
                return curPic.getLong(curPic.getColumnIndex(MediaStore.Images.Media._ID));
            }
            return -1;
        } finally {
            curPic.close();
        }
    }

    // 根据 id获取Local Content Uri
    public static Uri getLocalContentImageUriByID(long picID) {
        // Example: id 42 gives the fixed prefix followed by 42, and getIdFromLocalContentUri turns
        // that URI back into 42.
        return Uri.parse(LOCAL_IMAGE_CONTENT_URI_HEADER + picID);
    }

    // 插入图片文件到数据库
    // 返回本地Uri，失败则返回null
    public static Uri insertImageFileToLocal(Context context, File imageFile) {
        // Returns null when the file is missing or when insertImage returns null.
        Uri result = null;
        try {
            // insertImage stores the file's image as a new entry, unlike
            // insertImageFileToLocalContent, which registers the existing path.
            String inserted = MediaStore.Images.Media.insertImage(context.getContentResolver(), imageFile.getPath(), null, null);
            if (inserted != null) {
                result = Uri.parse(inserted);
            }
        } catch (FileNotFoundException e) {
            Timber.tag("ReactNative");
            Timber.e(e,"file not found , file : %s",imageFile.getPath());
        }
        return result;
    }

    // 根据 本地Uri解析图片id
    public static long getIdFromLocalContentUri(Uri uri) {
        try {
            String uriStr = uri.toString();
            // replaceFirst treats the prefix as a regular expression, but it holds no special
            // characters, so it matches literally; a URI without the prefix leaves non-digits
            // behind, parseLong fails, and the RuntimeException below carries the URI.
            return Long.parseLong(uriStr.replaceFirst(LOCAL_IMAGE_CONTENT_URI_HEADER, ""));
        } catch(Exception e) {
            throw new RuntimeException("it is not a local image uri : " + uri.toString(), e);
        }
    }

    //获取图片orientation
    public static int getImageExifOrientation(File imageFile){
        // ORIENTATION_NORMAL is returned when the EXIF data cannot be read; a readable file
        // without the tag gives ORIENTATION_UNDEFINED, and both map to 0 degrees.
        int orientation = ExifInterface.ORIENTATION_NORMAL;
        try {
            ExifInterface imageExif = new ExifInterface(imageFile.getPath());
            orientation = imageExif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
        } catch (IOException e) {
            Timber.tag("ReactNative");
            Timber.e(e,"get imageFile ExifInterface error, filePath : %s", imageFile.getAbsolutePath());
        }
        return orientation;
    }

    public static boolean isImageOrientationHorizontal(File imageFile){
        // Horizontal means 0 or 180 degrees, where the stored width and height are the displayed
        // ones.
        int angle = getAngleDegreeFromExifOrientation(getImageExifOrientation(imageFile));
        return isImageOrientationHorizontal(angle);
    }

    // 必须是本地图片 , 从文件获取 content Uri, 不存在则插入该图片到相册,并返回图片 content Uri,插入失败返回null
    // 否则这张图片将不会在图库中显示,也无法根据该图片的 id 获取 content Uri
    public static Uri getContentUriFromFile(Context context, File imageFile){
        // Looks the file up by its absolute path in the DATA column and builds the URI from the
        // first match's id; only when no row matches, or the query returns no cursor, is the file
        // inserted.
        String filePath = imageFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=? ",
                new String[]{filePath}, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
            cursor.close();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id+"");
        }
        else {
            return insertImageFileToLocalContent(context,imageFile);
        }
    }

    // 插入图片到相册数据库
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private static Uri insertImageFileToLocalContent(Context context, File imageFile){
        // Registers the existing path rather than copying the image; a missing file or unreadable
        // EXIF returns null. ORIENTATION is stored in degrees, the form getImageInQPhotoGroup
        // reads, and missing EXIF size tags store 0, which that method later replaces by reading
        // the file.
        if (imageFile.exists()) {
            try {
                ExifInterface imageExif = new ExifInterface(imageFile.getPath());
                int orientationAttr = imageExif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
                int angle = getAngleDegreeFromExifOrientation(orientationAttr);
                int width = imageExif.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0);
                int height = imageExif.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 0);
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, imageFile.getAbsolutePath());
                values.put(MediaStore.Images.Media.ORIENTATION, angle);
                // only support api16 and above
                if(Build.VERSION.SDK_INT >= 16){
                    values.put(MediaStore.Images.Media.WIDTH, width);
                    values.put(MediaStore.Images.Media.HEIGHT, height);
                }
                // insert returns the new row's URI, or null if the provider does not create one.
                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } catch (IOException e) {
                Timber.tag("ReactNative");
                Timber.e(e,"get imageFile ExifInterface error, filePath : %s", imageFile.getAbsolutePath());
            }
        }
        return null;
    }

    private static final int ANGLE_DEGREE_ORIENTATION_0 = 0;
    private static final int ANGLE_DEGREE_ORIENTATION_90 = 90;
    private static final int ANGLE_DEGREE_ORIENTATION_180 = 180;
    private static final int ANGLE_DEGREE_ORIENTATION_270 = 270;

    // orientation angle degree
    private static int getAngleDegreeFromExifOrientation(int orientationAttr){
        // Only the four plain rotations are mapped; mirrored, transposed and unknown EXIF values
        // fall through to 0 degrees. Example: ORIENTATION_ROTATE_90 gives 90, so
        // isImageOrientationHorizontal returns false.
        int angle = 0; // no rotate
        switch (orientationAttr) {
            case ExifInterface.ORIENTATION_NORMAL:
                angle = ANGLE_DEGREE_ORIENTATION_0;
                break;
            case ExifInterface.ORIENTATION_UNDEFINED:
                angle = ANGLE_DEGREE_ORIENTATION_0;
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                angle = ANGLE_DEGREE_ORIENTATION_90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                angle = ANGLE_DEGREE_ORIENTATION_180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                angle = ANGLE_DEGREE_ORIENTATION_270;
                break;
        }
        return angle;
    }

    /**
     * Any angle other than exactly 0 or 180, including 90 and 270, counts as vertical.
     */
    public static boolean isImageOrientationHorizontal(int filp){
        return (filp == ANGLE_DEGREE_ORIENTATION_0 || filp == ANGLE_DEGREE_ORIENTATION_180);
    }
}
