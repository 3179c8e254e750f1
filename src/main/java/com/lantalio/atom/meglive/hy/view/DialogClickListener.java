package com.lantalio.atom.meglive.hy.view;

import android.view.View;

/**
 * Click listener of the LocationGuideDialog buttons: hands every click to the dialog's onClick,
 * which tells the confirm and close buttons apart by id.
 */
final class DialogClickListener implements View.OnClickListener {

    private final LocationGuideDialog dialog;

    DialogClickListener(LocationGuideDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.onClick(view);
    }
}
