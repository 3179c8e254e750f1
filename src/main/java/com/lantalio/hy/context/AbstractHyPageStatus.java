package com.lantalio.hy.context;

import android.content.Intent;

/**
 * IHyPageStatus with empty callbacks, so a listener overrides only what it needs.
 */
public abstract class AbstractHyPageStatus implements IHyPageStatus {

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onHide() {
    }
}
