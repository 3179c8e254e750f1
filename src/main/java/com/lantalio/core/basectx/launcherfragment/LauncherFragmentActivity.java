package com.lantalio.core.basectx.launcherfragment;

/**
 * Full-screen host of a {@link com.lantalio.core.basectx.fragment.QFragment} page, started by
 * {@link LauncherFragmentUtils#startFragment}.
 */
public class LauncherFragmentActivity extends LauncherFragmentActivityBase {
}
