/*
 * An activity with an empty layout whose job is to dispatch its intent's data URI. If the URI's
 * scheme matches the app scheme it goes to QunaraphoneScheme; all other URIs go to HttpScheme. The
 * activity finishes at once when there is no URI, when dispatch returns false, or when it is
 * recreated after a URI was already dispatched. Otherwise it waits for the launched screen and
 * passes that result back to its own caller.
 */
package com.lantalio.atom.meglive.scheme;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.lantalio.atom.meglive.MegliveManager;
import com.lantalio.patch.BaseActivity;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.tools.log.QLog;

public class SchemeActivity extends BaseActivity {

    private Intent comingIntent;
    private Uri mUri;
    private Scheme mScheme;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MegliveManager.getInstance();
        FrameLayout child = new FrameLayout(SchemeActivity.this);
        setContentView(child);
        comingIntent = getIntent();
        mUri = comingIntent != null ? comingIntent.getData() : null;
        // KEY_VALID defaults to true when absent. onSaveInstanceState stores false whenever the
        // intent carried a URI, so a recreated instance finishes instead of launching the target
        // twice. The null checks run before dispatchUri, which relies on mUri.
        if ((savedInstanceState != null && !savedInstanceState.getBoolean(SchemeConstants.KEY_VALID, true))
                || comingIntent == null || mUri == null
                || !dispatchUri()) {
            finish();
        }
    }

    /**
     * The scheme match ignores case. myBundle comes from the base class and is passed to the
     * scheme unchanged.
     */
    private boolean dispatchUri() {
        String scheme = mUri.getScheme();
        if (SchemeConstants.SCHEME_QUNARAPHONE.equalsIgnoreCase(scheme)) {
            mScheme = new QunaraphoneScheme(this, getIntent(), myBundle);
        } else {
            mScheme = new HttpScheme(this, getIntent(), myBundle);
        }
        return mScheme.go(mUri);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (comingIntent != null && comingIntent.getData() != null) {
            outState.putBoolean(SchemeConstants.KEY_VALID, false);
        } else {
            outState.putBoolean(SchemeConstants.KEY_VALID, true);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Any request code is accepted. The result code and data become this activity's result and it
     * finishes, so the caller sees the launched screen's outcome.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        QLog.d("result","onActivityResult "+requestCode + " : "+resultCode);
        if(data != null){
            QLog.d("SchemeActivity","onActivityResult: "+data.getStringExtra("result"));
        }
        setResult(resultCode,data);
        finish();

    }

    @Override
    public void onMsgSearchComplete(NetworkParam networkParam) {
        super.onMsgSearchComplete(networkParam);
    }

    @Override
    public void onNetError(NetworkParam networkParam) {
        super.onNetError(networkParam);
    }

}
