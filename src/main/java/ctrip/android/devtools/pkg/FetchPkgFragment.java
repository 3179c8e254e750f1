/*
 * Developer screen that lists app packages for a chosen server environment and app version, and
 * lets the user filter them, reinstall one, or install one by build id. onCreateView wires every
 * control. The environment buttons go through showFetchDatas into fetchDatas, whose callback loads
 * the adapter and then calls updateData to reapply the search text. The version dialog drives the
 * same fetch through currentFetchVersion. Both install paths end by posting a runnable that
 * refreshes currentBuildId on matching rows and filters again. Each method and callback first asks
 * PatchProxy whether a replacement is registered and returns early if so.
 */
package ctrip.android.devtools.pkg;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.basebusiness.ui.switchview.CtripSettingSwitchBar;
import ctrip.android.basebusiness.ui.wheeldatepicker.CtripWheelNumberPicker;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.devtools.R;
import ctrip.android.pkg.PackageError;
import ctrip.android.pkg.PackageManager;
import ctrip.android.pkg.util.PackageDebugUtil;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.config.AppInfoConfig;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.UBTLogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The visible list is held by adapter, while updateData filters from PackageDevUtil's packageList,
 * so a non-empty search replaces whatever the last fetch put into the adapter.
 */
public class FetchPkgFragment extends Fragment {
    public static final String TAG = FetchPkgFragment.class.getName();
    /**
     * Static hook that each PatchProxy.proxy guard in this class receives; when the result is
     * isSupported, the method body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private TextView fatBtn;
    private TextView uatBtn;
    private TextView prdBtn;

    /**
     * Starts at the FAT code, which matches the FAT button being highlighted before onCreateView
     * runs its environment check; every fetch and build-id lookup reads this value.
     */
    private int currentEnv = 1;
    /**
     * Empty until a version is confirmed in the picker dialog; while empty, fetches send "" and
     * the version label shows the app's own inner version code.
     */
    private String currentFetchVersion = "";

    private ListView listView;
    private EditText searchTextView;
    private TextView selectVersionText;
    private TextView appIdText;
    private TextView dialogCurrentVersionText;

    private ProgressBar loadingBar;
    private AlertDialog pickDialog;
    private View pickView;
    /**
     * Created during construction, so it exists before the list view and the fetch callbacks touch
     * it.
     */
    private FetchPkgListAdapter adapter = new FetchPkgListAdapter(FoundationContextHolder.context);

