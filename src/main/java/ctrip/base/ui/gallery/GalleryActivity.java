/*
 * Shows a grid of photo thumbnails from the intent, with a category bar that filters the grid and
 * a label giving the current image count. onCreate reads the intent, builds the adapter, the
 * category list and the name-to-items map, and sends grid taps to Gallery.showLargeImages.
 * Category taps and onActivityResult both swap the adapter's list between the full mImages and a
 * per-category list from mHashMap. The selection is kept in the static categoryName and in
 * mCategoryIndex, and index 0 always means the full list.
 */
package ctrip.base.ui.gallery;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.commoncomponent.R;
import ctrip.business.imageloader.CtripImageLoader;
import ctrip.business.imageloader.DisplayImageOptions;
import ctrip.business.imageloader.listener.DrawableLoadListener;
import ctrip.foundation.util.DeviceUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Display a list of photo.
 */
public class GalleryActivity extends Activity implements View.OnClickListener {

    /**
     * Each method below first passes its arguments to PatchProxy.proxy with this field. When the
     * result reports isSupported, the method returns at once, with the supplied result where it
     * has a return value, and its own body does not run.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private ArrayList<ImageItem> mImages;
    private TextView total;
    private GridView mGridView;
    private ImageAdapter mImageAdapter;

    /**
     * Height-to-width ratio for each grid cell, read from GALLERY_WH_PROPORTION. The default of 0,
     * used when the extra is absent, keeps the item layout's own height.
     */
    private double mWHProportion;

    private Animator mCurrentAnimator;
    private CategoryContainer mCategoryContainer;
    private ArrayList<String> categories;
    /**
     * Filled during onCreate and looked up by name whenever a non-zero category is shown.
     */
    private HashMap<String, ArrayList<ImageItem>> mHashMap;
    /**
     * Static, so the last selected name is shared by every instance of this activity in the
     * process. onActivityResult falls back on it when the result has no extras.
     */
    private static String categoryName;
    /**
     * Position of the selected entry in categories, where 0 is the leading 全部 entry that shows
     * every image.
     */
    private int mCategoryIndex;

    /**
     * Taken from the intent as raw strings and forwarded unchanged to Gallery.showLargeImages on
     * each grid tap.
     */
    private String shareDataListString;
    private String rightCustomImageArrayString;

