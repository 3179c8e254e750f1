/*
 * Debug screen that shows every flag from FlagStore as a checkbox row in a flow layout, and writes
 * each toggle straight back to the store. A text field and an add button create a new flag set to
 * true and append its row. A second button unchecks every row, and the row listeners then clear
 * each of those flags in the store. Rows come from CheckItemPool, which builds each row's view.
 */
package com.ctrip.log.library;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.ctrip.log.library.ui.FlowLayout;
import com.ctrip.log.library.ui.CheckItemPool;

import app.flags.FlagStore;

public class LogControllerActvity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The raw ids match R$layout.activity_logcontroller here and R$id.content for the flow
        // layout below.
        setContentView(2131558443);
        final CheckItemPool pool = new CheckItemPool(this);
        final FlowLayout llRoot = (FlowLayout) findViewById(2131362538);
        // Each row's listener captures its own flag name, so toggling a row changes only that
        // flag.
        for (final String flag : FlagStore.getInstance().getFlagNames()) {
            CheckItemPool.ItemHolder holder = pool.obtainHolder();
            holder.label.setText(flag);
            holder.checkBox.setChecked(FlagStore.getInstance().isFlagSet(flag));
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    FlagStore.getInstance().setFlag(flag, b);
                }
            });
            llRoot.addView(holder.container);
        }
        // The ids match R$id.tag for this field, R$id.addtag for the add button and
        // R$id.unchecked_all further down.
        final EditText editText = (EditText) findViewById(2131364854);
        ((Button) findViewById(2131361879)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String tag = editText.getText().toString();
                // An empty tag shows a toast and adds nothing; in both cases the field is cleared
                // afterwards.
                if (!TextUtils.isEmpty(tag)) {
                    // There is no check for an existing name, so adding a tag that is already
                    // listed appends a second row bound to the same flag.
                    FlagStore.getInstance().setFlag(tag, Boolean.TRUE);
                    CheckItemPool.ItemHolder holder2 = pool.obtainHolder();
                    holder2.label.setText(tag);
                    holder2.checkBox.setChecked(FlagStore.getInstance().isFlagSet(tag));
                    holder2.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                            FlagStore.getInstance().setFlag(tag, b);
                        }
                    });
                    llRoot.addView(holder2.container);
                    llRoot.postInvalidate();
                } else {
                    Toast.makeText(LogControllerActvity.this.getApplication(), "tag 为空", Toast.LENGTH_SHORT).show();
                }
                editText.setText((CharSequence) null);
            }
        });
        findViewById(2131365113).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int count = llRoot.getChildCount();
                for (int i = 0; i < count; i++) {
                    // Each child is cast as a row built by CheckItemPool, with the checkbox at
                    // index 0; unchecking fires that row's listener, which clears the flag in the
                    // store.
                    ViewGroup child = (ViewGroup) llRoot.getChildAt(i);
                    CheckBox checkBox = (CheckBox) child.getChildAt(0);
                    checkBox.setChecked(false);
                }
            }
        });
    }
}
