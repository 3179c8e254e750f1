/*
 * Debug screen for launching a React Native page by hybrid id with hand-entered launch parameters,
 * plus dialogs that list the loaded QP packages and stored hybrid configurations. onCreateView
 * fills the edit fields from a private SharedPreferences file and wires each button. The start
 * button runs getEditTextString, then saveData, then converts the init props to JSON before
 * calling QReactNative.startReactActivity. Because the fields are refreshed only when that button
 * is pressed, the stored values always come from the most recent launch. The QP dialog builds
 * QPInfo rows from HybridManager and UpgradeInfoCache and shows them through QPAdapter, which puts
 * a header row at position 0.
 */
package com.lantalio.react.devsupport;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.asm.dispatcher.QASMDispatcher;
import com.lantalio.hy.res.HybridManager;
import com.lantalio.hy.res.model.HybridInfo;
import com.lantalio.hy.res.utils.UpgradeInfoCache;
import com.lantalio.react.QReactNative;
import com.lantalio.react.devsupport.log.DevLogActivity;
import com.lantalio.react.qrnlib.R;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class RnDebugFragment extends Fragment{
    public static final String DEOM_SP_NAME = "com.quanr.react.native"; // RN调试SP 存储数据文件名
    // 代表调用RN或者Native所需要的依赖参数
    private static final String HYBRIID = "hybridid" ;
    private static final String PAGENAME = "pageName";
    private static final String VIEWNAME = "viewname";
    private static final String MODULENAME = "modulename";
    private static final String INITPROPS = "initprops";



    /**
     * Opened in onCreateView; saveData writes the fields back into it, so it must be set before
     * any button is clicked.
     */
    private SharedPreferences sharedPreferences;

    /**
     * These mirror the edit fields but are refreshed only by getEditTextString, so read them only
     * after that call.
     */
    private String hybridid;
    private String pageName;
    private String viewName;
    private String moduleName;
    /**
     * Holds the spinner's last selected item and is sent as "sceneConfigs"; it stays null until
     * the spinner reports a selection.
     */
    private String animation;
    private String initProps;

    private EditText ed_hybridid;
    private EditText ed_modulename;
    private EditText ed_pageName;
    private EditText ed_viewname;
    private EditText ed_initProps;
    private Spinner sp_animation;
    /**
     * The arguments Bundle is empty; the fragment reads all of its inputs from SharedPreferences
     * instead.
     */
    public static RnDebugFragment newInstance() {
        Bundle args = new Bundle();
        RnDebugFragment fragment = new RnDebugFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_debug_rn,container,false);

        ed_hybridid = (EditText) root.findViewById(R.id.main_ed_hybridid);
        ed_pageName = (EditText) root.findViewById(R.id.main_ed_pageName);
        ed_modulename = (EditText) root.findViewById(R.id.main_ed_modulename);
        ed_viewname = (EditText) root.findViewById(R.id.main_ed_viewname);
        ed_initProps = (EditText) root.findViewById(R.id.main_ed_initprops);
        sp_animation = (Spinner) root.findViewById(R.id.main_sp_sceneConfigs);

        sharedPreferences = getActivity().getSharedPreferences(
                DEOM_SP_NAME, Context.MODE_PRIVATE);

        // Defaults apply only when nothing has been saved yet: hybridid "test", modulename
        // "naive", and empty strings for the rest.
        hybridid = sharedPreferences.getString(HYBRIID, "test");
        pageName = sharedPreferences.getString(PAGENAME, "");
        moduleName = sharedPreferences.getString(MODULENAME, "naive");
        viewName = sharedPreferences.getString(VIEWNAME, "");
        initProps = sharedPreferences.getString(INITPROPS, "");

        ed_hybridid.setText(hybridid);
        ed_modulename.setText(moduleName);
        ed_pageName.setText(pageName);
        ed_viewname.setText(viewName);
        ed_initProps.setText(initProps);

        sp_animation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each listener in this class first passes itself, its arguments and a signature
                // string to QASMDispatcher, then does its own work.
                QASMDispatcher.dispatchVirtualMethod(this, parent, view, Integer.valueOf(position), Long.valueOf(id),
                        "android.widget.AdapterView$OnItemSelectedListener|onItemSelected|[android.widget.AdapterView, android.view.View, int, long]|void|1");
                Spinner spinner = (Spinner) parent;
                // The spinner adapter must hold Strings, or this cast throws.
                animation = (String) spinner.getItemAtPosition(position);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                QASMDispatcher.dispatchVirtualMethod(this, parent,
                        "android.widget.AdapterView$OnItemSelectedListener|onNothingSelected|[android.widget.AdapterView]|void|1");
            }
        });


        root.findViewById(R.id.main_bt_react_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QASMDispatcher.dispatchVirtualMethod(this, v,
                        "android.view.View$OnClickListener|onClick|[android.view.View]|void|1");
                // Read the fields first: the emptiness checks, saveData and the launch below all
                // use these trimmed values.
                getEditTextString();
                Bundle args = new Bundle();
                // Only non-empty values go into args, so the launched activity sees a missing key
                // rather than "".
                if (!TextUtils.isEmpty(viewName)) {
                    args.putString("qInitView", viewName);
                }
                if (!TextUtils.isEmpty(pageName)) {
                    args.putString("pageName", pageName);
                }
                if (!TextUtils.isEmpty(moduleName)) {
                    args.putString("moduleName", moduleName);
                }

                // Runs before the JSON conversion, so SharedPreferences keeps the raw text the
                // user typed, not the wrapped JSON.
                saveData();

                // For input {"a":1} the result is {"param":{"a":1}}; for empty input it is null.
                // If parsing throws, for example on plain text abc, the catch sends
                // {"param":"abc"} and shows a toast.
                try{
                    initProps = parseInitPropsToJson(initProps);
                }catch(Exception e){
                    JSONObject obj = new JSONObject();
                    obj.put("param", initProps);
                    initProps = obj.toJSONString();
                    Toast.makeText(RnDebugFragment.this.getActivity(), "您输入的并非Json格式，将以字符串形式传递", Toast.LENGTH_SHORT).show();
                }

                args.putString("sceneConfigs", animation);
                QReactNative.startReactActivity(getActivity(), hybridid, moduleName, initProps, args,true,100, 0, 0);
            }
        });

        root.findViewById(R.id.main_bt_hybridid_debug).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                QASMDispatcher.dispatchVirtualMethod(this, v,
                        "android.view.View$OnClickListener|onClick|[android.view.View]|void|1");
                startActivity(new Intent(getActivity(), DevJsBundleLoadWayActivity.class));
            }
        });

        root.findViewById(R.id.main_bt_log).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                QASMDispatcher.dispatchVirtualMethod(this, v,
                        "android.view.View$OnClickListener|onClick|[android.view.View]|void|1");
                startActivity(new Intent(getActivity(), DevLogActivity.class));
            }
        });

        // 快速选择Hybrid目录
        root.findViewById(R.id.btn_quick_select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                QASMDispatcher.dispatchVirtualMethod(this, v,
                        "android.view.View$OnClickListener|onClick|[android.view.View]|void|1");
                showQuickSelectHybridConfDialog();
            }
        });

        // 显示QP包信息
        root.findViewById(R.id.btn_show_qp_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                QASMDispatcher.dispatchVirtualMethod(this, v,
                        "android.view.View$OnClickListener|onClick|[android.view.View]|void|1");
                showQPInfo();
            }
        });

        // broadcast
        root.findViewById(R.id.main_bt_broadcast).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                QASMDispatcher.dispatchVirtualMethod(this, v,
                        "android.view.View$OnClickListener|onClick|[android.view.View]|void|1");
                // Hides this fragment instead of replacing it and adds the transaction to the back
                // stack, so Back pops the broadcast test fragment and shows this one again with
                // its field contents kept.
                FragmentTransaction fragmentTransaction = RnDebugFragment.this.getFragmentManager().beginTransaction();
                BroadCastTestFragment broadCastTestFragment = BroadCastTestFragment.newInstance();
                fragmentTransaction.hide(RnDebugFragment.this);
                fragmentTransaction.add(R.id.main_fm_container,broadCastTestFragment,"BrodCastTest");
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });

        ((TextView)root.findViewById(R.id.tv_yrn_version)).setText(String.format(Locale.US, "当前QRN版本: %s", "v3.19.0"));

        return root;
    }

    /**
     * 获取和显示QP包信息
     */
    private void showQPInfo() {
        List<HybridInfo> hybridInfos = HybridManager.getInstance().getHybridInfos();
        // Returns early so no dialog with only a header row is shown.
        if (hybridInfos.isEmpty()) {
            Toast.makeText(getActivity(), "没有HybridId信息！", Toast.LENGTH_LONG).show();
            return;
        }

        try {
            final List<QPInfo> qpInfos = new ArrayList<>(hybridInfos.size());
            // Lists the root of the app's assets; an IOException here jumps to the catch, which
            // shows the same "no info" toast.
            List<String> qpFiles = getQpFiles((Application) getActivity().getApplication());
            UpgradeInfoCache updateInfoCache = UpgradeInfoCache.getInstance();
            for (HybridInfo hybridInfo : hybridInfos) {
                // The file name is the part after the last '/', for example "a/b/x.qp" gives
                // "x.qp"; if there is no '/', the index is -1 and the whole path is kept.
                int index = hybridInfo.path.lastIndexOf('/');
                QPInfo qpInfo = new QPInfo(hybridInfo.hybridId, hybridInfo.version, hybridInfo.path.substring(index + 1));
                // A package counts as from assets when its file name matches a .qp file at the
                // assets root; anything else is marked other.
                qpInfo.where = qpFiles.contains(qpInfo.fileName) ? QPInfo.WHERE_FROM_ASSERT : QPInfo.WHERE_FROM_OTHER;

                HybridInfo updateInfo = updateInfoCache.getHybridInfo(hybridInfo.hybridId);
                // An update is shown only when the cache holds a different version; an equal or
                // missing entry stores NEED_NOT_UPDATE (-1).
                if (updateInfo != null && updateInfo.version != qpInfo.version) {
                    qpInfo.update = updateInfo.version;
                } else {
                    qpInfo.update = QPInfo.NEED_NOT_UPDATE;
                }
                qpInfos.add(qpInfo);
            }

            // 排序下
            Collections.sort(qpInfos, new Comparator<QPInfo>() {
                @Override
                public int compare(QPInfo lhs, QPInfo rhs) {
                    return lhs.name.compareTo(rhs.name);
                }
            });

            new AlertDialog.Builder(getActivity())
                    .setTitle("QP包相关信息")
                    .setAdapter(new QPAdapter(qpInfos), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            QASMDispatcher.dispatchVirtualMethod(this, dialog, Integer.valueOf(which),
                                    "android.content.DialogInterface$OnClickListener|onClick|[android.content.DialogInterface, int]|void|1");
                            // Writes false into mShowing when a row is clicked, so the dialog
                            // stays open after the tap, as preventDialogDisiss describes.
                            preventDialogDisiss(dialog, false);
                            // Index 0 is QPAdapter's header row; data rows start at 1, hence which
                            // - 1.
                            if (which == 0) return;
                            showQPDetailInfo(qpInfos.get(which - 1));
                        }
                    }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            QASMDispatcher.dispatchVirtualMethod(this, dialog, Integer.valueOf(which),
                                    "android.content.DialogInterface$OnClickListener|onClick|[android.content.DialogInterface, int]|void|1");
                            // Sets mShowing back to true so the dismiss call that follows actually
                            // closes the dialog.
                            preventDialogDisiss(dialog, true);
                            dialog.dismiss();
                        }
                    }).show();
        } catch (IOException e) {
            Toast.makeText(getActivity(), "没有HybridId信息！", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 通过反射修改dialog的mShowing，控制点击后dialog是否消失
     */
    private void preventDialogDisiss(DialogInterface dlg, boolean isDismiss) {
        try {
            // Any reflection failure, such as a missing field, is swallowed, and the dialog then
            // keeps its default dismiss behaviour.
            Field field = Dialog.class.getDeclaredField("mShowing");
            field.setAccessible(true);
            field.set(dlg, isDismiss);
            field.setAccessible(false);
        } catch (Exception e) {
        }
    }

    /**
     * 显示单独的QP包信息
     */
    private void showQPDetailInfo(QPInfo qpInfo) {
        StringBuilder sb = new StringBuilder();
        // The Status and Update lines use the same codes as the list rows: WHERE_FROM_ASSERT means
        // assets, and NEED_NOT_UPDATE (-1) is shown as 无.
        sb.append("HybridId: ").append(qpInfo.name).append("\n\n")
                .append("Version: ").append(qpInfo.version).append("\n\n")
                .append("FileName: ").append(qpInfo.fileName).append("\n\n")
                .append("Status: ").append(qpInfo.where == QPInfo.WHERE_FROM_ASSERT ? "从 Assets 加载" : "从其他加载").append("\n\n")
                .append("Update: ").append(qpInfo.update == QPInfo.NEED_NOT_UPDATE ? "无" : "" + qpInfo.update);
        new AlertDialog.Builder(getActivity()).setTitle(qpInfo.name).setMessage(sb.toString()).setPositiveButton("确定", null).show();
    }

    /**
     * 从Application的Assets获取qp文件
     */
    private List<String> getQpFiles(Application application) throws IOException {
        AssetManager assetManager = application.getAssets();
        List<String> qpFiles = new ArrayList<>();
        // list("") returns only the top-level asset names, so .qp files in subfolders are not
        // matched.
        for (String file : assetManager.list("")) {
            if (file.endsWith(".qp")) {
                qpFiles.add(file);
            }
        }
        return qpFiles;
    }

    private void showQuickSelectHybridConfDialog() {
        // A null and an empty list are handled alike, with an informational dialog and no item
        // list.
        final List<HybridIdConfigure> confs = ReactSharedPreferenceUtil.getHybridIdList();
        if (confs == null || confs.isEmpty()) {
            new AlertDialog.Builder(getActivity()).setTitle("选择Hybrid配置信息").setMessage("没有找到配置信息!").setNegativeButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    QASMDispatcher.dispatchVirtualMethod(this, dialog, Integer.valueOf(which),
                            "android.content.DialogInterface$OnClickListener|onClick|[android.content.DialogInterface, int]|void|1");
                }
            }).show();
            return;
        }

        String[] desc = new String[confs.size()];
        for (int i = 0; i < confs.size(); ++i) {
            // Labels are numbered from 1; for example entry 0 with hybrid id foo reads "1.
            // HybridId: foo".
            desc[i] = String.format(Locale.US, "%s. HybridId: %s", i + 1, confs.get(i).hybridId);
        }
        new AlertDialog.Builder(getActivity()).setTitle("选择Hybrid配置信息").setItems(desc, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                QASMDispatcher.dispatchVirtualMethod(this, dialog, Integer.valueOf(which),
                        "android.content.DialogInterface$OnClickListener|onClick|[android.content.DialogInterface, int]|void|1");
                // which indexes confs directly because this item list has no header row.
                updateConfigureUI(confs.get(which));
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                QASMDispatcher.dispatchVirtualMethod(this, dialog, Integer.valueOf(which),
                        "android.content.DialogInterface$OnClickListener|onClick|[android.content.DialogInterface, int]|void|1");
            }
        }).show();
    }

    /**
     * Fills only the edit fields; the member fields and SharedPreferences change only when the
     * start button runs getEditTextString and saveData.
     */
    private void updateConfigureUI(HybridIdConfigure conf) {
        ed_hybridid.setText(conf.hybridId);
        ed_modulename.setText(conf.moduleName);
        ed_viewname.setText(conf.viewName);
        ed_initProps.setText(conf.initProps);
        ed_pageName.setText(conf.pageName);
    }

    private void getEditTextString() {
        hybridid = ed_hybridid.getText().toString().trim();
        moduleName = ed_modulename.getText().toString().trim();
        viewName = ed_viewname.getText().toString().trim();
        pageName = ed_pageName.getText().toString().trim();
        initProps = ed_initProps.getText().toString().trim();
    }

    /**
     * 将用户输入字符串改为json格式
     */
    private String parseInitPropsToJson(String initProps) {
        // Returns null rather than "" for empty input; the null initProps is then passed on to
        // startReactActivity. A non-object string makes JSON.parseObject throw, and the caller
        // catches that.
        if (!initProps.isEmpty()) {
            JSONObject jsonParams = new JSONObject();
            jsonParams.put("param", JSON.parseObject(initProps));
            return jsonParams.toJSONString();
        }
        return null;
    }

    /**
     * 保存数据到SP
     */
    private void saveData() {

        // apply() writes in the background, so a read right after this may still see the old
        // values.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(HYBRIID, hybridid);
        editor.putString(MODULENAME, moduleName);
        editor.putString(VIEWNAME, viewName);
        editor.putString(INITPROPS, initProps);
        editor.putString(PAGENAME, pageName);
        editor.apply();

        // The configuration list is updated only if one exists; otherwise only the plain keys
        // above are saved.
        List<HybridIdConfigure> list = ReactSharedPreferenceUtil.getHybridIdList();
        if (list == null || list.isEmpty()) return;

        // Only the first configuration whose hybridId matches is updated, and its pageName is left
        // unchanged. The list is saved back even when nothing matched.
        for (HybridIdConfigure conf : list) {
            if (conf.hybridId.equals(hybridid)) {
                conf.moduleName = moduleName;
                conf.viewName = viewName;
                conf.initProps = initProps;
                break;
            }
        }

        ReactSharedPreferenceUtil.saveHybridIdList(list);
    }

    /**
     * One row of the QP dialog: the package's hybrid id, its version, its file name, where it was
     * loaded from, and a pending update version or -1.
     */
    private static class QPInfo {
        public static final int WHERE_FROM_ASSERT = 1;
        public static final int WHERE_FROM_OTHER = 2;
        public static final int NEED_NOT_UPDATE = -1;
        String name;
        int version;
        String fileName;
        int where;
        int update;

        public QPInfo(String name, int version, String fileName) {
            this.name = name;
            this.version = version;
            this.fileName = fileName;
        }
    }

    /**
     * Adapter that adds a header row, so adapter position p maps to mQPInfos.get(p - 1) for p ≥ 1.
     * The observer methods are empty, so it does not report later changes to the list.
     */
    private static class QPAdapter implements ListAdapter {
        private List<QPInfo> mQPInfos;

        public QPAdapter(List<QPInfo> QPInfos) {
            mQPInfos = QPInfos;
        }

        @Override
        public boolean isEmpty() {
            return mQPInfos.isEmpty();
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
        }

        @Override
        public int getCount() {
            // The +1 accounts for the header; for example 3 packages give 4 rows.
            return mQPInfos.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            // The header row has no backing item, so getItem(0) returns null.
            if (position == 0) return null;
            return mQPInfos.get(position - 1);
        }

        @Override
        public long getItemId(int position) {
            // The id is just the row position, which is stable because the list is sorted once and
            // not changed afterwards.
            return position;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Recycled views already carry a ViewHolder tag, so the lookups are done only on
                // first inflation.
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_qp_info, null);
                convertView.setTag(new ViewHolder(convertView));
            }

            ViewHolder holder = (ViewHolder) convertView.getTag();
            // Each row rewrites every text field and the background colour, so a recycled header
            // view can be reused as a data row and the reverse.
            if (position == 0) {
                // 头部
                holder.updateHeader();
            } else {
                holder.updateData(mQPInfos.get(position - 1), position - 1);
            }
            return convertView;
        }

        @Override
        public int getItemViewType(int position) {
            return 1;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return true;
        }

        @Override
        public boolean isEnabled(int position) {
            return true;
        }

        private static class ViewHolder {
            /**
             * TYPE1 and TYPE2 alternate on data rows; TYPE3 is used only for the header.
             */
            public static final int COLOR_BG_TYPE1 = Color.parseColor("#D1EEFC");
            public static final int COLOR_BG_TYPE2 = Color.WHITE;
            public static final int COLOR_BG_TYPE3 = Color.parseColor("#55EFCB");

            View container;
            TextView tvSeq;
            TextView tvName;
            TextView tvVer;
            TextView tvFileName;
            TextView tvWhere;
            TextView tvUpdate;

            public ViewHolder(View container) {
                this.container = container;
                tvSeq = (TextView) container.findViewById(R.id.tv_item_qp_info_seq);
                tvName = (TextView) container.findViewById(R.id.tv_item_qp_info_name);
                tvVer = (TextView) container.findViewById(R.id.tv_item_qp_info_ver);
                tvFileName = (TextView) container.findViewById(R.id.tv_item_qp_info_file_name);
                tvWhere = (TextView) container.findViewById(R.id.tv_item_qp_info_where);
                tvUpdate = (TextView) container.findViewById(R.id.tv_item_qp_info_update);
            }

            public void updateData(QPInfo qpInfo, int pos) {
                // pos is the zero-based data index, so the first data row (pos 0) gets TYPE1.
                container.setBackgroundColor(pos % 2 == 0 ? COLOR_BG_TYPE1 : COLOR_BG_TYPE2);

                // The index is zero-padded to three digits, for example pos 7 gives "007".
                tvSeq.setText(String.format(Locale.US, "%03d", pos));
                tvName.setText(qpInfo.name);
                tvVer.setText(String.format(Locale.US, "%s", qpInfo.version));
                tvFileName.setText(qpInfo.fileName);
                tvWhere.setText(qpInfo.where == QPInfo.WHERE_FROM_ASSERT ? "assert" : "other");
                tvUpdate.setText(qpInfo.update == QPInfo.NEED_NOT_UPDATE ? "无" : "" + qpInfo.update);
            }

            public void updateHeader() {
                container.setBackgroundColor(COLOR_BG_TYPE3);

                tvSeq.setText("序号");
                tvName.setText("名称");
                tvVer.setText("版本号");
                tvFileName.setText("文件名");
                tvWhere.setText("位置");
                tvUpdate.setText("更新");
            }
        }
    }
}