    private void initShareData(Intent intent) {
        if (PatchProxy.proxy(new Object[]{intent}, this, changeQuickRedirect, false, 32020, new Class[]{Intent.class}).isSupported) {
            return;
        }
        this.shareDataListString = intent.getStringExtra("ShareDataList");
        this.rightCustomImageArrayString = intent.getStringExtra("rightCustomImageStrings");//右上角图片字符串
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (PatchProxy.proxy(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, changeQuickRedirect, false, 32023, new Class[]{int.class, int.class, Intent.class}).isSupported) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK leaves the current category and list as they are.
        if (resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            // Without extras, the list is rebuilt from the static name. Null, empty or 全部 selects
            // the full list, and any other name selects its list from mHashMap. A name missing
            // from the map gives a count of 0 and an empty grid.
            if (bundle == null) {
                if (GalleryActivity.categoryName == null || GalleryActivity.categoryName.equals("") || GalleryActivity.categoryName == null || "全部".equals(GalleryActivity.categoryName)) {
                    total.setText("共" + mImages.size() + "张图片");
                    mImageAdapter.setData(mImages);
                } else {
                    ArrayList<ImageItem> array = mHashMap.get(GalleryActivity.categoryName);
                    total.setText("共" + (array == null ? 0 : array.size()) + "张图片");
                    mImageAdapter.setData(array);
                }
                mCategoryContainer.setCategorys(categories, mCategoryIndex);

            } else {
                // With extras, the category arrives as strings: index, and for a non-zero index
                // also categoryName and scrollX. For example, index "2" with scrollX "180" shows
                // that category and scrolls the bar to 180, while index "0" shows all images and
                // scrolls to 0.
                String index = bundle.getString("index");
                String c_name = "全部";
                String scollerPos;
                if (Integer.parseInt(index) == 0) {
                    total.setText("共" + mImages.size() + "张图片");
                    mImageAdapter.setData(mImages);
                    scollerPos = "0";
                } else {
                    c_name = bundle.getString("categoryName");
                    scollerPos = bundle.getString("scrollX");
                    ArrayList<ImageItem> array = mHashMap.get(c_name);
                    total.setText("共" + (array == null ? 0 : array.size()) + "张图片");
                    mImageAdapter.setData(array);
                }
                mCategoryContainer.setScrollX(Integer.parseInt(scollerPos));
                mCategoryContainer.setCategorys(categories, Integer.parseInt(index));

                // Storing the name and index lets later taps and results without extras start from
                // this category.
                GalleryActivity.categoryName = c_name;
                mCategoryIndex = Integer.parseInt(index);
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 32022, new Class[]{View.class}).isSupported) {
            return;
        }
        if (view.getId() == R.id.back_btn) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 32021, new Class[]{Bundle.class}).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);

        Gallery.logCode("C_PhotoBrowser_multi");

        Intent intent = getIntent();
        // With no intent, or with no images below, the activity finishes before setContentView, so
        // no views or adapter are created.
        if (intent == null) {
            finish();
            return;
        }

        initShareData(intent);

        mImages = intent.getParcelableArrayListExtra("gallery_images");
        mWHProportion = intent.getDoubleExtra("GALLERY_WH_PROPORTION", 0);
        if (mImages == null || mImages.size() == 0) {
            finish();
            return;
        }
        setContentView(R.layout.common_activity_gallery);

        total = (TextView) findViewById(R.id.total);


        mGridView = (GridView) findViewById(R.id.grid);
        mImageAdapter = new ImageAdapter(this, mImages, mWHProportion);
        mGridView.setAdapter(mImageAdapter);
        mGridView.setOnItemClickListener(new GridView.OnItemClickListener() {

            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (PatchProxy.proxy(new Object[]{parent, view, new Integer(position), new Long(id)}, this, changeQuickRedirect, false, 32024, new Class[]{AdapterView.class, View.class, int.class, long.class}).isSupported) {
                    return;
                }

                // Opens the large-image view at the tapped position, passing along the bar's
                // scroll offset, the category index and both share strings.
                Gallery.showLargeImages(GalleryActivity.this, mImages, position,
                        mCategoryContainer.getScrollX(), mCategoryIndex, shareDataListString, rightCustomImageArrayString);

                // Resetting the static name to 全部 while the full list shows makes a later result
                // without extras restore the full list.
                if (mCategoryIndex == 0) {
                    GalleryActivity.categoryName = "全部";
                }

                Gallery.isShowGallaryFromLargeImage = false;
            }
        });

        mCategoryContainer = (CategoryContainer) findViewById(R.id.categoryContainer);
        // The list starts with 全部 at index 0 before it is handed to Gallery.parseModle along with
        // the empty map. The map is then kept for lookups by category name.
        categories = new ArrayList<String>();
        categories.add("全部");
        HashMap<String, ArrayList<ImageItem>> map = new HashMap<String, ArrayList<ImageItem>>();
        Gallery.parseModle(mImages, categories, map);
        mHashMap = map;
        mCategoryContainer.setCategorys(categories, 0);

        mCategoryContainer.setOnCategoryChangeListener(new CategoryContainer.OnCategoryChangeListener() {

            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onCategoryChange(String categoryName, int categotyIndx) {
                // A category tap stores the name and index first, then shows all images for index
                // 0 or the mapped list otherwise. A name absent from the map gives a count of 0.
                if (PatchProxy.proxy(new Object[]{categoryName, new Integer(categotyIndx)}, this, changeQuickRedirect, false, 32025, new Class[]{String.class, int.class}).isSupported) {
                    return;
                }
                GalleryActivity.categoryName = categoryName;
                mCategoryIndex = categotyIndx;
                if (categotyIndx == 0) {
                    total.setText("共" + mImages.size() + "张图片");
                    mImageAdapter.setData(mImages);

                } else {
                    ArrayList<ImageItem> array = mHashMap.get(categoryName);
                    total.setText("共" + (array == null ? 0 : array.size()) + "张图片");
                    mImageAdapter.setData(array);
                }

            }
        });


        // The adapter still holds mImages here, so getCount equals its size.
        total.setText("共" + mGridView.getCount() + "张图片");


    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32019, new Class[0]).isSupported) {
            return;
        }
        super.onDestroy();
        // Nulls the share list, share listener and business code that are held in static Gallery
        // fields.
        Gallery.hybridShareDataList = null;
        Gallery.nativeShareDataSourceListener = null;
        Gallery.galleryBusinessCode = null;
    }

    public static class ViewHolder {
        ImageView imageView;

        ViewHolder() {
        }
    }

    /**
     * Loads each item's smallUrl into a grid cell. The backing list can be swapped by setData and
     * may be null.
     */
    public static class ImageAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private ArrayList<ImageItem> arrayList;
        DisplayImageOptions options;

        private double whProportion;
        private int screenWidth;

        ImageAdapter(Context context, ArrayList<ImageItem> arrayList, double whProportion) {
            // All three placeholder states use one drawable. RGB_565 decoding takes 2 bytes per
            // pixel rather than the 4 of ARGB_8888.
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.common_pic_loading_s)
                    .showImageForEmptyUri(R.drawable.common_pic_loading_s)
                    .showImageOnFail(R.drawable.common_pic_loading_s)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .setBitmapConfig(Bitmap.Config.RGB_565)
                    .build();
            inflater = LayoutInflater.from(context);

            this.arrayList = arrayList;
            this.whProportion = whProportion;
            screenWidth = DeviceUtil.getScreenWidth();
        }

        @Override
        public int getCount() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32026, new Class[0]);
            if (result.isSupported) {
                return (Integer) result.result;
            }
            // A null list, as set for an unknown category, counts as 0, so the grid shows nothing.
            return arrayList == null ? 0 : arrayList.size();
        }

        public void setData(ArrayList<ImageItem> array) {
            if (PatchProxy.proxy(new Object[]{array}, this, changeQuickRedirect, false, 32027, new Class[]{ArrayList.class}).isSupported) {
                return;
            }
            arrayList = array;
            notifyDataSetChanged();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position), convertView, parent}, this, changeQuickRedirect, false, 32028, new Class[]{int.class, View.class, ViewGroup.class});
            if (result.isSupported) {
                return (View) result.result;
            }
            // The ratio height is applied only when a cell is inflated. Recycled cells keep it,
            // which holds because whProportion is fixed for the adapter's lifetime.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.common_item_grid_image, parent, false);
                holder = new ViewHolder();
                holder.imageView = (ImageView) convertView.findViewById(R.id.image);
                if (whProportion != 0) {
                    ViewGroup.LayoutParams layoutParams = convertView.getLayoutParams();
                    // The height is half the screen width less a 5dp gap, times the ratio. With a
                    // 1080px screen, 5dp as 15px and a ratio of 0.75, (1080 - 15) / 2 is about
                    // 532, which gives about 399px.
                    layoutParams.height = (int) ((screenWidth - DeviceUtil.getPixelFromDip(5)) / 2 * 1.0 * whProportion);
                    convertView.setLayoutParams(layoutParams);
                }
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // New and recycled cells alike start a load here. A failed load is only traced and
            // leaves the fail placeholder in place.
            CtripImageLoader.getInstance().displayImage(arrayList.get(position).smallUrl, holder.imageView, options, new DrawableLoadListener() {

                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onLoadingStarted(String imageUri, ImageView view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, ImageView view,
                                            Throwable failReason) {
                    if (PatchProxy.proxy(new Object[]{imageUri, view, failReason}, this, changeQuickRedirect, false, 32029, new Class[]{String.class, ImageView.class, Throwable.class}).isSupported) {
                        return;
                    }
                    Gallery.logTrace("C_PhotoBrowser_loadingFailed");
                }

                @Override
                public void onLoadingComplete(String imageUri, ImageView view,
                                              Drawable loadedImage) {

                }
            });

            return convertView;
        }

    }
}
