/*
 * Hosts AdDownLoadDialog in a DialogFragment so it is shown through the activity's fragment
 * manager and dismissed when the fragment is destroyed. Without a FragmentActivity, the dialog is
 * shown directly.
 */
package ctrip.android.adlib.nativead.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import ctrip.android.adlib.nativead.listener.AdDownListener;
import ctrip.android.adlib.nativead.model.MaterialMetaModel;

public class AdDownLoadDialogFragment extends DialogFragment {

    private AdDownLoadDialog adDownLoadDialog;

    /**
     * Used when the system recreates the fragment; it then has no dialog and removes itself.
     */
    public AdDownLoadDialogFragment() {
    }

    /**
     * Builds the dialog at once, so its redirect check starts before the fragment is shown.
     */
    public AdDownLoadDialogFragment(@NonNull Context context, MaterialMetaModel materialMetaModel, String buType) {
        adDownLoadDialog = new AdDownLoadDialog(context, materialMetaModel, buType);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // A recreated fragment has no dialog, so it shows nothing and is removed.
        if (adDownLoadDialog == null) {
            setShowsDialog(false);
            dismissAllowingStateLoss();
        }
        return adDownLoadDialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Dismisses the dialog and drops it, so its web view and callbacks are released together
        // with the fragment.
        super.onDestroy();
        if (adDownLoadDialog != null) {
            adDownLoadDialog.dismiss();
            adDownLoadDialog = null;
        }
    }

    public void setAdDownListener(AdDownListener adDownListener) {
        // Has no effect on a fragment that has no dialog.
        if (adDownLoadDialog != null) {
            adDownLoadDialog.setAdDownListener(adDownListener);
        }
    }

    public void show(Context context) {
        // On the direct path the fragment is never added, so onDestroy never runs and the dialog
        // closes only through its own dismiss.
        if (context instanceof FragmentActivity) {
            show(((FragmentActivity) context).getSupportFragmentManager(), "adDownDialog");
        } else {
            adDownLoadDialog.show();
        }
    }

}
