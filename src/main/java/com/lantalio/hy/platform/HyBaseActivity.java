package com.lantalio.hy.platform;

import androidx.fragment.app.FragmentActivity;

/**
 * Base of the hy container's own native screens (the picture and media choosers).
 */
public abstract class HyBaseActivity extends FragmentActivity {
}