    /**
     * The three wheels hold the version parts in the order read by getSelectedVersion and
     * getSelectedVersionToAppVersionName.
     */
    private CtripWheelNumberPicker numberPicker1;
    private CtripWheelNumberPicker numberPicker2;
    private CtripWheelNumberPicker numberPicker3;
    private EditText buildIdEditText;
    private Button downloadInstallBt;
    /**
     * Inflates the layout, binds the download switch, version picker, environment buttons, search
     * box, list and build-id install button, then picks the initial environment from Env and
     * starts the first fetch. initPickVersionView must run before the version label can be
     * clicked, because the dialog takes pickView as its content.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 9540, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class});
        if (proxyResult.isSupported) {
            return (View) proxyResult.result;
        }
        // The layout is inflated without a parent and returned, so the fragment container attaches
        // it.
        super.onCreateView(inflater, container, savedInstanceState);
        View contentView = inflater.inflate(R.layout.devtools_pkg_fragment_fetch_pkg_view, null);

        listView = (ListView) contentView.findViewById(R.id.debug_fetch_pkg_list);
        selectVersionText = contentView.findViewById(R.id.pick_version);
        appIdText = contentView.findViewById(R.id.appid);
        buildIdEditText = (EditText) contentView.findViewById(R.id.buildid_et);
        downloadInstallBt = (Button) contentView.findViewById(R.id.downloadandinstall);
        CtripSettingSwitchBar closeAutoPackageDownload = (CtripSettingSwitchBar) contentView.findViewById(R.id.devtools_packdownload_switch);
        // The switch passes its new checked state straight to PackageManager.stopDownloadPackage;
        // the initial state set just below comes from getDownloadPackageSwitch.
        closeAutoPackageDownload.setOnCheckdChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (PatchProxy.proxy(new Object[]{compoundButton, new Byte(b ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 9557, new Class[]{CompoundButton.class, boolean.class}).isSupported) {
                    return;
                }
                PackageManager.stopDownloadPackage(b);
            }
        });
        boolean checked = PackageManager.getDownloadPackageSwitch();
        closeAutoPackageDownload.setSwitchChecked(checked);
        String appId = AppInfoConfig.getAppId();
        appIdText.setText("APPID" + "\n(" + appId + ")");
        // The label is filled before the picker exists, which works because currentFetchVersion is
        // still empty and getSelectedVersion is not reached.
        refeshCurrentAppVersion();
        initPickVersionView();
        selectVersionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 9558, new Class[]{View.class}).isSupported) {
                    return;
                }
                // The dialog is built once on the first click and reused, so pickView stays inside
                // a single dialog and the wheel positions carry over between openings.
                if (pickDialog == null) {
                    pickDialog = new AlertDialog.Builder(getContext(), R.style.Theme_AppCompat_DayNight_Dialog).setView(pickView).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            if (PatchProxy.proxy(new Object[]{dialogInterface, new Integer(i)}, this, changeQuickRedirect, false, 9559, new Class[]{DialogInterface.class, int.class}).isSupported) {
                                return;
                            }
                            // A refetch happens only when the picked version is non-empty and
                            // differs from the one already applied. Confirming the same version
                            // again does nothing.
                            String selectedVersion = getSelectedVersion();
                            if (!StringUtil.isEmpty(selectedVersion) && !selectedVersion.equals(currentFetchVersion)) {
                                currentFetchVersion = getSelectedVersion();
                                refeshCurrentAppVersion();
                                fetchDatas(currentEnv);
                            }
                        }
                    }).show();
                } else {
                    pickDialog.show();
                }
            }
        });
        loadingBar = (ProgressBar) contentView.findViewById(R.id.progressBarFrameLoading);
        fatBtn = (TextView) contentView.findViewById(R.id.fat_btn);
        uatBtn = (TextView) contentView.findViewById(R.id.uat_btn);
        prdBtn = (TextView) contentView.findViewById(R.id.prd_btn);
        // Default highlight before the environment check. showFetchDatas overrides it when Env
        // matches a known environment.
        fatBtn.setSelected(true);
        fatBtn.setTextColor(Color.parseColor("#FFFFFF"));
        fatBtn.setOnClickListener(envClickListener);
        uatBtn.setOnClickListener(envClickListener);
        prdBtn.setOnClickListener(envClickListener);

        searchTextView = (EditText) contentView.findViewById(R.id.search);
        searchTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (PatchProxy.proxy(new Object[]{editable}, this, changeQuickRedirect, false, 9560, new Class[]{Editable.class}).isSupported) {
                    return;
                }
                // Clearing the box restores the full packageList. Any other text is matched by
                // updateData(String).
                String value = editable.toString();
                if (StringUtil.isEmpty(value)) {
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9561, new Class[0]).isSupported) {
                                return;
                            }
                            // Runs on the UI thread because the adapter's data may only change
                            // there.
                            adapter.setDatas(PackageDevUtil.getInstance().packageList);
                            adapter.notifyDataSetChanged();
                        }
                    });
                } else {
                    updateData(value);
                }
            }
        });


        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (PatchProxy.proxy(new Object[]{parent, view, new Integer(position), new Long(id)}, this, changeQuickRedirect, false, 9562, new Class[]{AdapterView.class, View.class, int.class, long.class}).isSupported) {
                    return;
                }
                // Rows without a model, a pkgUrl or a packageCode cannot be downloaded, so they
                // fall through to the error toast below.
                PackageDebugUtil.PackageDevModel packageDevModel = adapter.getItem(position);
                if (packageDevModel != null && !StringUtil.isEmpty(packageDevModel.pkgUrl) && !StringUtil.isEmpty(packageDevModel.packageCode)) {
                    // Five fields of the model are sent with the dev trace before the download
                    // starts.
                    Map pageMap = new HashMap();
                    pageMap.put("packageName", packageDevModel.packageName);
                    pageMap.put("packageCode", packageDevModel.packageCode);
                    pageMap.put("buildId", packageDevModel.buildId);
                    pageMap.put("pkgUrl", packageDevModel.pkgUrl);
                    pageMap.put("currentBuildId", packageDevModel.currentBuildId);

                    UBTLogUtil.logDevTrace("pkg_debug_reinstall", pageMap);
                    // After the install finishes, success or failure is shown in a toast. Then
                    // every row with the same packageCode gets its currentBuildId read again, so
                    // the installed build shows in the list.
                    PackageDebugUtil.downloadPackageAndInstall(packageDevModel, new PackageDebugUtil.DownloadAndInstallPkgCallBack() {
                        @Override
                        public void onDownloadFailure(String error) {
                            if (PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect, false, 9563, new Class[]{String.class}).isSupported) {
                                return;
                            }
                            CommonUtil.showToastOnUiThread("增量下载失败:" + error);
                        }

                        @Override
                        public void onCompleteInstall(PackageError error, String error2) {
                            if (PatchProxy.proxy(new Object[]{error, error2}, this, changeQuickRedirect, false, 9564, new Class[]{PackageError.class, String.class}).isSupported) {
                                return;
                            }
                            if (error == PackageError.None) {
                                CommonUtil.showToastOnUiThread("增量包安装成功 " + error2);
                            } else {
                                CommonUtil.showToastOnUiThread("增量包安装失败 " + error2);
                            }
                            // All rows sharing the packageCode are updated, not just the clicked
                            // one. updateData then reapplies the current search text.
                            Runnable runnable = new Runnable() {
                                @Override
                                public void run() {
                                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9565, new Class[0]).isSupported) {
                                        return;
                                    }
                                    List<PackageDebugUtil.PackageDevModel> datas = adapter.datas;
                                    if (datas != null && datas.size() > 0) {
                                        for (PackageDebugUtil.PackageDevModel data : datas) {
                                            if (packageDevModel.packageCode.equals(data.packageCode)) {
                                                data.currentBuildId = PackageDebugUtil.getCurrentBuildId(packageDevModel.packageCode);
                                            }
                                        }
                                    }
                                    updateData();
                                }
                            };
                            // The refresh runs through the list view's handler. If the view is
                            // detached and has no handler, the refresh is skipped.
                            if (listView != null && listView.getHandler() != null) {
                                listView.getHandler().post(runnable);
                            }
                        }
                    });
                    return;
                }

                // Reached only when the checks above fail, because the valid path returns right
                // after starting the download.
                CommonUtil.showToastOnUiThread("RN 包数据信息异常");
            }
        });

        downloadInstallBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 9566, new Class[]{View.class}).isSupported) {
                    return;
                }
                // An empty build id does nothing: no spinner, no request, no toast.
                String buildId = buildIdEditText.getText().toString();
                if (!TextUtils.isEmpty(buildId)) {
                    // Sets the download switch to checked, as the manual install path needs,
                    // before the request starts.
                    closeAutoPackageDownload.setSwitchChecked(true);
                    loadingBar.setVisibility(View.VISIBLE);
                    // Unlike fetchDatas, this request uses the dotted, unpadded version name, for
                    // example 8.15.2, built from the current wheel positions rather than from
                    // currentFetchVersion.
                    PackageDebugUtil.fetchPkgInfoDatasByBuildId(currentEnv, getSelectedVersionToAppVersionName(), buildId, new PackageDebugUtil.FetchPackageDataCallBack() {
                        @Override
                        public void onFetchPkgInfoDatas(ArrayList<PackageDebugUtil.PackageDevModel> list, String error) {
                            if (PatchProxy.proxy(new Object[]{list, error}, this, changeQuickRedirect, false, 9567, new Class[]{ArrayList.class, String.class}).isSupported) {
                                return;
                            }
                            // Only the first returned model is used, and any further entries are
                            // ignored. A null or empty list, or a null first entry, leads to the
                            // failure branch.
                            if (list != null && !list.isEmpty() && list.get(0) != null) {
                                PackageDebugUtil.PackageDevModel packageDevModel = list.get(0);
                                // If the installed build id already equals the requested one,
                                // nothing is downloaded; the spinner is hidden and an info toast
                                // names the package code and build id.
                                String currentBuildId = PackageDebugUtil.getCurrentBuildId(packageDevModel.packageCode);
                                if (packageDevModel.buildId.equals(currentBuildId)) {
                                    String infoMessage = String.format("Model:%s, 当前已是BuildId:%s, 无需重新下载安装。", packageDevModel.packageCode, packageDevModel.buildId);
                                    loadingBar.setVisibility(View.GONE);
                                    CommonUtil.showToastOnUiThread(infoMessage);
                                } else {
                                    // Each outcome of this download hides the spinner, whether it
                                    // fails to download, finishes installing or fails to install.
                                    PackageDebugUtil.downloadPackageAndInstall(packageDevModel, new PackageDebugUtil.DownloadAndInstallPkgCallBack() {
                                        @Override
                                        public void onDownloadFailure(String error) {
                                            if (PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect, false, 9568, new Class[]{String.class}).isSupported) {
                                                return;
                                            }
                                            loadingBar.setVisibility(View.GONE);
                                            CommonUtil.showToastOnUiThread("增量下载失败:" + error);
                                        }

                                        @Override
                                        public void onCompleteInstall(PackageError error, String error2) {
                                            if (PatchProxy.proxy(new Object[]{error, error2}, this, changeQuickRedirect, false, 9569, new Class[]{PackageError.class, String.class}).isSupported) {
                                                return;
                                            }
                                            loadingBar.setVisibility(View.GONE);
                                            if (error == PackageError.None) {
                                                CommonUtil.showToastOnUiThread("增量包安装成功 " + error2);
                                            } else {
                                                CommonUtil.showToastOnUiThread("增量包安装失败 " + error2);
                                            }
                                            // Same row refresh as the item-click path: matching
                                            // rows get their currentBuildId read again, then the
                                            // search filter runs again.
                                            Runnable runnable = new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9570, new Class[0]).isSupported) {
                                                        return;
                                                    }
                                                    List<PackageDebugUtil.PackageDevModel> datas = adapter.datas;
                                                    if (datas != null && datas.size() > 0) {
                                                        for (PackageDebugUtil.PackageDevModel data : datas) {
                                                            if (packageDevModel.packageCode.equals(data.packageCode)) {
                                                                data.currentBuildId = PackageDebugUtil.getCurrentBuildId(packageDevModel.packageCode);
                                                            }
                                                        }
                                                    }
                                                    updateData();
                                                }
                                            };
                                            if (listView != null && listView.getHandler() != null) {
                                                listView.getHandler().post(runnable);
                                            }
                                        }
                                    });
                                }
                            } else {
                                // The error text from the fetch callback is appended to the
                                // failure toast.
                                loadingBar.setVisibility(View.GONE);
                                CommonUtil.showToastOnUiThread("增量请求失败-----" + error);
                            }
                        }
                    });
                }
            }
        });
        // The initial environment follows Env. If none of the three checks match, currentEnv stays
        // 1 and no fetch runs, so the list stays empty until a button is pressed.
        if (Env.isFAT()) {
            currentEnv = 1;
            showFetchDatas(1);
        } else if (Env.isUAT()) {
            currentEnv = 3;
            showFetchDatas(3);
        } else if (Env.isProductEnv()) {
            currentEnv = 2;
            showFetchDatas(2);
        }
        return contentView;
    }

    /**
     * Inflates the picker layout once, and sets each wheel's range and starting position from the
     * app's inner version code. Each wheel change writes the combined version into the dialog
     * header.
     */
    private void initPickVersionView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9542, new Class[0]).isSupported) {
            return;
        }
        pickView = LayoutInflater.from(getContext()).inflate(R.layout.devtools_pkg_pick_version_layout, null);
        dialogCurrentVersionText = pickView.findViewById(R.id.selected_version);
        numberPicker1 = (CtripWheelNumberPicker) pickView.findViewById(R.id.version_wheelview_id);
        numberPicker2 = (CtripWheelNumberPicker) pickView.findViewById(R.id.version_wheelview_id2);
        numberPicker3 = (CtripWheelNumberPicker) pickView.findViewById(R.id.version_wheelview_id3);
        CtripWheelNumberPicker.OnValueChangeListener onValueChangeListener = new CtripWheelNumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(CtripWheelNumberPicker picker, int oldVal, int newVal) {
                if (PatchProxy.proxy(new Object[]{picker, new Integer(oldVal), new Integer(newVal)}, this, changeQuickRedirect, false, 9571, new Class[]{CtripWheelNumberPicker.class, int.class, int.class}).isSupported) {
                    return;
                }
                dialogCurrentVersionText.setText("当前选择:" + getSelectedVersion());
            }
        };
        // The code is split on the dot. Before the dot, all but the last two digits go to the
        // first wheel and the last two digits to the second. After the dot goes to the third. For
        // example, 815.2 gives 8, 15 and 2, and 1203.005 gives 12, 3 and 5.
        String appInnerVersionCode = AppInfoConfig.getAppInnerVersionCode();
        int value1 = 7;
        int value2 = 15;
        int value3 = 2;
        // The third part is parsed first, so a short first part still keeps its value. For
        // example, 5.3 throws at the substring and leaves 7, 15 and 3.
        try {
            String[] splits = appInnerVersionCode.split("\\.");
            String splits3 = splits[1];
            value3 = Integer.parseInt(splits3);
            String splits2 = splits[0];
            value1 = Integer.parseInt(splits2.substring(0, splits2.length() - 2));
            value2 = Integer.parseInt(splits2.substring(splits2.length() - 2));
        } catch (Exception e) {
            // malformed version code: keep the values parsed so far and the defaults
        }

        numberPicker1.setOnValueChangedListener(onValueChangeListener);
        numberPicker2.setOnValueChangedListener(onValueChangeListener);
        numberPicker3.setOnValueChangedListener(onValueChangeListener);

        // The starting values are set after the listener is attached, so these calls may already
        // refresh the header text. That text is only seen inside the dialog.
        numberPicker1.setMinValue(1);
        numberPicker1.setMaxValue(20);
        numberPicker1.setValue(value1);
        numberPicker2.setMinValue(0);
        numberPicker2.setMaxValue(99);
        numberPicker2.setValue(value2);
        numberPicker3.setMinValue(0);
        numberPicker3.setMaxValue(20);
        numberPicker3.setValue(value3);
    }


    /**
     * Rebuilds the inner version code format from the wheels. The second part is padded to two
     * digits and the third to three. For example, 8, 5 and 2 give 805.002, and 12, 15 and 7 give
     * 1215.007. This is the format initPickVersionView parses.
     */
    private String getSelectedVersion() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9543, new Class[0]);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        String firstNumber = numberPicker1.getValue() + "";

        String secondNumber = numberPicker2.getValue() + "";

        String thirdNumber = numberPicker3.getValue() + "";

        String secondNumberSpacePlaceHolder = "";

        // Only one zero is needed because the second wheel stops at 99.
        if (secondNumber.length() < 2) {
            secondNumberSpacePlaceHolder = "0";
        }
        String thirdNumberSpacePlaceHolder = "";
        // Adds 3 minus the length in zeros. For example, 7 becomes 007 and 12 becomes 012.
        if (thirdNumber.length() < 3) {
            for (int i = 0; i < 3 - thirdNumber.length(); i++) {
                thirdNumberSpacePlaceHolder = thirdNumberSpacePlaceHolder + "0";
            }
        }
        return firstNumber + secondNumberSpacePlaceHolder + secondNumber + "." + thirdNumberSpacePlaceHolder + thirdNumber;
    }

    /**
     * Dotted form without padding. For example, 8, 5 and 2 give 8.5.2. It is used only for the
     * build-id lookup.
     */
    private String getSelectedVersionToAppVersionName() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9544, new Class[0]);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        String firstNumber = numberPicker1.getValue() + "";

        String secondNumber = numberPicker2.getValue() + "";

        String thirdNumber = numberPicker3.getValue() + "";

        return firstNumber + "." + secondNumber + "." + thirdNumber;
    }

    /**
     * Reads getSelectedVersion again instead of currentFetchVersion, so the label matches the
     * wheels at the time of the call.
     */
    private void refeshCurrentAppVersion() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9541, new Class[0]).isSupported) {
            return;
        }
        String currentVersion = "";
        if (StringUtil.isEmpty(currentFetchVersion)) {
            currentVersion = AppInfoConfig.getAppInnerVersionCode();
        } else {
            currentVersion = getSelectedVersion();
        }
        selectVersionText.setText("点击切换版本\n(" + currentVersion + ")");
    }

    /**
     * Reapplies whatever is in the search box. Fetch and install callbacks call this so the list
     * stays filtered after new data arrives.
     */
    private void updateData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9538, new Class[0]).isSupported) {
            return;
        }
        String value = searchTextView.getText().toString();
        updateData(value);
    }

    /**
     * An empty filter only redraws the adapter with its current data. A non-empty filter rebuilds
     * the list from PackageDevUtil's packageList, not from the adapter.
     */
    private void updateData(String filter) {
        if (PatchProxy.proxy(new Object[]{filter}, this, changeQuickRedirect, false, 9539, new Class[]{String.class}).isSupported) {
            return;
        }
        // An empty filter does not restore packageList here. After a fetch, the adapter keeps the
        // fetched list set just before.
        if (StringUtil.isEmpty(filter)) {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9555, new Class[0]).isSupported) {
                        return;
                    }
                    adapter.notifyDataSetChanged();
                }
            });
        } else {
            // The matches are built on the calling thread into a new list, and only the adapter
            // swap is posted to the UI thread.
            final ArrayList<PackageDebugUtil.PackageDevModel> results = new ArrayList<>();

            ArrayList<PackageDebugUtil.PackageDevModel> datas = PackageDevUtil.getInstance().packageList;
            for (PackageDebugUtil.PackageDevModel packageDevModel : datas) {
                // Case-sensitive substring match on either field. For example, "hotel" matches
                // packageCode "rn_hotel" but not packageName "Hotel". A model with a null code or
                // name would throw here.
                if (packageDevModel.packageCode.contains(filter) || packageDevModel.packageName.contains(filter)) {
                    results.add(packageDevModel);
                }
            }
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9556, new Class[0]).isSupported) {
                        return;
                    }
                    adapter.setDatas(results);
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Shows the spinner and requests the package list for the given environment and
     * currentFetchVersion. The callback loads the result, reapplies the search text and hides the
     * spinner.
     */
    private void fetchDatas(final int env) {
        if (PatchProxy.proxy(new Object[]{new Integer(env)}, this, changeQuickRedirect, false, 9545, new Class[]{int.class}).isSupported) {
            return;
        }
        loadingBar.setVisibility(View.VISIBLE);
        PackageDevUtil.getInstance().fetchPkgInfoDatas(env, currentFetchVersion, new PackageDebugUtil.FetchPackageDataCallBack() {
            @Override
            public void onFetchPkgInfoDatas(ArrayList<PackageDebugUtil.PackageDevModel> datas, String msg) {
                if (PatchProxy.proxy(new Object[]{datas, msg}, this, changeQuickRedirect, false, 9554, new Class[]{ArrayList.class, String.class}).isSupported) {
                    return;
                }
                // With a non-empty search, updateData then replaces these datas with matches from
                // packageList.
                adapter.setDatas(datas);
                updateData();
                loadingBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Maps each button id to its environment code, stores it in currentEnv and starts a fetch. A
     * click on any other id changes nothing.
     */
    private View.OnClickListener envClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 9553, new Class[]{View.class}).isSupported) {
                return;
            }
            if (v.getId() == R.id.fat_btn) {
                currentEnv = 1;
                showFetchDatas(1);
            } else if (v.getId() == R.id.uat_btn) {
                currentEnv = 3;
                showFetchDatas(3);
            } else if (v.getId() == R.id.prd_btn) {
                currentEnv = 2;
                showFetchDatas(2);
            }
        }
    };

    // env: 1 = FAT, 2 = PRD, 3 = UAT
    private void showFetchDatas(int env) {
        if (PatchProxy.proxy(new Object[]{new Integer(env)}, this, changeQuickRedirect, false, 9537, new Class[]{int.class}).isSupported) {
            return;
        }
        // Exactly one button is marked selected and given the white text. The other two get the
        // unselected color. A code other than 1, 2 or 3 changes nothing and fetches nothing.
        if (1 == env) {
            fatBtn.setSelected(true);
            uatBtn.setSelected(false);
            prdBtn.setSelected(false);
            fatBtn.setTextColor(Color.parseColor("#FFFFFF"));
            uatBtn.setTextColor(Color.parseColor("#0086F6"));
            prdBtn.setTextColor(Color.parseColor("#0086F6"));
            fetchDatas(1);
        } else if (2 == env) {
            fatBtn.setSelected(false);
            uatBtn.setSelected(false);
            prdBtn.setSelected(true);
            fatBtn.setTextColor(Color.parseColor("#0086F6"));
            uatBtn.setTextColor(Color.parseColor("#0086F6"));
            prdBtn.setTextColor(Color.parseColor("#FFFFFF"));
            fetchDatas(2);
        } else if (3 == env) {
            fatBtn.setSelected(false);
            uatBtn.setSelected(true);
            prdBtn.setSelected(false);
            fatBtn.setTextColor(Color.parseColor("#0086F6"));
            uatBtn.setTextColor(Color.parseColor("#FFFFFF"));
            prdBtn.setTextColor(Color.parseColor("#0086F6"));
            fetchDatas(3);
        }
    }
}
