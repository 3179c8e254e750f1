package ctrip.business.pic.cropper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.Collections;

import ctrip.business.pic.album.core.AlbumConfig;
import ctrip.business.pic.edit.CTImageEditConfig;
import ctrip.business.pic.edit.CTImageEditManger;
import ctrip.business.pic.edit.data.CTImageEditImageModel;

/**
 * Opens the crop step of the album: the image editor in clip mode on one image, with its result
 * handed back through a {@link CropImageViewCallback} instead of onActivityResult.
 */
public class CropImageViewManager {

    private static final int REQUEST_CODE_CROP = 0x2c1;
    private static final String FRAGMENT_TAG = "CropImageViewManager.result";

    /** Result of the crop step. */
    public interface CropImageViewCallback {
        /** Path of the cropped image, or null when the crop was cancelled or failed. */
        void onResult(String imagePath);

        /** The user asked to take the photo again. */
        void onClickReCamera();
    }

    /**
     * Crops imagePath. fromCamera marks a just-taken photo: leaving the editor then keeps the
     * original photo instead of cancelling. The activity must be a FragmentActivity; otherwise the
     * callback gets null at once.
     */
    public static void openCropImage(Activity activity, String imagePath, boolean fromCamera, AlbumConfig albumConfig,
                                     CropImageViewCallback callback) {
        if (!(activity instanceof FragmentActivity) || TextUtils.isEmpty(imagePath)) {
            if (callback != null) {
                callback.onResult(null);
            }
            return;
        }
        CTImageEditImageModel image = new CTImageEditImageModel();
        image.setOrgImagePath(imagePath);
        CTImageEditConfig.Builder builder = new CTImageEditConfig.Builder()
                .setImages(new ArrayList<CTImageEditImageModel>(Collections.singletonList(image)))
                .enableClip()
                .setRawImageFromCamera(fromCamera)
                .setResultCode(REQUEST_CODE_CROP);
        FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
        Fragment old = fm.findFragmentByTag(FRAGMENT_TAG);
        CropResultFragment fragment = new CropResultFragment();
        fragment.callback = callback;
        if (old != null) {
            fm.beginTransaction().remove(old).add(fragment, FRAGMENT_TAG).commitNowAllowingStateLoss();
        } else {
            fm.beginTransaction().add(fragment, FRAGMENT_TAG).commitNowAllowingStateLoss();
        }
        CTImageEditManger.open(fragment, builder.build());
    }

    /** Headless fragment that receives the editor's result. */
    public static class CropResultFragment extends Fragment {
        CropImageViewCallback callback;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setRetainInstance(true);
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode != REQUEST_CODE_CROP) {
                return;
            }
            String path = null;
            if (resultCode == Activity.RESULT_OK && data != null) {
                ArrayList<CTImageEditImageModel> result = data.getParcelableArrayListExtra("imageEditResult");
                if (result != null && !result.isEmpty()) {
                    CTImageEditImageModel model = result.get(0);
                    path = TextUtils.isEmpty(model.getEditImagePath()) ? model.getOrgImagePath() : model.getEditImagePath();
                }
            }
            CropImageViewCallback cb = callback;
            callback = null;
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
            if (cb != null) {
                cb.onResult(path);
            }
        }
    }
}
