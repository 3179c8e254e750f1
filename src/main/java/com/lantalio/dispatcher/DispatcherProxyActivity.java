/*
 * Copies the incoming intent, with its data, to a session-chooser activity named by a fixed class
 * name, then passes any result back to its own caller. If the caller asked for result forwarding,
 * the proxy finishes at once and the chooser answers that caller directly. Otherwise the proxy
 * waits for the chooser's result and returns it.
 */
package com.lantalio.dispatcher;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

/**
 * 用于转发到IM分享页面
 */
public class DispatcherProxyActivity extends Activity {

    /*
     * 去掉系统自带标题栏
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        /*
         * 选择联系人分享
         */
        launchImChooser();
    }

    /*
     * 选择联系人分享
     */
    private void launchImChooser() {
        Intent orignIntent=getIntent();
        Intent intent = new Intent(orignIntent);
        intent.setClassName(this,
                "com.lantalio.atom.im.activity.QImChooseSessionActivity");
        if((orignIntent.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT)==Intent.FLAG_ACTIVITY_FORWARD_RESULT){
            intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
            finish();
            startActivity(intent);
        }else{
            startActivityForResult(intent, 888);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result code and data on unchanged, whatever the request code.
        setResult(resultCode, data);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
