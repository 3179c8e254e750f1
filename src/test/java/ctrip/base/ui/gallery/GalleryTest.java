/*
 * Drives the Gallery entry points under Robolectric. Each test initializes the image loader, calls
 * one static Gallery method on a host activity, takes the started Intent from the host's shadow
 * and builds the target activity from it to check what that page shows. Data reaches the pages in
 * different ways: the detail page finds its image list through a string key into
 * PhotoViewDetailDataManager, while the grid hands the clicked position to the large view as an
 * int extra. Empty inputs are checked to start no activity at all.
 */
package ctrip.base.ui.gallery;

import static ctrip.business.pic.edit.CTImageEditMangerTest.host;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import ctrip.android.commoncomponent.R;
import ctrip.base.ui.gallery.gallerylist.GalleryV2Activity;
import ctrip.base.ui.gallery.gallerylist.model.GalleryV2ImageItem;
import ctrip.base.ui.gallery.gallerylist.model.GalleryV2Option;
import ctrip.common.util.ImageLoaderInitUtil;

/** Browsing photos: Gallery opens the photo detail page and the gallery list with the caller's images. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GalleryTest {

    @Test
    public void photoDetailPageGetsTheImagesAndCloseListener() {
        Activity host = host();
        ImageLoaderInitUtil.initCtripImageLoader(host.getApplicationContext());
        ImageItem item = new ImageItem();
        item.largeUrl = "https://pic.example.com/a.jpg";
        item.smallUrl = "https://pic.example.com/a_s.jpg";
        PhotoViewDetailOption option = new PhotoViewDetailOption();
        option.images = new ArrayList<>();
        option.images.add(item);

        // A one-element array lets the lambda change the count while the variable itself stays
        // effectively final; one finish should take it from 0 to 1.
        int[] closed = {0};
        Gallery.openPhotoViewDetailPage(host, option, () -> closed[0]++);
        // getNextStartedActivity removes the intent it returns, so the later null check only sees
        // activities started after this point.
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(PhotoViewDetailActivity.class.getName(), opened.getComponent().getClassName());
        // The image list does not travel in the intent; only a key does, and the data manager
        // hands back a list equal to the option's.
        String key = opened.getStringExtra(PhotoViewDetailActivity.INTENT_KEY);
        assertEquals(option.images, PhotoViewDetailDataManager.getData(key));
        // the detail page opens on the image
        PhotoViewDetailActivity page = Robolectric.buildActivity(PhotoViewDetailActivity.class, opened).setup().get();
        // Idling the main looper runs work the page posted during setup, so isFinishing reflects
        // the settled state.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(page.isFinishing());
        ViewPagerFixed pager = page.findViewById(R.id.pager);
        // One image in the option gives exactly one pager page.
        assertEquals(1, pager.getAdapter().getCount());
        page.finish(); // closing reports to the caller
        assertEquals(1, closed[0]);

        // no images: nothing opens
        option.images = new ArrayList<>();
        // A null close listener is passed here because the call is expected to stop before any
        // page exists.
        Gallery.openPhotoViewDetailPage(host, option, null);
        // The first intent was already consumed above, so null here proves the empty list started
        // nothing.
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void galleryListOpensWithItsOption() {
        Activity host = host();
        ImageLoaderInitUtil.initCtripImageLoader(host.getApplicationContext()); // as AppInitializer does
        GalleryV2ImageItem item = new GalleryV2ImageItem();
        item.largeUrl = "https://pic.example.com/b.jpg";
        item.category = "room";
        ArrayList<GalleryV2ImageItem> items = new ArrayList<>();
        items.add(item);
        GalleryV2Option option = new GalleryV2Option();
        // One item is enough for the list page to open; the category is set but not checked here.
        option.setItems(items);

        Gallery.openGalleryV2Page(host, option);
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(GalleryV2Activity.class.getName(), opened.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(GalleryV2Activity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(page.isFinishing());

        // A fresh option never had setItems called, which is the empty case.
        Gallery.openGalleryV2Page(host, new GalleryV2Option()); // no items: nothing opens
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    /** One small image per category, in order, at https://pic.example.com/0.jpg, 1.jpg, ... */
    private static ArrayList<ImageItem> smallImages(String... categories) {
        // Each URL is built from the list size before the item is added, so it equals that item's
        // index; for ("room", "lobby", "room") the URLs end in 0, 1 and 2. Only smallUrl and
        // category are filled, largeUrl stays unset.
        ArrayList<ImageItem> items = new ArrayList<>();
        for (String category : categories) {
            ImageItem item = new ImageItem();
            item.smallUrl = "https://pic.example.com/" + items.size() + ".jpg";
            item.category = category;
            items.add(item);
        }
        return items;
    }

    @Test
    public void smallImagesGridShowsTheImagesAndOpensTheLargeView() {
        Activity host = host();
        ImageLoaderInitUtil.initCtripImageLoader(host.getApplicationContext());
        Gallery.showSmallImages(host, smallImages("room", "lobby", "room"), 1.0);
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), opened.getComponent().getClassName());
        GalleryActivity page = Robolectric.buildActivity(GalleryActivity.class, opened).setup().get();
        GridView grid = page.findViewById(R.id.grid);
        // All three tiles show, even though two share a category.
        assertEquals(3, grid.getAdapter().getCount());
        // Clicks the third tile (position 2, id 2); the grid starts the large view for a result,
        // so it can react when that view returns.
        grid.performItemClick(null, 2, 2);
        Intent large = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(GalleryDetailActivity.class.getName(), large.getComponent().getClassName());
        // The clicked position reaches the large view under GALLERY_INDEX; -1 would mean the extra
        // was missing.
        assertEquals(2, large.getIntExtra(Gallery.GALLERY_INDEX, -1));
    }

    /** The large-image pages show local pictures through the app's image loader; a missing file shows the load error. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void largeImagesShowLocalPicturesAndTheLoadErrorForAMissingOne() throws Exception {
        Activity host = host();
        ImageLoaderInitUtil.initCtripImageLoader(host.getApplicationContext());
        ArrayList<ImageItem> items = new ArrayList<>();
        // Zero marks the slot whose file is never written; the loop still adds an item for it, so
        // three items point at photo0, photo1 and photo2.
        for (int color : new int[]{Color.RED, Color.BLUE, 0}) { // the third file is missing
            File file = new File(host.getCacheDir(), "photo" + items.size() + ".png");
            if (color != 0) {
                // A 60 by 40 bitmap filled with one color, so any pixel sampled from the drawn
                // image should equal that color.
                Bitmap picture = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
                picture.eraseColor(color);
                try (FileOutputStream out = new FileOutputStream(file)) {
                    picture.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
            }
            ImageItem item = new ImageItem();
            // A file: URL makes the image loader read the local PNG.
            item.largeUrl = "file://" + file.getPath();
            items.add(item);
        }

        Gallery.showLargeImages(host, items, 1); // the pager also loads the pages beside the second
        // visible() lays the views out with real sizes; without it the image views could be 0
        // wide, and Bitmap.createBitmap rejects a zero width or height.
        GalleryDetailActivity page = Robolectric.buildActivity(GalleryDetailActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().visible().get();
        ViewGroup pager = page.findViewById(R.id.pager);
        Set<Integer> shown = new HashSet<>();
        int failed = 0;
        // Polls up to 100 rounds, each sleeping 50 ms of real time for background decoding and
        // then advancing the looper 100 ms, and stops once all three pages are either drawn or
        // showing the error view.
        for (int i = 0; i < 100 && shown.size() + failed < 3; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Both tallies restart each round so a page is not counted twice across rounds.
            shown.clear();
            failed = 0;
            for (int c = 0; c < pager.getChildCount(); c++) {
                View image = pager.getChildAt(c).findViewById(R.id.image);
                // Pages whose image has no drawable yet are still loading and are skipped this
                // round.
                if (((android.widget.ImageView) image).getDrawable() != null) { // drawn as the screen draws it
                    Bitmap drawn = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
                    image.draw(new Canvas(drawn));
                    // The center pixel gives the page's color; the set collapses duplicates, so
                    // two red pages would still count as one.
                    shown.add(drawn.getPixel(image.getWidth() / 2, image.getHeight() / 2));
                }
                // A page counts as failed when its load error view is visible.
                failed += pager.getChildAt(c).findViewById(R.id.load_erro_view).getVisibility() == View.VISIBLE ? 1 : 0;
            }
        }
        // Both written pictures were drawn, and the missing file produced exactly one error page.
        assertEquals(new HashSet<>(Arrays.asList(Color.RED, Color.BLUE)), shown);
        assertEquals(1, failed);
    }

    @Test
    public void aCategoryWithoutImagesComingBackFromTheLargeViewShowsNone() {
        Activity host = host();
        ImageLoaderInitUtil.initCtripImageLoader(host.getApplicationContext());
        // Two tiles, in the categories room and lobby, neither of which matches the category sent
        // back below.
        Gallery.showSmallImages(host, smallImages("room", "lobby"), 1.0);
        GalleryActivity page = Robolectric.buildActivity(GalleryActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();

        // The large-image screen comes back on a category that no image of this grid has.
        Intent back = new Intent();
        // The extras go in as strings, even the index and scroll position.
        back.putExtra("index", "1");
        back.putExtra("categoryName", "pool");
        back.putExtra("scrollX", "0");
        // Calls the result handler directly, as if the large view had returned with RESULT_OK.
        page.onActivityResult(0, Activity.RESULT_OK, back);

        GridView grid = page.findViewById(R.id.grid);
        // The grid filters by the returned category, so with no match it is emptied and the total
        // label shows zero.
        assertEquals(0, grid.getAdapter().getCount());
        assertEquals("共0张图片", ((TextView) page.findViewById(R.id.total)).getText().toString());
    }
}
