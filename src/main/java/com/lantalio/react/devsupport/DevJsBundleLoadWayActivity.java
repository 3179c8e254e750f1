/*
 * Developer activity for managing hybrid-id bundle-loading configurations in three panels of one
 * layout: the saved list, an add form, and a detail view for one entry. Only one panel is made
 * visible at a time. onClick, the DevJsBundlerHandler callbacks and onBackPressed each set all
 * three visibilities. The list and add panels get the same hybridIdList instance, loaded from
 * ReactSharedPreferenceUtil, and the detail panel gets it with an index on item click. In a
 * release environment the activity finishes at once.
 */
package com.lantalio.react.devsupport;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.lantalio.asm.dispatcher.QASMDispatcher;
import com.lantalio.react.base.QRNBaseActivity;
import com.lantalio.react.devsupport.view.DevJsBundlerHandler;
import com.lantalio.react.devsupport.view.ReactJsBundleAddView;
import com.lantalio.react.devsupport.view.ReactJsBundleListView;
import com.lantalio.react.devsupport.view.ReactJsBundleSettingView;
import com.lantalio.react.env.QGlobalEnv;
import com.lantalio.react.qrnlib.R;
import com.lantalio.tools.ImmersiveStatusBarUtils;

import java.util.ArrayList;
import java.util.List;

public class DevJsBundleLoadWayActivity extends QRNBaseActivity implements View.OnClickListener, DevJsBundlerHandler{

    private List<HybridIdConfigure> hybridIdList = new ArrayList<>();
    private ViewGroup llContainer;
    private ReactJsBundleListView llHybridIdContainer;
    private Button btnAddHybridId;
    private ReactJsBundleAddView llAddContainer;
    private ReactJsBundleSettingView llDetailContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Returning after finish skips layout inflation and view lookup, so the view fields stay
        // null.
        if (QGlobalEnv.getInstance().isRelease()) {
            finish();
            return;
        }

        setContentView(R.layout.layout_dev_jsbunlde_load_way);

        ImmersiveStatusBarUtils.setStatusBarBgColorAndOffset(this, Color.parseColor("#1ba9ba"));

        hybridIdList = ReactSharedPreferenceUtil.getHybridIdList();
        // The load gives null when nothing is saved. An empty list lets the panels start normally.
        if (hybridIdList == null) {
            hybridIdList = new ArrayList<>();
        }

        initMainView();
    }

    private void initMainView() {
        llContainer = (ViewGroup) findViewById(R.id.dev_jsbundle_container);
        llHybridIdContainer = (ReactJsBundleListView) findViewById(R.id.dev_jsbundle_hybridId_container);
        btnAddHybridId = (Button) findViewById(R.id.dev_jsbundle_btn_add);
        llAddContainer = (ReactJsBundleAddView) findViewById(R.id.dev_jsbundle_add_container);
        llDetailContainer = (ReactJsBundleSettingView) findViewById(R.id.dev_jsbundle_detail_container);

        // Both panels share one list object. An entry appended by the add panel therefore shows in
        // the list panel after reflashData.
        llHybridIdContainer.setData(hybridIdList, this);
        llAddContainer.setData(hybridIdList, this);
        llContainer.setVisibility(View.VISIBLE);
        llAddContainer.setVisibility(View.GONE);
        llDetailContainer.setVisibility(View.GONE);

        btnAddHybridId.setOnClickListener(this);
    }

    private void initAddHybridIdView() {
        llContainer.setVisibility(View.GONE);
        llAddContainer.setVisibility(View.VISIBLE);
        llDetailContainer.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {

        QASMDispatcher.dispatchVirtualMethod(this, v,"android.view.View$OnClickListener|onClick|[android.view.View]|void|1");

        if (v.getId() == R.id.dev_jsbundle_btn_add) {
            initAddHybridIdView();
        }
    }

    @Override
    public void onBackPressed() {
        // On the list panel, back leaves the activity. On the detail panel, it is passed to that
        // view to handle. On the add panel, it returns to the list.
        if (llContainer.getVisibility() == View.VISIBLE) {
            super.onBackPressed();
        } else if (llDetailContainer.getVisibility() == View.VISIBLE) {
            llDetailContainer.onBackPressed();
        } else if (llAddContainer.getVisibility() == View.VISIBLE){
            onBackFromView();
        }
    }

    @Override
    public void onAddHybridId() {
        // Refreshes before showing the list, so a newly added entry appears.
        llHybridIdContainer.reflashData();

        llContainer.setVisibility(View.VISIBLE);
        llAddContainer.setVisibility(View.GONE);
        llDetailContainer.setVisibility(View.GONE);
    }

    @Override
    public void onBackFromView() {
        llDetailContainer.setVisibility(View.GONE);
        llContainer.setVisibility(View.VISIBLE);
        llAddContainer.setVisibility(View.GONE);
    }

    @Override
    public void onItemHybridIdClick(Integer index) {

        // The index points into the shared hybridIdList.
        llDetailContainer.setData(hybridIdList, index, this);

        llContainer.setVisibility(View.GONE);
        llAddContainer.setVisibility(View.GONE);
        llDetailContainer.setVisibility(View.VISIBLE);
    }
}
