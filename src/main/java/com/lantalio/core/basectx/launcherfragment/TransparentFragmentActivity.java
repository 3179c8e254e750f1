package com.lantalio.core.basectx.launcherfragment;

/**
 * Transparent host of a {@link com.lantalio.core.basectx.fragment.QFragment}, started by
 * {@link LauncherFragmentUtils#startTransparentFragment} and {@link LauncherFragmentUtils#startDialogFragment}
 * (needs a translucent theme in the manifest).
 */
public class TransparentFragmentActivity extends TransparentFragmentActivityBase {
}
