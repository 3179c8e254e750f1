/*
 * Turns a received share intent into a home-scheme URI that carries the intent's action, type and
 * text. It sends that URI through SchemeDispatcher together with the original extras. As in the
 * other proxy, a caller that asked for result forwarding gets the target's answer directly after
 * this activity finishes. Otherwise the result comes back here and is passed on unchanged.
 */
package com.lantalio.dispatcher;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;

import com.lantalio.core.basectx.SchemeDispatcher;
import com.elvalio.base.util.CFDeviceUtil;

/**
 * 接收分享时的入口Activity
 */
public class DispatcherProxyHomeActivity extends Activity implements QunarEntrance {

    private final int requestCode=888;


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        CFDeviceUtil.dealTranslucentOrFloatingWithO(this);
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        sendHomeScheme();
    }

    /**
     * 去首页
     */
    private void sendHomeScheme() {
        Intent orignIntent = getIntent();
        Intent intent = new Intent(orignIntent);
        // A null or empty action or type becomes an empty string, so the query never contains the
        // literal text null that StringBuilder would append.
        String intentAction=TextUtils.isEmpty(intent.getAction())?"":intent.getAction();
        String intentType=TextUtils.isEmpty(intent.getType())?"":intent.getType();
        String text=orignIntent.getStringExtra(Intent.EXTRA_TEXT);
        text=TextUtils.isEmpty(text)?"":text;
        StringBuilder sb=new StringBuilder();
        sb.append(SchemeDispatcher.getHomeScheme(this));
        sb.append("?");
        sb.append("intentAction=");
        sb.append(intentAction);
        sb.append("&");
        sb.append("intentType=");
        sb.append(intentType);
        sb.append("&");
        sb.append("text=");
        // Only the text is percent-encoded; the action and type go in raw. For action
        // android.intent.action.SEND, type text/plain and text a b, the query is
        // ?intentAction=android.intent.action.SEND&intentType=text/plain&text=a%20b.
        sb.append(Uri.encode(text));
        if((intent.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT)==Intent.FLAG_ACTIVITY_FORWARD_RESULT){
            finish();
            SchemeDispatcher.sendScheme(this, sb.toString(), intent.getExtras(), true, Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        }else{
            SchemeDispatcher.sendSchemeForResult(this, sb.toString(), requestCode, intent.getExtras());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        setResult(resultCode, data);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // Orientation requests are dropped whenever CFDeviceUtil says to intercept them for this
        // activity.
        if(!CFDeviceUtil.shouldInterceptRequestedOrientation(this)){
            super.setRequestedOrientation(requestedOrientation);
        }

    }
}
