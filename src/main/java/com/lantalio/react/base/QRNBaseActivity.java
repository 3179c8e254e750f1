package com.lantalio.react.base;

import androidx.fragment.app.FragmentActivity;

/**
 * Base activity of the QRN developer screens (bundle load settings, log settings): a plain
 * FragmentActivity, so these screens can host fragments like the React screens do.
 */
public class QRNBaseActivity extends FragmentActivity {
}
