/*
 * Builds its layout in code: a black FrameLayout holding a ViewPager of ImageViews, with a
 * position label over it. When the adapter creates a page, it tags that page's ImageView with its
 * url and queues a decode on a two-thread pool. The bitmap is posted back to the main thread and
 * is set only if the view still carries that url and the activity is not finishing. onDestroy
 * stops the pool.
 */
package com.lantalio.hy.plugin.photo.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lantalio.hy.platform.HyBaseActivity;
import com.lantalio.hy.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Full-screen preview of the pictures a page names (extras "urls", a list of local paths or http
 * urls, and "current", the one shown first): swipe between them, tap to close, the position is
 * shown at the top.
 */
public class ImgPreviewActivity extends HyBaseActivity {
    private static final String TAG = "ImgPreviewActivity";

    /**
     * Two worker threads bound how many pictures load at once; further pages wait in the pool's
     * queue.
     */
    private final ExecutorService loader = Executors.newFixedThreadPool(2);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ArrayList<String> urls;
    private TextView indexText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        // Missing extras or a missing list become an empty list, so the pager has no pages and the
        // label stays blank.
        urls = extras == null ? null : extras.getStringArrayList("urls");
        if (urls == null) {
            urls = new ArrayList<>();
        }
        String current = extras == null ? null : extras.getString("current");
        // indexOf returns -1 when current is null or not in the list; clamping to 0 shows the
        // first picture instead.
        int currentIndex = Math.max(0, urls.indexOf(current));

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        ViewPager pager = new ViewPager(this);
        root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        indexText = new TextView(this);
        indexText.setTextColor(Color.WHITE);
        indexText.setTextSize(16);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        // Converts 24 dp to pixels, e.g. 72 px at density 3.
        lp.topMargin = (int) (24 * getResources().getDisplayMetrics().density);
        root.addView(indexText, lp);
        setContentView(root);

        pager.setAdapter(new PreviewAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        // Jumps without animation. showIndex is called directly because ViewPager fires
        // onPageSelected only when the item changes, so a start at position 0 would leave the
        // label empty.
        pager.setCurrentItem(currentIndex, false);
        showIndex(currentIndex);
    }

    @Override
    protected void onDestroy() {
        // shutdownNow interrupts running loads and drops queued ones. A decode that still
        // completes posts to the main thread, where the isFinishing check keeps it off the view.
        loader.shutdownNow();
        super.onDestroy();
    }

    private void showIndex(int position) {
        // The label is 1-based: position 2 with 5 urls reads "3/5".
        indexText.setText(urls.isEmpty() ? "" : (position + 1) + "/" + urls.size());
    }

    private void load(final String url, final ImageView imageView) {
        // The longer screen side is the sampling target, e.g. 2340 on a 1080x2340 screen.
        final int maxSide = Math.max(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
        loader.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decode(url, maxSide);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null bitmap from a failed load leaves the page blank rather than
                        // showing an error.
                        if (bitmap != null && !isFinishing() && url.equals(imageView.getTag())) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    /** A picture is decoded sampled down to the screen; an http(s) url is downloaded first. */
    private static Bitmap decode(String url, int maxSide) {
        try {
            // A remote picture is read fully into memory once so the same bytes can be decoded
            // twice, first for bounds only and then sampled.
            if (url.startsWith("http://") || url.startsWith("https://")) {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                try (InputStream in = connection.getInputStream()) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                    byte[] data = out.toByteArray();
                    BitmapFactory.Options bounds = new BitmapFactory.Options();
                    bounds.inJustDecodeBounds = true;
                    BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
                    return BitmapFactory.decodeByteArray(data, 0, data.length, sampledTo(bounds, maxSide));
                } finally {
                    connection.disconnect();
                }
            }
            String path = url.startsWith("file://") ? url.substring("file://".length()) : url;
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            // This pass only fills outWidth and outHeight. For a file that cannot be decoded,
            // sampledTo keeps a sample size of 1 and the second decode returns null.
            BitmapFactory.decodeFile(path, bounds);
            return BitmapFactory.decodeFile(path, sampledTo(bounds, maxSide));
        } catch (Exception | OutOfMemoryError e) {
            LogUtil.e(TAG, "cannot load " + url + ": " + e);
            return null;
        }
    }

    /**
     * The power-of-two sample size that shrinks the picture as far as it goes while its longer side
     * stays at least maxSide; a maxSide of 0 keeps it whole.
     */
    private static BitmapFactory.Options sampledTo(BitmapFactory.Options bounds, int maxSide) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        int longer = Math.max(bounds.outWidth, bounds.outHeight);
        // Example: longer 4000, maxSide 1000. 4000/2=2000 passes, giving 2; 4000/4=1000 passes,
        // giving 4; 4000/8=500 fails, so the sample size is 4 and the result is 1000 px.
        while (maxSide > 0 && longer / (options.inSampleSize * 2) >= maxSide) {
            options.inSampleSize *= 2;
        }
        return options;
    }

    /**
     * The ImageView itself serves as the page key returned by instantiateItem, hence the identity
     * check in isViewFromObject.
     */
    private class PreviewAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(ImgPreviewActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            String url = urls.get(position);
            // load compares against this tag before setting the decoded bitmap.
            imageView.setTag(url);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // A null entry in the list gets an empty page that never loads.
            if (url != null) {
                load(url, imageView);
            }
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
