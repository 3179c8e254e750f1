/*
 * Developer screen for exercising BroadCastHandler by hand. The user types a name and optional
 * JSON, then registers a toast-showing receiver under that name, unregisters it, or sends a
 * broadcast to it. broadcastNameList mirrors the handler's registered names: it is seeded from the
 * handler in onCreate, updated only when register or unregister succeeds, and shown by the
 * ArrayAdapter. Each button first checks the name with isLegalName. Every click handler first
 * passes itself, its arguments and a method descriptor to QASMDispatcher.dispatchVirtualMethod.
 */
package com.lantalio.react.devsupport;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.asm.dispatcher.QASMDispatcher;
import com.lantalio.react.ReactSdk;
import com.lantalio.react.qrnlib.R;
import com.cyvabex.core.log.Timber;

import java.util.ArrayList;
import java.util.List;

public class BroadCastTestFragment extends Fragment {

    /**
     * The adapter holds this exact list. It must be changed in place and followed by
     * notifyDataSetChanged, not replaced.
     */
    private List<String> broadcastNameList = new ArrayList<>();
    private EditText ed_name;
    private EditText ed_data;
    private ListView lv_receiver;
    private ArrayAdapter<String> adapter;

    public static BroadCastTestFragment newInstance() {

        BroadCastTestFragment fragment = new BroadCastTestFragment();
        Bundle bundle = new Bundle();

        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The handler is a singleton, so names registered on an earlier visit still appear. Their
        // order follows HashMap key order.
        broadcastNameList.addAll(BroadCastHandler.getInstance().getUnModifiableNameSet());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_broadcast_test, container, false);

        ed_name = (EditText) view.findViewById(R.id.broadcast_ed_name);
        ed_data = (EditText) view.findViewById(R.id.broadcast_ed_data);
        lv_receiver = (ListView) view.findViewById(R.id.broadcast_lv_receiver);

        // This view serves as the list's empty view. setEmptyView only toggles visibility, so the
        // view is added to the list's parent by hand.
        TextView textView = new TextView(getActivity());

        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        textView.setText("还没有注册的监听器哦~");
        textView.setGravity(Gravity.CENTER);
        textView.setVisibility(View.GONE);

        ((ViewGroup)lv_receiver.getParent()).addView(textView);

        adapter = new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_expandable_list_item_1, broadcastNameList);

        lv_receiver.setEmptyView(textView);
        lv_receiver.setAdapter(adapter);
        lv_receiver.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                QASMDispatcher.dispatchVirtualMethod(this, parent, view, position, id,
                        "android.widget.AdapterView$OnItemClickListener|onItemClick|[android.widget.AdapterView, android.view.View, int, long]|void|1");
                // Copies the clicked name into the name field, so the buttons then act on it.
                ed_name.setText(broadcastNameList.get(position));
            }
        });

        view.findViewById(R.id.broadcast_btn_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                QASMDispatcher.dispatchVirtualMethod(this, v,
                        "android.view.View$OnClickListener|onClick|[android.view.View]|void|1");

                String name = ed_name.getText().toString().trim();
                BroadcastReceiver broadcastReceiver;
                String message = null;

                if (!BroadCastHandler.getInstance().isLegalName(name)) {

                    Toast.makeText(ReactSdk.getApplication(), "Name 不合法", Toast.LENGTH_SHORT).show();

                    return;
                }

                // A new receiver is created on every click and dropped if registration is refused.
                broadcastReceiver = new BroadcastReceiver() {

                    @Override
                    public void onReceive(Context context, Intent intent) {

                        if (intent == null) {
                            return;
                        }

                        Bundle bundle = intent.getExtras();

                        if (bundle == null) {
                            return;
                        }

                        // Reads the "name" and "data" extras that the send button fills. A
                        // broadcast lacking them shows "null" in the toast.
                        String data = bundle.getString("data");
                        String message = bundle.getString("name") + " 接收到了信息: " + data;

                        Toast.makeText(ReactSdk.getApplication(), message, Toast.LENGTH_SHORT).show();
                        Timber.d(message);
                    }
                };

                // Refused when the name is already registered. In that case the list is left
                // unchanged.
                if (BroadCastHandler.getInstance().registerNotification(name, broadcastReceiver)) {

                    broadcastNameList.add(name);
                    adapter.notifyDataSetChanged();
                    message = name + " 注册成功";
                } else {
                    message = name + " 注册失败，该 Receiver 已存在";
                }

                Toast.makeText(ReactSdk.getApplication(), message, Toast.LENGTH_SHORT).show();
                Timber.d("BroadCastReceiver " + message);
            }
        });

        view.findViewById(R.id.broadcast_btn_unregister).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                QASMDispatcher.dispatchVirtualMethod(this, v,
                        "android.view.View$OnClickListener|onClick|[android.view.View]|void|1");

                String name = ed_name.getText().toString().trim();
                String message;

                if (!BroadCastHandler.getInstance().isLegalName(name)) {

                    Toast.makeText(ReactSdk.getApplication(), "Name 不合法", Toast.LENGTH_SHORT).show();

                    return;
                }

                if (BroadCastHandler.getInstance().unregisterNotification(name)) {

                    // remove(Object) drops the first equal entry.
                    broadcastNameList.remove(name);
                    adapter.notifyDataSetChanged();
                    message = name + " 解绑成功";
                } else {
                    message = name + " 解绑失败，该 Receiver 不存在";
                }

                Toast.makeText(ReactSdk.getApplication(), message, Toast.LENGTH_SHORT).show();
                Timber.d("BroadCastReceiver " + message);

            }
        });

        view.findViewById(R.id.broadcast_btn_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                QASMDispatcher.dispatchVirtualMethod(this, v,
                        "android.view.View$OnClickListener|onClick|[android.view.View]|void|1");

                String name = ed_name.getText().toString().trim();
                String dataStr = ed_data.getText().toString().trim();
                JSONObject data;

                if (!BroadCastHandler.getInstance().isLegalName(name)) {

                    Toast.makeText(ReactSdk.getApplication(), "Name 不合法", Toast.LENGTH_SHORT).show();

                    return;
                }

                // Empty input is sent as "{}". Malformed JSON is logged and nothing is sent, with
                // no toast.
                if (!TextUtils.isEmpty(dataStr)) {

                    try {
                        data = JSONObject.parseObject(dataStr);
                    } catch (JSONException e) {
                        Timber.e(e);
                        return;
                    }

                } else {
                    data = new JSONObject();
                }

                Bundle bundle = new Bundle();

                bundle.putString("name", name);
                // The parsed object is re-serialised, so input {"a":1} arrives as {"a":1} under
                // "data".
                bundle.putString("data", data.toJSONString());

                // The name is used both as the intent action and as the "name" extra.
                BroadCastHandler.getInstance().sendNotification(name, bundle);
            }
        });

        return view;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only this list is cleared. Receivers stay registered in the singleton handler after the
        // fragment is gone.
        broadcastNameList.clear();
        broadcastNameList = null;
    }
}
