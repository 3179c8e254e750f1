/*
 * Shows a form for adding a hybrid ID to the stored list of JS bundle entries. init inflates the
 * layout and wires the confirm button to onClick, which calls addHybridId. Before that, setData
 * must supply the list and a DevJsBundlerHandler. A new ID that is neither empty nor a duplicate
 * is appended to that same list object. The whole list is then saved as JSON under a preference
 * key, and the handler is told through onAddHybridId.
 */
package com.lantalio.react.devsupport.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.lantalio.asm.dispatcher.QASMDispatcher;
import com.lantalio.react.devsupport.HybridIdConfigure;
import com.lantalio.react.devsupport.ReactSharedPreferenceUtil;
import com.lantalio.react.qrnlib.R;

import java.util.List;

public class ReactJsBundleAddView extends LinearLayout implements View.OnClickListener{
    private Context context;
    private EditText etAddHybridId;
    private Button btnAdd;
    /**
     * This is the caller's own list object, and it is changed in place when an ID is added.
     */
    List<HybridIdConfigure> hybridIdConfs;
    DevJsBundlerHandler handler;
    public ReactJsBundleAddView(Context context) {
        super(context);
        this.context =context;
        init();
    }

    public ReactJsBundleAddView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }
    private void init(){
        View.inflate(context, R.layout.layout_dev_jsbunlde_add, this);
        etAddHybridId = (EditText) findViewById(R.id.dev_jsbundle_et_add);
        btnAdd = (Button) findViewById(R.id.dev_jsbundle_way_add_confirm);
        btnAdd.setOnClickListener(this);
    }
    public void setData( List<HybridIdConfigure> hybridIdConfs, DevJsBundlerHandler handler){
        this.hybridIdConfs = hybridIdConfs;
        this.handler = handler;
    }
    private void addHybridId() {
        // Trimming means leading or trailing spaces neither create a new entry nor get past the
        // duplicate check. An entry of only spaces becomes empty and is rejected below.
        String hybridId = etAddHybridId.getText().toString().trim();
        if(hybridIdConfs!=null&& hybridIdConfs.size()>0){
            for(HybridIdConfigure configure:hybridIdConfs){
                // Matching is exact and case-sensitive; a match shows a toast and returns without
                // saving or notifying the handler.
                if(configure.hybridId.equals(hybridId)){
                    Toast.makeText(context,"此hybridId已被添加",Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        }
        if(!"".equals(hybridId)){
            hybridIdConfs.add(new HybridIdConfigure(hybridId));
            // The entire list, not just the new entry, is serialized and overwrites the stored
            // value, so after this step the preference matches the in-memory list.
            ReactSharedPreferenceUtil.putPreferences("key_js_bundle_load_way_data", JSONArray.toJSON(hybridIdConfs).toString());
            Toast.makeText(context,"添加成功",Toast.LENGTH_SHORT).show();
            handler.onAddHybridId();
        }else{
            Toast.makeText(context,"hybridId不能为空",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        QASMDispatcher.dispatchVirtualMethod(this, v,
                "android.view.View$OnClickListener|onClick|[android.view.View]|void|1");
        if(v.getId() == R.id.dev_jsbundle_way_add_confirm){
            addHybridId();
        }
    }
}
