/*
 * A dialog that shows loan term rules and has one confirm button. The rule text is passed to the
 * constructor and placed into the content view during `onCreate`. Confirming dismisses the dialog.
 */
package com.lantalio.pay.inner.view.customview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.lantalio.asm.dispatcher.QASMDispatcher;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.skeleton.listener.SynchronousOnClickListener;

public class LoanTermRulesDialog extends Dialog implements View.OnClickListener {
    private TextView mContentTv;
    private Button mConfirmBtn;
    /**
     * This is fixed at construction. To show different rules, create a new dialog.
     */
    private final String mRuleContent;

    public LoanTermRulesDialog(Context context, String ruleContent) {
        super(context, R.style.pub_pay_Theme_Dialog_Router);
        this.mRuleContent = ruleContent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pub_pay_loan_term_rules_dialog);
        initView();
        // The listener is attached after `initView` because `mConfirmBtn` is only assigned there.
        mConfirmBtn.setOnClickListener(new SynchronousOnClickListener(this));
    }

    private void initView() {
        mContentTv = (TextView) findViewById(R.id.pub_pay_loan_rule_content);
        mConfirmBtn = (Button) findViewById(R.id.pub_pay_loan_rule_ok);
        mContentTv.setText(mRuleContent);
    }

    @Override
    public void onClick(View view) {
        QASMDispatcher.dispatchVirtualMethod(this, view,
                "android.view.View$OnClickListener|onClick|[android.view.View]|void|1");
        // This dialog is only registered as the confirm button's listener, so any click it
        // receives closes it without checking which view was clicked.
        dismiss();
    }
}
