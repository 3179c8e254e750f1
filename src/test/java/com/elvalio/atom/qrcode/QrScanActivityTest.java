package com.elvalio.atom.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvalio.base.widget.UCAlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import ctrip.business.crn.NativeCitySelectorModuleTest;
import ctrip.business.pic.album.ui.PicSelectActivity;
import ctrip.common.util.ImageLoaderInitUtil;
import ctrip.foundation.FoundationContextHolder;
import image.qr.QrCodeUtil;

/** Scanning a QR code for a caller that wants the result (needResult=1, as the scheme and Bus open it), from an album photo, or none found in it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QrScanActivityTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // as the start runs: Android's own decoder reads the photo
    public void aCodeFromAnAlbumPhotoIsReturnedToTheCaller() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        FoundationContextHolder.setContext(caller.getApplicationContext());
        FoundationContextHolder.setApplication(caller.getApplication());
        ImageLoaderInitUtil.initCtripImageLoader(caller.getApplicationContext()); // as AppInitializer does
        shadowOf(caller.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED);
        Robolectric.setupContentProvider(AlbumPhotos.class, MediaStore.AUTHORITY);
        Intent open = new Intent(caller, QrScanActivity.class).putExtra(QrScanActivity.KEY_NEED_CALLBACK, 1);
        QrScanActivity scan = Robolectric.buildActivity(QrScanActivity.class, open).setup().get();
        assertFalse(scan.isFinishing());
        // the preview surface comes up and the camera opens
        scan.surfaceCreated(((SurfaceView) scan.findViewById(R.id.atom_qrcode_preview_view)).getHolder());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        shadowOf(Looper.getMainLooper()).idle();

        // A photo without a code: after its retries the scanner says so, and "好的" goes back to scanning.
        Bitmap blank = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        pick(scan, blank, () -> ShadowDialog.getLatestDialog() instanceof UCAlertDialog);
        assertEquals("未识别到二维码", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.atom_uc_dialog_content)).getText().toString());
        NativeCitySelectorModuleTest.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "好的").performClick();

        String url = "https://m.example.com/webapp/pay?orderId=42";
        pick(scan, QrCodeUtil.createQrBitmap(url), scan::isFinishing);
        assertTrue(scan.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        assertEquals(url, shadowOf(scan).getResultIntent().getStringExtra(QrScanActivity.KEY_SCAN_RESULT));
    }

    /**
     * Picks a photo of image, as the album's one PNG file, by the taps a user makes: 相册, the photo
     * in the album grid, then 完成 on its preview; and waits until done.
     */
    private static void pick(QrScanActivity scan, Bitmap image, BooleanSupplier done) throws Exception {
        File photo = File.createTempFile("photo", ".png", scan.getFilesDir());
        try (FileOutputStream out = new FileOutputStream(photo)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        AlbumPhotos.paths = new String[]{photo.getPath()};
        Thread.sleep(600); // taps within 500 ms of the last are dropped as a double tap
        scan.findViewById(R.id.atom_qrcode_tv_scan_album).performClick();
        Intent album = shadowOf(scan).getNextStartedActivity();
        assertEquals(PicSelectActivity.class.getName(), album.getComponent().getClassName());
        PicSelectActivity picker = Robolectric.buildActivity(PicSelectActivity.class, album).setup().visible().get();
        RecyclerView grid = picker.findViewById(R.id.pic_select_image_recycler);
        idleUntil(() -> grid.findViewHolderForAdapterPosition(1) != null); // after the camera tile
        tap(grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.pic_select_pic_imgview));
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(600);
        tap(picker.findViewById(R.id.preview_next_layout));
        idleUntil(done);
    }

    /** Lets time pass on the main looper (the album loads and the decoding run off it) until done. */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowSystemClock.advanceBy(Duration.ofMillis(100));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Taps view as a user can: it is shown, has a size and lies whole inside the window. */
    private static void tap(View view) {
        Rect inWindow = new Rect();
        assertTrue(view.isShown() && view.getWidth() > 0 && view.getHeight() > 0 && view.getGlobalVisibleRect(inWindow));
        assertEquals(view.getWidth() + "x" + view.getHeight(), inWindow.width() + "x" + inWindow.height());
        view.performClick();
    }

    /** The album's photos, as the media store lists them. */
    public static class AlbumPhotos extends ContentProvider {
        public static String[] paths = {};
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] columns, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(columns);
            if (!uri.toString().contains("thumbnails")) {
                for (int i = 0; i < paths.length; i++) {
                    Object[] row = new Object[columns.length];
                    for (int c = 0; c < columns.length; c++) {
                        switch (columns[c]) {
                            case MediaStore.Images.Media._ID: row[c] = i + 1; break;
                            case MediaStore.Images.Media.DATA: row[c] = paths[i]; break;
                            case MediaStore.Images.Media.MIME_TYPE: row[c] = "image/jpeg"; break;
                            case MediaStore.Images.Media.DISPLAY_NAME: row[c] = new File(paths[i]).getName(); break;
                            case MediaStore.Images.Media.BUCKET_ID: row[c] = 7; break;
                            default: row[c] = 1700000000 + i;
                        }
                    }
                    cursor.addRow(row);
                }
            }
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }
}
