/*
 * Image-only counterpart of the media picker that works purely with path strings. openPhotoAlbum
 * launches at once when the read permission is held. Otherwise it requests the permission and
 * registers a one-shot page listener that launches on grant, or reports error 10006 to the
 * JavaScript caller on denial. The launched Activity lists existing JPEG and PNG files newest
 * first and passes the initial selection and limit to MultiImgChooseAdapter. It keeps the sure
 * button's count current through onCountChange and returns the adapter's selection as
 * "selectedList".
 */
package com.lantalio.hy.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.lantalio.asm.dispatcher.QASMDispatcher;
import com.lantalio.hy.ProjectManager;
import com.lantalio.hy.base.R;
import com.lantalio.hy.context.AbstractHyPageStatus;
import com.lantalio.hy.context.IHyWebView;
import com.lantalio.hy.platform.HyBaseActivity;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.util.DensityUtils;
import com.lantalio.hy.util.PermissionUtil;
import com.lantalio.hy.util.TypefacesFactory;
import com.lantalio.tools.ImmersiveStatusBarUtils;
import com.lantalio.tools.ToastCompat;
import com.lantalio.tools.permission.QPermissions;

import java.io.File;
import java.util.ArrayList;

public class MultiPhotoChooserActivity extends HyBaseActivity implements View.OnClickListener, MultiImgChooseAdapter.ImageCountChangeListener {
    /**
     * Same value as the mixed media picker's request code; the listener handles only results with
     * this code and removes itself afterwards.
     */
    private static final int PERMISSION_REQUEST_CODE_EXTERNAL_STORAGE = 220;
    private GridView gridview;
    /**
     * Initial selection from the extras, handed to the adapter; it is replaced by the adapter's
     * list when confirming.
     */
    private ArrayList<String> selectedList;
    private Button sureBtn;
    private MultiImgChooseAdapter mAdapter;
    private View empty;
    private TextView backBtn;
    private int maxImageNum = 9;
    /**
     * Grid data: the paths that passed the file and extension checks.
     */
    private ArrayList<String> imageUrls;

