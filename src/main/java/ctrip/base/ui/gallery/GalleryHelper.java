/*
 * Drives a full-screen image gallery. It zooms a ViewPager out of a tapped thumbnail, pages
 * through the image items, and animates the pager away on a tap. A long press offers saving or
 * sharing the current image. Saving checks storage permission on older Android versions, downloads
 * the image into the loader's disk cache, and copies it into the public Pictures/Trip album on a
 * background thread, through MediaStore on Android 10 and later. The outcome is then logged as a
 * metric and shown in a toast. The static close listener and the last save error message are
 * shared by every gallery.
 */
package ctrip.base.ui.gallery;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.permission.CTPermissionHelper;
import ctrip.android.basebusiness.ui.ActionSheet;
import ctrip.android.basecupui.toast.ToastUtil;
import ctrip.android.commoncomponent.R;
import ctrip.base.commoncomponent.util.CTComponentPermissionsUtil;
import ctrip.base.ui.gallery.uk.co.senab.photoview.PhotoView;
import ctrip.base.ui.gallery.uk.co.senab.photoview.PhotoViewAttacher;
import ctrip.business.imageloader.CtripImageLoader;
import ctrip.business.imageloader.DisplayImageOptions;
import ctrip.business.imageloader.ImageCacheController;
import ctrip.business.imageloader.listener.DrawableLoadListener;
import ctrip.business.share.CTShare;
import ctrip.business.share.CTShareModel;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.FileUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.UBTLogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.bridge.AppBridgeUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds only static helpers and the nested pager adapter, so all gallery instances share its
 * static fields.
 */
public class GalleryHelper {
    /**
     * Album subfolder under Pictures, used both as the MediaStore relative path and as the direct
     * file path below Android 10.
     */
    private static final String PIC_DIR_NAME = "Trip";
    /**
     * Set through setCloseCalleryListener and called once the tap-to-close animation ends or is
     * cancelled, so a later gallery replaces an earlier gallery's listener.
     */
    static CloseCalleryListener mListener;
    /**
     * Each method first asks PatchProxy whether a patch is registered for it; when the result
     * reports isSupported, the patch's result is returned and the method body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Filled in by the storage helpers when a copy fails, and cleared at the start of each
     * background save so that logSaveImageResult only reports the current attempt's message.
     */
    private static String saveErrorMsg;

    /**
     * Supplies one zoomable PhotoView page per ImageItem, and keeps the index of the page on
     * screen so the long-press menu acts on the right image.
     */
    public static class PageViewAdapter extends PagerAdapter {
        public static ChangeQuickRedirect changeQuickRedirect;
        private Activity activity;
        /**
         * Built lazily on the first long press and then reused, so its listener always reads
         * mPosition at the moment an item is chosen rather than when the sheet was built.
         */
        private ActionSheet mActionSheet;
        public ArrayList<ImageItem> arrayList;
        private LayoutInflater inflater;
        /**
         * Index of the page shown now; zoomImageFromThumb sets it at open time and on every page
         * selection, and the save and share actions index arrayList with it.
         */
        private int mPosition;
        /**
         * Page-number label; it is hidden as soon as the tap-to-close animation starts.
         */
        private TextView textView;
        /**
         * The pager view itself; the close animation fades it out and then sets it to GONE.
         */
        private View viewPage;
        /**
         * When true, the adapter reports Integer.MAX_VALUE pages and getPosition wraps indexes
         * into the list.
         */
        private boolean isInfiniteLoop = false;
        /**
         * Shows the common loading drawable for an empty URI or a failed load, and nothing while
         * loading because the page's progress bar covers that state. Images are cached on disk and
         * decoded as RGB_565, which uses 2 bytes per pixel instead of the 4 of ARGB_8888.
         */
        DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.common_pic_loading_s).showImageOnFail(R.drawable.common_pic_loading_s).showImageOnLoading(null).cacheOnDisk(true).setScaleType(ImageView.ScaleType.FIT_CENTER).setBitmapConfig(Bitmap.Config.RGB_565).build();

        /**
         * The view argument must be the pager itself, because the tap handler fades and hides it.
         */
        PageViewAdapter(Activity activity, ArrayList<ImageItem> arrayList, View view, TextView textView) {
            this.inflater = LayoutInflater.from(activity);
            this.activity = activity;
            this.arrayList = arrayList;
            this.viewPage = view;
            this.textView = textView;
        }

