package com.mirazo.sdk.ui.activity;

import android.app.Activity;

/**
 * Base of the SDK's own pages: a plain framework Activity, so the SDK needs no support library.
 */
public class BaseActivity extends Activity {
}