    /**
     * Returns before the picker starts when permission must first be requested; jsResponse is only
     * used to report a denial.
     */
    public static void openPhotoAlbum(final IHyWebView qWebView, final ArrayList<String> selectedList, final int maxImageNum, final int requestCodes, final JSResponse jsResponse) {
        if (qWebView == null) {
            return;
        }
        final Activity activityCall = (Activity) qWebView.getContext();

        if (PermissionUtil.hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            MultiPhotoChooserActivity.startPhotoAlbum(qWebView, selectedList, maxImageNum, requestCodes);
            return;
        }

        if (ActivityCompat.shouldShowRequestPermissionRationale(activityCall, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            ToastCompat.showToast(Toast.makeText(activityCall, "读取相册需要读取SD卡的权限", Toast.LENGTH_LONG));
        }

        QPermissions.requestPermissions(activityCall, true, PERMISSION_REQUEST_CODE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);

        // The listener is added after the request and stays until a result with the matching code
        // arrives; only the first grant result is checked.
        qWebView.addHyPageStatus(new AbstractHyPageStatus() {
            @Override
            public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                if (requestCode == PERMISSION_REQUEST_CODE_EXTERNAL_STORAGE) {
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        // 此处做你想做的，继续操作
                        MultiPhotoChooserActivity.startPhotoAlbum(qWebView, selectedList, maxImageNum, requestCodes);
                    } else {
                        ToastCompat.showToast(Toast.makeText(activityCall, "请您开启读取SD卡的权限，否则无法查看相册。", Toast.LENGTH_LONG));
                        if (jsResponse != null)
                            jsResponse.error(10006, "请您开启读取SD卡的权限，否则无法查看相册", null);
                    }
                    qWebView.removePageStatus(this);
                }
            }
        });
    }

    /**
     * Packs the selection and limit as extras. Nothing is launched when qWebView is null, and the
     * web view's context must be an Activity for startActivityForResult.
     */
    private static void startPhotoAlbum(IHyWebView qWebView, ArrayList<String> selectedList, int maxImageNum, int requestCodes) {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("selectedList", selectedList);
        bundle.putInt("maxImageNum", maxImageNum);
        if (qWebView != null) {
            Intent intent = new Intent(qWebView.getContext(), MultiPhotoChooserActivity.class);
            intent.putExtras(bundle);
            ((Activity) qWebView.getContext()).startActivityForResult(intent, requestCodes);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pub_hy_multi_photo_chooser_page);
        ImmersiveStatusBarUtils.setStatusBarBgColorAndOffset(this, getResources().getColor(R.color.pub_hy_titlebar_background_color));
        gridview = (GridView) findViewById(R.id.atom_browser_gridview);
        sureBtn = (Button) findViewById(R.id.atom_browser_btn_sure);
        empty = findViewById(android.R.id.empty);
        backBtn = (TextView) findViewById(R.id.atom_browser_btnBack);

        backBtn.setTypeface(TypefacesFactory.getHyTtf(this));
        backBtn.setText("\uf07d");
        backBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);

        // Without extras an empty Bundle is used, which gives no initial selection and the default
        // limit of 9.
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            bundle = new Bundle();
        }
        selectedList = bundle.getStringArrayList("selectedList");
        int selectedListSize = selectedList == null ? 0 : selectedList.size();
        maxImageNum = bundle.getInt("maxImageNum", 9);
        backBtn.setOnClickListener(this);
        sureBtn.setOnClickListener(this);
        // Sets the initial label from the number of preselected paths, before the adapter exists.
        onCountChange(selectedListSize);
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID};
        imageUrls = new ArrayList<String>();
        // Images are always listed here, unlike the mixed picker, where a marker extra decides.
        this.getImageUrls(projection, MediaStore.Images.Media.DATE_TAKEN);
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int horizontalPadding = gridview.getPaddingLeft() + gridview.getPaddingRight();
        // Four columns with three 2dp gaps after padding: for example, a 720px screen with 16px
        // padding on each side, where 2dp converts to 4px, gives (720 - 32 - 12) / 4 = 169px.
        int columnItemSize = (screenWidth - horizontalPadding - DensityUtils.dip2px(ProjectManager.getInstance().getContext(), 2) * 3) / 4;
        gridview.setColumnWidth(columnItemSize);
        gridview.setEmptyView(empty);
        mAdapter = new MultiImgChooseAdapter(this, imageUrls, columnItemSize, selectedList, maxImageNum, this);
        gridview.setAdapter(mAdapter);

        gridview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView arg0, int arg1) {

            }

            @Override
            public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {

            }
        });
    }

    /**
     * Reads image paths newest first by the given date column, and the Activity manages the cursor
     * that managedQuery returns. Each row is tried separately, so one failing row is skipped
     * without ending the scan.
     */
    private void getImageUrls(String[] projection, String key) {
        Cursor cursor = managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, key + " DESC");
        if (cursor != null) {
            for (int i = 0; i < cursor.getCount(); i++) {
                try {
                    cursor.moveToPosition(i);
                    int dataColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    String url = cursor.getString(dataColumn);
                    if (!TextUtils.isEmpty(url)) {
                        File file = new File(url);
                        // The extension test is case-sensitive apart from these fixed spellings:
                        // "a.jpg" and "a.PNG" pass, while "a.Jpg", "a.webp" and "a.gif" do not.
                        if (file.exists() && file.isFile() && (url.endsWith(".jpg") ||
                                (url.endsWith(".JPG")) ||
                                (url.endsWith(".jpeg")) ||
                                (url.endsWith(".JPEG")) ||
                                (url.endsWith(".png")) ||
                                (url.endsWith(".PNG")))) {
                            imageUrls.add(url);
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        QASMDispatcher.dispatchVirtualMethod(this, v, "android.view.View$OnClickListener|onClick|[android.view.View]|void|1");
        if (v == null) {
            return;
        }
        // Only the path strings are returned; the back button or any other view finishes without a
        // result, which the caller sees as RESULT_CANCELED.
        if (v.equals(sureBtn)) {
            selectedList = mAdapter.getSelectedList();
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("selectedList", selectedList);
            Intent data = new Intent();
            data.putExtras(bundle);
            setResult(Activity.RESULT_OK, data);
            this.finish();
        } else {
            this.finish();
        }
    }

    @Override
    public void onCountChange(int size) {
        String sureStrBase = getString(R.string.pub_hy_sure);
        String sureStr = size > 0 ? String.format(sureStrBase + "(%s)", size) : sureStrBase;
        sureBtn.setText(sureStr);
        sureBtn.setSelected(size > 0);
    }
}
