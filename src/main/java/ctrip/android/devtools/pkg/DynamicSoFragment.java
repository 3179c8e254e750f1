/*
 * A developer screen with two actions on one inflated layout. The update action copies a module's
 * working package folder to a second path derived from the module name, then writes package info
 * there carrying the typed package and build ids. The request action asks PackageManager for the
 * newest dynamic so package of a typed product name and shows the result's pkgId and file path.
 * onCreateView binds every view into fields, and both click listeners read those fields only when
 * clicked.
 */
package ctrip.android.devtools.pkg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import ctrip.android.devtools.R;
import ctrip.android.pkg.PackageDownloadListener;
import ctrip.android.pkg.PackageDynamicSoManager;
import ctrip.android.pkg.PackageManager;
import ctrip.android.pkg.PackageModel;
import ctrip.android.pkg.util.PackageUtil;
import ctrip.foundation.util.FileUtil;

import java.io.File;
import java.io.IOException;

public class DynamicSoFragment extends Fragment {

    public static final String TAG = DynamicSoFragment.class.getName();
    private TextView tv_update;
    private EditText search;
    private EditText edt_module;
    private EditText edt_pkgid;
    private EditText edt_buildid;
    private TextView result;
    private TextView preRequest;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // With a null parent the layout root's own layout_ attributes are not applied; the
        // fragment container sizes the returned view.
        View inflate = inflater.inflate(R.layout.devtools_pkg_fragment_fetch_dynamic_view, null);

        search = inflate.findViewById(R.id.search);
        edt_module = inflate.findViewById(R.id.edt_module);
        edt_pkgid = inflate.findViewById(R.id.edt_pkgid);
        edt_buildid = inflate.findViewById(R.id.edt_buildid);
        preRequest = inflate.findViewById(R.id.preRequest);
        tv_update = inflate.findViewById(R.id.tv_update);
        tv_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The three inputs are trimmed but not checked, so empty strings pass straight
                // into the path helpers and the package model.
                String module = edt_module.getText().toString().trim();
                String pkgid = edt_pkgid.getText().toString().trim();
                String buildid = edt_buildid.getText().toString().trim();
                // Both paths come from the module name alone: the work path is the copy source and
                // the rename-back path is the target.
                String changePkgPath = PackageUtil.toBeRenamedBackPathForPackage(module);
                String pkgPath = PackageUtil.workPathForPackage(module);
                File pkgfile = new File(pkgPath);
                // When no working copy exists for the module, the click does nothing.
                if (pkgfile.exists()) {
                    File pkg = new File(changePkgPath);
                    // An existing target is removed before copying, so the copy starts from
                    // nothing at that path.
                    if (pkg.exists()) {
                        pkg.delete();
                    }
                    try {
                        FileUtil.copyFolder(pkgPath, changePkgPath);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // The in-use package info is reused, so only pkgId, basePkgId and buildId
                    // change; pkgId and basePkgId both receive the same typed value.
                    PackageModel inUsePackageIfo = PackageUtil.getInUsePackageIfo(module);
                    inUsePackageIfo.setPkgId(pkgid);
                    inUsePackageIfo.setBasePkgId(pkgid);
                    inUsePackageIfo.setBuildId(buildid);
                    //写入新的buildid
                    PackageUtil.writePackageInfo(inUsePackageIfo, changePkgPath);
                }
            }
        });
        result = inflate.findViewById(R.id.result);
        preRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the module fields, the product name is not trimmed.
                final String productName = search.getText().toString();
                PackageManager.downloadNewestPackageForDynamicSo(productName, 30000, new PackageDownloadListener() {
                    @Override
                    public void onPackageDownloadCallback(PackageModel packageModel, ctrip.android.pkg.Error error) {
                        super.onPackageDownloadCallback(packageModel, error);
                        // The callback ignores its packageModel and error for display and looks
                        // the package up again by product name; when that lookup returns null, the
                        // result text keeps its previous value.
                        PackageDynamicSoManager.DynamicPackageInfo dynamicPackageInfo = PackageDynamicSoManager.getPkginfoFromDownload(productName);
                        if (dynamicPackageInfo != null) {
                            result.setText(dynamicPackageInfo.pkgId + "\n" + dynamicPackageInfo.filePath);
                        }
                    }
                });
            }
        });
        return inflate;
    }
}
