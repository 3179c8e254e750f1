/*
 * Shows a loading screen with a message and a close button, and finishes when that button is
 * pressed or when a local broadcast with the MOBILELOGIN_END action arrives. The message is read
 * from saved state first, otherwise from the starting intent's extras, with the loading string as
 * the fallback.
 */
package com.lantalio.atom.attemper.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lantalio.asm.dispatcher.QASMDispatcher;
import com.lantalio.atom.attemper.R;
import com.lantalio.core.basectx.activity.QActivity;
import com.lantalio.framework.view.listener.QOnClickListener;

public class ProgressDialogActivity extends QActivity{
	private String message;
    
	private TextView messageView;
	private ImageButton closeButton;
	
	/**
	 * Finishes on any intent the local broadcast manager delivers for the registered filter.
	 */
	private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pub_fw_loading_dialog);
        messageView = (TextView)this.findViewById(android.R.id.message);
        closeButton = (ImageButton)findViewById(android.R.id.button2);
        IntentFilter intentFilter = new IntentFilter("com.lantalio.atom.attemper.MESSAGE_MOBILELOGIN_END");
        // Registered here and unregistered in onDestroy, so the receiver stays registered for the
        // activity's whole lifetime.
        LocalBroadcastManager.getInstance(this).registerReceiver(finishReceiver, intentFilter);
        closeButton = (ImageButton)findViewById(android.R.id.button2);
        closeButton.setVisibility(View.VISIBLE);
        closeButton.setOnClickListener(new QOnClickListener(closeClickListener));
        
        // Saved state takes priority over the intent, so a recreated activity keeps the message it
        // had.
        if(savedInstanceState !=null){
            this.message = savedInstanceState.getString("message");
        }else if(this.getIntent().getExtras() != null){
            this.message = getIntent().getExtras().getString("message");
        }
        messageView.setText(message == null ? getString(R.string.pub_fw_state_loading): message);
        
    }

    @Override
    public void onDestroy(){
    	super.onDestroy();
    	LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);
    }

    @Override
    public void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);
        // A null message is not written, so a recreated activity finds no message in saved state
        // and shows the default loading text rather than reading the intent.
        if(message!=null){
            outState.putString("message", this.message);
        }
    }
    
    private View.OnClickListener closeClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // Apart from the dispatcher call, only a click on the close button has an effect, and
            // that effect is finishing the activity.
            QASMDispatcher.dispatchVirtualMethod(this, v, "android.view.View$OnClickListener|onClick|[android.view.View]|void|1");if(v.equals(closeButton)){
                finish();
            }
        }
    };
    
    /**
     * Ignores the requested animations and always uses the platform fade in and fade out.
     */
    @Override
    public void overridePendingTransition(int enterAnim, int exitAnim) {
        super.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