        /**
         * Maps a pager index to a list index, for example 7 with 3 items gives 1 in infinite mode;
         * otherwise the index passes through unchanged.
         */
        private int getPosition(int i) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(i)}, this, changeQuickRedirect, false, 32158, new Class[]{Integer.TYPE});
            return proxy.isSupported ? ((Integer) proxy.result).intValue() : this.isInfiniteLoop ? i % this.arrayList.size() : i;
        }

        /**
         * The object passed in is the page view that instantiateItem returned, so it can be
         * removed from the container directly.
         */
        @Override // androidx.viewpager.widget.PagerAdapter
        public void destroyItem(ViewGroup viewGroup, int i, Object obj) {
            if (PatchProxy.proxy(new Object[]{viewGroup, new Integer(i), obj}, this, changeQuickRedirect, false, 32155, new Class[]{ViewGroup.class, Integer.TYPE, Object.class}).isSupported) {
                return;
            }
            viewGroup.removeView((View) obj);
        }

        @Override // androidx.viewpager.widget.PagerAdapter
        public int getCount() {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32156, new Class[0]);
            // In infinite mode the count is effectively endless so the user can keep swiping;
            // otherwise it is the list size, and an empty list gives zero pages.
            return proxy.isSupported ? ((Integer) proxy.result).intValue() : this.isInfiniteLoop ? Integer.MAX_VALUE : this.arrayList.size();
        }

        /**
         * Inflates a page, wires the tap-to-close and long-press handlers, then starts an async
         * load of the item's large image. The inflated view is both the added child and the key
         * object that isViewFromObject compares.
         */
        @Override // androidx.viewpager.widget.PagerAdapter
        public Object instantiateItem(ViewGroup viewGroup, int i) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{viewGroup, new Integer(i)}, this, changeQuickRedirect, false, 32159, new Class[]{ViewGroup.class, Integer.TYPE});
            if (proxy.isSupported) {
                return proxy.result;
            }
            // Inflated without attaching, because the view is added to the container explicitly
            // further down.
            View inflate = this.inflater.inflate(R.layout.common_item_pager_image_for_wh_hotel, viewGroup, false);
            PhotoView photoView = (PhotoView) inflate.findViewById(R.id.image);
            photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override // ctrip.base.ui.gallery.uk.co.senab.photoview.PhotoViewAttacher.OnViewTapListener
                public void onViewTap(View view, float x, float y) {
                    if (PatchProxy.proxy(new Object[]{view, new Float(x), new Float(y)}, this, changeQuickRedirect, false, 32161, new Class[]{View.class, Float.TYPE, Float.TYPE}).isSupported) {
                        return;
                    }
                    // Hides the page number right away so it does not sit over the shrinking
                    // image.
                    PageViewAdapter.this.textView.setVisibility(View.INVISIBLE);
                    AnimatorSet animatorSet = new AnimatorSet();
                    // Shrinks the tapped image to 0.3 scale while fading the whole pager from
                    // opaque to transparent, all within 250 ms with deceleration.
                    animatorSet.play(ObjectAnimator.ofFloat(view, "X", 1.0f, 0.3f)).with(ObjectAnimator.ofFloat(view, "Y", 1.0f, 0.3f)).with(ObjectAnimator.ofFloat(view, "scaleX", 1.0f, 0.3f)).with(ObjectAnimator.ofFloat(view, "scaleY", 1.0f, 0.3f)).with(ObjectAnimator.ofFloat(PageViewAdapter.this.viewPage, "alpha", 1.0f, 0.0f));
                    animatorSet.setDuration(250L);
                    animatorSet.setInterpolator(new DecelerateInterpolator());
                    animatorSet.addListener(new AnimatorListenerAdapter() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        // Cancel runs the same hide-and-notify steps as end, so the gallery closes
                        // even when the animation is interrupted.
                        public void onAnimationCancel(Animator animator) {
                            if (PatchProxy.proxy(new Object[]{animator}, this, changeQuickRedirect, false, 32163, new Class[]{Animator.class}).isSupported) {
                                return;
                            }
                            PageViewAdapter.this.viewPage.setVisibility(View.GONE);
                            if (GalleryHelper.mListener != null) {
                                GalleryHelper.mListener.closeCallery();
                            }
                        }

                        public void onAnimationEnd(Animator animator) {
                            if (PatchProxy.proxy(new Object[]{animator}, this, changeQuickRedirect, false, 32162, new Class[]{Animator.class}).isSupported) {
                                return;
                            }
                            PageViewAdapter.this.viewPage.setVisibility(View.GONE);
                            if (GalleryHelper.mListener != null) {
                                GalleryHelper.mListener.closeCallery();
                            }
                        }
                    });
                    animatorSet.start();
                }
            });
            // The long-press handler always returns true, which consumes the event so no click
            // follows.
            photoView.setOnLongClickListener(new View.OnLongClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public boolean onLongClick(View view) {
                    PatchProxyResult proxy = PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 32164, new Class[]{View.class});
                    if (proxy.isSupported) {
                        return ((Boolean) proxy.result).booleanValue();
                    }
                    // The sheet is only built when mPosition is a valid list index, and item 0 is
                    // the save entry while item 1 is the share entry.
                    if (PageViewAdapter.this.mActionSheet == null && PageViewAdapter.this.mPosition < PageViewAdapter.this.arrayList.size()) {
                        PageViewAdapter.this.mActionSheet = new ActionSheet(PageViewAdapter.this.activity);
                        PageViewAdapter.this.mActionSheet.addMenuItem("保存图片").addMenuItem("分享");
                        PageViewAdapter.this.mActionSheet.setCancelable(true);
                        PageViewAdapter.this.mActionSheet.setCanceledOnTouchOutside(true);
                        // Each listener path looks up the image again through the adapter's
                        // current mPosition.
                        PageViewAdapter.this.mActionSheet.setMenuListener(new ActionSheet.MenuListener() {
                            public static ChangeQuickRedirect changeQuickRedirect;

                            @Override // ctrip.android.basebusiness.ui.ActionSheet.MenuListener
                            public void onCancel() {
                            }

                            @Override // ctrip.android.basebusiness.ui.ActionSheet.MenuListener
                            public void onItemSelected(int i, String str) {
                                if (PatchProxy.proxy(new Object[]{new Integer(i), str}, this, changeQuickRedirect, false, 32165, new Class[]{Integer.TYPE, String.class}).isSupported) {
                                    return;
                                }
                                // The sheet is dismissed before the save starts, because saving
                                // may pop up a permission request over it.
                                if (i == 0) {
                                    PageViewAdapter.this.mActionSheet.dismiss();
                                    PageViewAdapter adapter = PageViewAdapter.this;
                                    GalleryHelper.savePhotoAction(adapter.activity, adapter.arrayList.get(adapter.mPosition));
                                } else if (i == 1) {
                                    PageViewAdapter adapter = PageViewAdapter.this;
                                    String largeUrl = adapter.arrayList.get(adapter.mPosition).largeUrl;
                                    GalleryHelper.createNativeShareDataSource("来自示例APP", "分享图片", largeUrl, adapter.arrayList.get(adapter.mPosition).largeUrl);
                                    GalleryHelper.showShareDialog(adapter.activity, adapter.arrayList.get(adapter.mPosition).largeUrl);
                                    PageViewAdapter.this.mActionSheet.dismiss();
                                }
                            }
                        });
                    }
                    // On later long presses the existing sheet is shown again without being
                    // rebuilt.
                    PageViewAdapter.this.mActionSheet.show();
                    return true;
                }
            });
            // A minimum scale of 1 stops the user from pinching the image smaller than its fitted
            // size.
            photoView.setMinimumScale(1.0f);
            final ProgressBar progressBar = (ProgressBar) inflate.findViewById(R.id.loading);
            // The list index comes from getPosition, which matters only in infinite mode, where
            // pager indexes run past the list size.
            ImageItem imageItem = this.arrayList.get(getPosition(i));
            LogUtil.d("gallery_log", "position = " + getPosition(i) + ", url = " + imageItem.largeUrl);
            // The listener only toggles the progress bar; the loader itself puts the image or the
            // failure drawable into the PhotoView.
            CtripImageLoader.getInstance().displayImage(imageItem.largeUrl, photoView, this.options, new DrawableLoadListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override // ctrip.business.imageloader.listener.DrawableLoadListener
                public void onLoadingStarted(String str, ImageView imageView) {
                    if (!PatchProxy.proxy(new Object[]{str, imageView}, this, changeQuickRedirect, false, 32166, new Class[]{String.class, ImageView.class}).isSupported) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                }

                @Override // ctrip.business.imageloader.listener.DrawableLoadListener
                public void onLoadingFailed(String str, ImageView imageView, Throwable th) {
                    if (!PatchProxy.proxy(new Object[]{str, imageView, th}, this, changeQuickRedirect, false, 32167, new Class[]{String.class, ImageView.class, Throwable.class}).isSupported) {
                        progressBar.setVisibility(View.GONE);
                    }
                }

                @Override // ctrip.business.imageloader.listener.DrawableLoadListener
                public void onLoadingComplete(String str, ImageView imageView, Drawable drawable) {
                    if (!PatchProxy.proxy(new Object[]{str, imageView, drawable}, this, changeQuickRedirect, false, 32168, new Class[]{String.class, ImageView.class, Drawable.class}).isSupported) {
                        progressBar.setVisibility(View.GONE);
                    }
                }
            });
            // The page is inserted at index 0 of the container, and the view is returned as the
            // page key.
            viewGroup.addView(inflate, 0);
            return inflate;
        }

        /**
         * Pages are keyed by their own view, so identity and equality decide a match.
         */
        @Override // androidx.viewpager.widget.PagerAdapter
        public boolean isViewFromObject(View view, Object obj) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{view, obj}, this, changeQuickRedirect, false, 32160, new Class[]{View.class, Object.class});
            return proxy.isSupported ? ((Boolean) proxy.result).booleanValue() : view.equals(obj);
        }

        /**
         * Restoring and saving are no-ops, and saveState returns null, so the pager keeps no
         * adapter state across recreation.
         */
        @Override // androidx.viewpager.widget.PagerAdapter
        public void restoreState(Parcelable parcelable, ClassLoader classLoader) {
        }

        @Override // androidx.viewpager.widget.PagerAdapter
        public Parcelable saveState() {
            return null;
        }

        /**
         * Replacing the list notifies the pager, which asks again for the count and the pages.
         */
        public void setData(ArrayList<ImageItem> arrayList) {
            if (PatchProxy.proxy(new Object[]{arrayList}, this, changeQuickRedirect, false, 32157, new Class[]{ArrayList.class}).isSupported) {
                return;
            }
            this.arrayList = arrayList;
            notifyDataSetChanged();
        }

        /**
         * Called on open and from onPageSelected; it is not bounds-checked here.
         */
        public void setmPosition(int i) {
            this.mPosition = i;
        }
    }

    /**
     * Callback for when the pager has finished its tap-to-close animation.
     */
    public interface CloseCalleryListener {
        void closeCallery();
    }

    // Android 10+: inserts a MediaStore entry and copies the image into it
    private static boolean adapterPartitionedStorage(File file) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{file}, null, changeQuickRedirect, true, 32130, new Class[]{File.class});
        boolean success = true;
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // A null or missing file fails before anything is inserted, and in that case saveErrorMsg
        // is left unchanged.
        if (file == null || !file.exists()) {
            return false;
        }
        // The MIME type is read from the file's header; when it cannot be decoded, JPEG is
        // assumed.
        String imageMimeType = getImageMimeType(file);
        if (TextUtils.isEmpty(imageMimeType)) {
            imageMimeType = "image/jpeg";
        }
        long currentTimeMillis = System.currentTimeMillis();
        // The display name has no extension, e.g. image_name_123 for time 123; MediaStore gets the
        // format from mime_type.
        String createImageName = createImageName(currentTimeMillis);
        ContentValues contentValues = new ContentValues();
        // These keys are MediaStore column names: the relative path puts the file in
        // Pictures/Trip, and both dates use the same timestamp as the name.
        contentValues.put("relative_path", Environment.DIRECTORY_PICTURES + File.separator + PIC_DIR_NAME);
        contentValues.put("_display_name", createImageName);
        contentValues.put("date_added", Long.valueOf(currentTimeMillis));
        contentValues.put("date_modified", Long.valueOf(currentTimeMillis));
        contentValues.put("mime_type", imageMimeType);
        FileInputStream fileInputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            // Inserting creates an empty row whose URI is then opened for writing; a null URI
            // leaves the output stream null, which the copy check reports as a copy failure.
            Uri insert = FoundationContextHolder.context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            if (insert != null) {
                fileOutputStream = (FileOutputStream) FoundationContextHolder.context.getContentResolver().openOutputStream(insert);
            }
            fileInputStream = new FileInputStream(file);
            // The result is false either when no output stream was opened or when the copy helper
            // returns false, and both cases record the same message.
            if (fileOutputStream == null || !FileUtil.copyFile(fileInputStream, fileOutputStream)) {
                saveErrorMsg = "copy fail";
                success = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            saveErrorMsg = e.toString();
            success = false;
        } finally {
            // Both streams are closed whether or not the copy worked, and errors on close are
            // ignored so they cannot change the result.
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (Exception unused) {
                }
            }
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (Exception unused2) {
                }
            }
        }
        return success;
    }

    /**
     * Compares the platform permission check with PERMISSION_GRANTED for a single permission name.
     */
    public static boolean checkHasPermissions(Context context, String str) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, str}, null, changeQuickRedirect, true, 32133, new Class[]{Context.class, String.class});
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        if (context == null) {
            return false;
        }
        // A null context counts as not granted.
        return ContextCompat.checkSelfPermission(context, str) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Builds the base file name from a millisecond timestamp, e.g. 123 gives image_name_123.
     */
    private static String createImageName(long time) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Long(time)}, null, changeQuickRedirect, true, 32129, new Class[]{Long.TYPE});
        return proxy.isSupported ? (String) proxy.result : "image_name_" + time;
    }

    /**
     * Stores a share-data listener on Gallery that captures the four strings. For the OSMore
     * channel the model gets empty third and fourth values; QQ and every other channel get all
     * four.
     */
    public static void createNativeShareDataSource(final String str, final String str2, final String str3, final String str4) {
        if (!PatchProxy.proxy(new Object[]{str, str2, str3, str4}, null, changeQuickRedirect, true, 32120, new Class[]{String.class, String.class, String.class, String.class}).isSupported) {
            Gallery.nativeShareDataSourceListener = new CTShare.CTShareDataSourceListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override // ctrip.business.share.CTShare.CTShareDataSourceListener
                public CTShareModel getShareModel(CTShare.CTShareType cTShareType) {
                    PatchProxyResult proxy = PatchProxy.proxy(new Object[]{cTShareType}, this, changeQuickRedirect, false, 32146, new Class[]{CTShare.CTShareType.class});
                    if (proxy.isSupported) {
                        return (CTShareModel) proxy.result;
                    }
                    switch (cTShareType) {
                        case CTShareTypeQQ:
                            return new CTShareModel(str, str2, str3, str4);
                        case CTShareTypeOSMore:
                            return new CTShareModel(str, str2, "", "");
                        default:
                            return new CTShareModel(str, str2, str3, str4);
                    }
                }
            };
        }
    }

    /**
     * Downloads the URL into the image loader's disk cache with AVIF turned off in the options,
     * then passes the cached file to saveFileAction. A failed download shows the failure toast and
     * logs the error text, or only the prefix when the throwable is null.
     */
    private static void fetchPhotoFile(String str) {
        if (!PatchProxy.proxy(new Object[]{str}, null, changeQuickRedirect, true, 32122, new Class[]{String.class}).isSupported) {
            CtripImageLoader.getInstance().fetchToDiskCache(str, new DisplayImageOptions.Builder().setAvifEnable(false).build(), new ImageCacheController.ImageDownloadListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override // ctrip.business.imageloader.ImageCacheController.ImageDownloadListener
                public void onSuccess(File file) {
                    if (!PatchProxy.proxy(new Object[]{file}, this, changeQuickRedirect, false, 32149, new Class[]{File.class}).isSupported) {
                        GalleryHelper.saveFileAction(file);
                    }
                }

                @Override // ctrip.business.imageloader.ImageCacheController.ImageDownloadListener
                public void onFail(Throwable th) {
                    if (!PatchProxy.proxy(new Object[]{th}, this, changeQuickRedirect, false, 32150, new Class[]{Throwable.class}).isSupported) {
                        ToastUtil.show("图片保存失败");
                        logSaveImageResult(false, "download fail," + (th != null ? th.toString() : ""));
                    }
                }
            });
        }
    }

    /**
     * Animates the first view out over 250 ms: it moves by a third of its size, e.g. 300 px for a
     * 900 px width using integer division, shrinks to 0.3 and fades out. It becomes GONE on end or
     * cancel, while the second view is hidden at once as the animation starts.
     */
    public static void finishPageView(View view, View view2) {
        if (!PatchProxy.proxy(new Object[]{view, view2}, null, changeQuickRedirect, true, 32132, new Class[]{View.class, View.class}).isSupported) {
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play(ObjectAnimator.ofFloat(view, View.X, 0.0f, (float) (view.getWidth() / 3))).with(ObjectAnimator.ofFloat(view, View.Y, 0.0f, (float) (view.getHeight() / 3))).with(ObjectAnimator.ofFloat(view, "scaleX", 1.0f, 0.3f)).with(ObjectAnimator.ofFloat(view, "scaleY", 1.0f, 0.3f)).with(ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0.0f));
            animatorSet.setDuration(250L);
            animatorSet.setInterpolator(new DecelerateInterpolator());
            animatorSet.addListener(new AnimatorListenerAdapter() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void onAnimationCancel(Animator animator) {
                    if (!PatchProxy.proxy(new Object[]{animator}, this, changeQuickRedirect, false, 32154, new Class[]{Animator.class}).isSupported) {
                        view.setVisibility(View.GONE);
                    }
                }

                public void onAnimationEnd(Animator animator) {
                    if (!PatchProxy.proxy(new Object[]{animator}, this, changeQuickRedirect, false, 32153, new Class[]{Animator.class}).isSupported) {
                        view.setVisibility(View.GONE);
                    }
                }
            });
            animatorSet.start();
            view2.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the two-entry extra-log map for image downloads, with biztype set to the given string
     * even when it is null.
     */
    public static Map<String, String> getImageDownloadExtLog(String str) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{str}, null, changeQuickRedirect, true, 32134, new Class[]{String.class});
        if (proxy.isSupported) {
            return (Map) proxy.result;
        }
        HashMap hashMap = new HashMap();
        hashMap.put("imageGallery", "imageGallery");
        hashMap.put("biztype", str);
        return hashMap;
    }

    /**
     * With inJustDecodeBounds only the image header is read and no pixels are allocated;
     * outMimeType is null when the format cannot be decoded.
     */
    private static String getImageMimeType(File file) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{file}, null, changeQuickRedirect, true, 32127, new Class[]{File.class});
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        try {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            return options.outMimeType;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Picks a file extension from the decoded MIME type, case-insensitively, and anything other
     * than GIF, PNG or WebP, including an unknown type, gets .jpg.
     */
    private static String getImageNameSuffix(File file) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{file}, null, changeQuickRedirect, true, 32126, new Class[]{File.class});
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        String imageMimeType = getImageMimeType(file);
        if ("image/gif".equalsIgnoreCase(imageMimeType)) {
            return ".gif";
        }
        if ("image/png".equalsIgnoreCase(imageMimeType)) {
            return ".png";
        }
        return "image/webp".equalsIgnoreCase(imageMimeType) ? ".webp" : ".jpg";
    }

    /**
     * Builds the target path Pictures/Trip/image_name_<millis><suffix> and creates the folder when
     * needed. Below API 29 the folder is the absolute public Pictures directory; from 29 on it is
     * only the relative name.
     */
    private static String getSaveFilePath(String str) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{str}, null, changeQuickRedirect, true, 32128, new Class[]{String.class});
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        String path = (Build.VERSION.SDK_INT < 29 ? Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() : Environment.DIRECTORY_PICTURES) + File.separator + PIC_DIR_NAME;
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return path + File.separator + createImageName(System.currentTimeMillis()) + str;
    }

    /**
     * API level 29 is Android 10, where saving goes through MediaStore and no storage permission
     * is requested.
     */
    private static boolean isAboveAndroid10() {
        return Build.VERSION.SDK_INT >= 29;
    }

    /**
     * Reports the save outcome as the c_platform_gallery_image_save metric, with success as 1 or 0
     * and the error message added only when it is non-null.
     */
    private static void logSaveImageResult(boolean success, String errorMessage) {
        if (!PatchProxy.proxy(new Object[]{new Byte(success ? (byte) 1 : 0), errorMessage}, null, changeQuickRedirect, true, 32135, new Class[]{Boolean.TYPE, String.class}).isSupported) {
            HashMap hashMap = new HashMap();
            hashMap.put("success", success ? 1 : 0);
            if (errorMessage != null) {
                hashMap.put("errorMessage", errorMessage);
            }
            UBTLogUtil.logMetric("c_platform_gallery_image_save", Float.valueOf(0.0f), hashMap);
        }
    }

    // Below Android 10: copies the image into the public pictures folder and triggers a media scan
    private static boolean normalSaveStorage(File file) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{file}, null, changeQuickRedirect, true, 32124, new Class[]{File.class});
        boolean success = false;
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // A null or missing file skips everything and returns false without setting saveErrorMsg.
        if (file != null && file.exists()) {
            // The extension is chosen from the file's decoded type, e.g. a PNG with time 123
            // becomes Pictures/Trip/image_name_123.png.
            File saveFile = new File(getSaveFilePath(getImageNameSuffix(file)));
            FileInputStream fileInputStream = null;
            try {
                fileInputStream = new FileInputStream(file);
                // The result of the copy helper decides success; exceptions from opening either
                // file are caught, and their text becomes the logged error.
                success = FileUtil.copyFile(fileInputStream, new FileOutputStream(saveFile));
            } catch (Exception e) {
                e.printStackTrace();
                saveErrorMsg = e.toString();
            } finally {
                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (Exception unused) {
                    }
                }
            }
            // The media-scan broadcast runs only after a good copy, so the new file shows up in
            // gallery apps, and any failure to send it is ignored.
            if (success) {
                try {
                    FoundationContextHolder.context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(saveFile)));
                } catch (Exception unused2) {
                }
            }
        }
        return success;
    }

    /**
     * Does the disk copy on a background thread, then logs the outcome and posts the toast, which
     * showResultToast moves back to the UI thread.
     */
    private static void saveFileAction(final File file) {
        if (!PatchProxy.proxy(new Object[]{file}, null, changeQuickRedirect, true, 32123, new Class[]{File.class}).isSupported) {
            ThreadUtils.runOnBackgroundThread(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void run() {
                    boolean success;
                    if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32151, new Class[0]).isSupported) {
                        // Cleared first so a message left over from an earlier save cannot be
                        // attached to this one.
                        GalleryHelper.saveErrorMsg = null;
                        // Android 10 and later insert through MediaStore; older versions copy the
                        // file directly. Either way, success is the helper's return value.
                        if (!GalleryHelper.isAboveAndroid10() ? !GalleryHelper.normalSaveStorage(file) : !GalleryHelper.adapterPartitionedStorage(file)) {
                            success = false;
                        } else {
                            success = true;
                        }
                        GalleryHelper.logSaveImageResult(success, GalleryHelper.saveErrorMsg);
                        GalleryHelper.showResultToast(success);
                    }
                }
            });
        }
    }

    /** Saves the item's large image to the system album; the detail page's name for savePhotoAction. */
    public static void saveImage(Activity activity, ImageItem imageItem) {
        savePhotoAction(activity, imageItem);
    }

    /**
     * Accepts either a Fragment or an Activity as the host. An item with no large URL, or any
     * other host type, fails with a toast and a logged reason before anything is downloaded.
     */
    public static void savePhotoAction(final Object obj, final ImageItem imageItem) {
        if (!PatchProxy.proxy(new Object[]{obj, imageItem}, null, changeQuickRedirect, true, 32121, new Class[]{Object.class, ImageItem.class}).isSupported) {
            if (imageItem == null || TextUtils.isEmpty(imageItem.largeUrl)) {
                ToastUtil.show("图片保存失败了");
                logSaveImageResult(false, "largeUrl isEmpty");
                return;
            }
            final String str = imageItem.largeUrl;
            // The permission list is captured so the callback can check the same permissions after
            // the user answers.
            final String[] permissionsRequest = CTComponentPermissionsUtil.getStoragePermissions();
            // On Android 10 and later the download starts right away; earlier versions first
            // request storage permission through the fragment.
            if (obj instanceof Fragment) {
                if (isAboveAndroid10()) {
                    fetchPhotoFile(str);
                } else {
                    CTPermissionHelper.requestPermissionsByFragment((Fragment) obj, permissionsRequest, new CTPermissionHelper.CTPermissionCallback() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override // ctrip.android.basebusiness.permission.CTPermissionHelper.CTPermissionCallback
                        public void onPermissionsError(String str, String[] strArr, CTPermissionHelper.PermissionResult[] permissionResultArr) {
                        }

                        @Override // ctrip.android.basebusiness.permission.CTPermissionHelper.CTPermissionCallback
                        public void onPermissionCallback(String[] strArr, CTPermissionHelper.PermissionResult[] permissionResultArr) {
                            if (!PatchProxy.proxy(new Object[]{strArr, permissionResultArr}, this, changeQuickRedirect, false, 32147, new Class[]{String[].class, CTPermissionHelper.PermissionResult[].class}).isSupported) {
                                // The callback runs after the user answers, so permission is
                                // checked again. A refusal is only logged, and the user sees no
                                // toast.
                                if (CTComponentPermissionsUtil.hasPermissions(permissionsRequest)) {
                                    GalleryHelper.fetchPhotoFile(str);
                                } else {
                                    GalleryHelper.logSaveImageResult(false, "refuse Permission");
                                }
                            }
                        }
                    });
                }
            } else if (!(obj instanceof Activity)) {
                ToastUtil.show("图片保存失败了");
                logSaveImageResult(false, "context not available");
            } else if (isAboveAndroid10()) {
                fetchPhotoFile(str);
            } else {
                CTPermissionHelper.requestPermissions((Activity) obj, permissionsRequest, new CTPermissionHelper.CTPermissionCallback() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override // ctrip.android.basebusiness.permission.CTPermissionHelper.CTPermissionCallback
                    public void onPermissionsError(String str, String[] strArr, CTPermissionHelper.PermissionResult[] permissionResultArr) {
                    }

                    @Override // ctrip.android.basebusiness.permission.CTPermissionHelper.CTPermissionCallback
                    public void onPermissionCallback(String[] strArr, CTPermissionHelper.PermissionResult[] permissionResultArr) {
                        if (!PatchProxy.proxy(new Object[]{strArr, permissionResultArr}, this, changeQuickRedirect, false, 32148, new Class[]{String[].class, CTPermissionHelper.PermissionResult[].class}).isSupported) {
                            if (CTComponentPermissionsUtil.hasPermissions(permissionsRequest)) {
                                GalleryHelper.fetchPhotoFile(str);
                            } else {
                                GalleryHelper.logSaveImageResult(false, "refuse Permission");
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Overwrites the single static listener shared by every adapter.
     */
    public static void setCloseCalleryListener(CloseCalleryListener closeCalleryListener) {
        mListener = closeCalleryListener;
    }

    /**
     * Renders a 1-based page label with a large current number and a smaller remainder. A null
     * TextView is ignored.
     */
    public static void setPageNumber(TextView textView, int i, int count) {
        if (!PatchProxy.proxy(new Object[]{textView, new Integer(i), new Integer(count)}, null, changeQuickRedirect, true, 32131, new Class[]{TextView.class, Integer.TYPE, Integer.TYPE}).isSupported && textView != null) {
            // For example, i = 2 and count = 10 give "3/10", where split[0] is "3".
            String str = (i + 1) + "/" + count;
            String[] split = str.split("/");
            SpannableString spannableString = new SpannableString(str);
            // The first span makes the current number 18 times the base text size, and the second
            // makes "/10" 10 times; the span ends come from the length of split[0].
            spannableString.setSpan(new RelativeSizeSpan(18.0f), 0, split[0].length(), 0);
            spannableString.setSpan(new RelativeSizeSpan(10.0f), split[0].length(), str.length(), 0);
            // Sets the label's background to alpha 100 out of 255, and the text color -1 is opaque
            // white.
            textView.getBackground().setAlpha(100);
            textView.setText(spannableString, TextView.BufferType.SPANNABLE);
            textView.setTextColor(-1);
        }
    }

    /**
     * Posts the result toast to the UI thread, because saveFileAction calls this from a background
     * thread.
     */
    private static void showResultToast(final boolean isSaveSuccess) {
        if (!PatchProxy.proxy(new Object[]{new Byte(isSaveSuccess ? (byte) 1 : 0)}, null, changeQuickRedirect, true, 32125, new Class[]{Boolean.TYPE}).isSupported) {
            ThreadUtils.runOnUiThread(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void run() {
                    if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32152, new Class[0]).isSupported) {
                        if (isSaveSuccess) {
                            ToastUtil.show("图片保存成功");
                        } else {
                            ToastUtil.show("图片保存失败");
                        }
                    }
                }
            });
        }
    }

    /**
     * Puts the image URL into every entry of the hybrid share list, then opens the share bridge
     * with the gallery's business code. Nothing is shown when the list is null.
     */
    public static void showShareDialog(Context context, String str) {
        if (!PatchProxy.proxy(new Object[]{context, str}, null, changeQuickRedirect, true, 32119, new Class[]{Context.class, String.class}).isSupported) {
            JSONArray jSONArray = Gallery.hybridShareDataList;
            if (jSONArray != null) {
                try {
                    // Entries are changed in place, so the static list keeps the last URL. Any
                    // exception stops the loop, but sharing still goes ahead with the entries
                    // updated so far.
                    for (int i = 0; i < jSONArray.length(); i++) {
                        JSONObject optJSONObject = jSONArray.optJSONObject(i);
                        optJSONObject.put("imageUrl", str);
                        jSONArray.put(i, optJSONObject);
                    }
                } catch (Exception unused) {
                }
                AppBridgeUtil.share(context, null, jSONArray, Gallery.galleryBusinessCode, false, null);
            }
        }
    }

    public static void zoomImageFromThumb(final Context context, View view, final ArrayList<ImageItem> arrayList, final int i) {
        float scale;
        if (PatchProxy.proxy(new Object[]{context, view, arrayList, new Integer(i)}, null, changeQuickRedirect, true, 32118, new Class[]{Context.class, View.class, ArrayList.class, Integer.TYPE}).isSupported) {
            return;
        }
        // Does nothing for a null list or view, an out-of-range index, or a context that is not an
        // Activity.
        if (arrayList == null || i >= arrayList.size() || view == null || !(context instanceof Activity)) {
            return;
        }
        final Activity activity = (Activity) context;
        // The Activity must contain the pager, page-label and container views under these IDs.
        final ViewPagerFixed viewPagerFixed = (ViewPagerFixed) activity.findViewById(R.id.pager);
        final TextView textView = (TextView) activity.findViewById(R.id.img_page_num);
        RelativeLayout relativeLayout = (RelativeLayout) activity.findViewById(R.id.container);
        if (relativeLayout != null) {
            relativeLayout.setVisibility(View.VISIBLE);
        }
        viewPagerFixed.setVisibility(View.VISIBLE);
        final PageViewAdapter pageViewAdapter = new PageViewAdapter(activity, arrayList, viewPagerFixed, textView);
        viewPagerFixed.setAdapter(pageViewAdapter);
        viewPagerFixed.setCurrentItem(i);
        // Old listeners are cleared before the new one is added, so opening the gallery again does
        // not stack page-change callbacks.
        viewPagerFixed.clearOnPageChangeListeners();
        setPageNumber(textView, i, arrayList.size());
        // mPosition is set to match the page opened at first, before any page-change event
        // arrives.
        pageViewAdapter.setmPosition(i);
        Rect rect = new Rect();
        Rect rect2 = new Rect();
        Point point = new Point();
        // Both rectangles are taken in screen coordinates, then shifted by the container's offset
        // so that they are relative to the container.
        view.getGlobalVisibleRect(rect);
        activity.findViewById(R.id.container).getGlobalVisibleRect(rect2, point);
        rect.offset(-point.x, -point.y);
        rect2.offset(-point.x, -point.y);
        // Grow the thumbnail bounds to the container's aspect ratio so the pager zooms out of it
        if (((float) rect2.width()) / ((float) rect2.height()) > ((float) rect.width()) / ((float) rect.height())) {
            // Worked example: a 100x100 thumbnail at (50,200) in a 1000x2000 container takes the
            // else branch, since 0.5 is not above 1. That gives scale 0.1 and deltaHeight
            // (200-100)/2 = 50, so the start bounds become top 150 and bottom 350.
            scale = ((float) rect.height()) / ((float) rect2.height());
            float deltaWidth = ((((float) rect2.width()) * scale) - ((float) rect.width())) / 2.0f;
            rect.left = (int) (((float) rect.left) - deltaWidth);
            rect.right = (int) (((float) rect.right) + deltaWidth);
        } else {
            scale = ((float) rect.width()) / ((float) rect2.width());
            float deltaHeight = ((((float) rect2.height()) * scale) - ((float) rect.height())) / 2.0f;
            rect.top = (int) (((float) rect.top) - deltaHeight);
            rect.bottom = (int) (((float) rect.bottom) + deltaHeight);
        }
        // A pivot at the top-left corner makes the animated X and Y the exact corner of the scaled
        // pager, so it starts on the expanded thumbnail bounds.
        viewPagerFixed.setPivotX((float) 0);
        viewPagerFixed.setPivotY((float) 0);
        // Keeps one page on each side loaded so neighbouring images are ready when the user
        // swipes.
        viewPagerFixed.setOffscreenPageLimit(1);
        AnimatorSet animatorSet = new AnimatorSet();
        // Moves the pager from the expanded thumbnail corner to the container's corner, and scales
        // it from the start scale to 1 while fading it in over 300 ms.
        animatorSet.play(ObjectAnimator.ofFloat(viewPagerFixed, View.X, (float) rect.left, (float) rect2.left)).with(ObjectAnimator.ofFloat(viewPagerFixed, View.Y, (float) rect.top, (float) rect2.top)).with(ObjectAnimator.ofFloat(viewPagerFixed, View.SCALE_X, scale, 1.0f)).with(ObjectAnimator.ofFloat(viewPagerFixed, View.SCALE_Y, scale, 1.0f)).with(ObjectAnimator.ofFloat(viewPagerFixed, "alpha", 0.0f, 1.0f));
        animatorSet.setDuration(300L);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        // The page label is revealed only once the zoom-in ends or is cancelled.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void onAnimationCancel(Animator animator) {
                if (!PatchProxy.proxy(new Object[]{animator}, this, changeQuickRedirect, false, 32144, new Class[]{Animator.class}).isSupported) {
                    textView.setVisibility(View.VISIBLE);
                }
            }

            public void onAnimationEnd(Animator animator) {
                if (!PatchProxy.proxy(new Object[]{animator}, this, changeQuickRedirect, false, 32143, new Class[]{Animator.class}).isSupported) {
                    textView.setVisibility(View.VISIBLE);
                }
            }
        });
        animatorSet.start();
        // On each page change, the label and the adapter's position are updated, so the save and
        // share actions follow the visible page.
        viewPagerFixed.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override // androidx.viewpager.widget.ViewPager.OnPageChangeListener
            public void onPageScrolled(int i, float f, int i2) {
            }

            @Override // androidx.viewpager.widget.ViewPager.OnPageChangeListener
            public void onPageScrollStateChanged(int i) {
            }

            @Override // androidx.viewpager.widget.ViewPager.OnPageChangeListener
            public void onPageSelected(int i) {
                if (!PatchProxy.proxy(new Object[]{new Integer(i)}, this, changeQuickRedirect, false, 32145, new Class[]{Integer.TYPE}).isSupported) {
                    GalleryHelper.setPageNumber(textView, i, arrayList.size());
                    PageViewAdapter adapter = pageViewAdapter;
                    if (adapter != null) {
                        adapter.setmPosition(i);
                    }
                }
            }
        });
    }
}
