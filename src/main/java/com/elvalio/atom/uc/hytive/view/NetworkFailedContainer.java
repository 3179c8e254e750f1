/*
 * Inflates the network-failure layout into itself on construction and keeps its retry button and
 * failure text, so callers can use the two getters to attach a retry handler or change the
 * message.
 */
package com.elvalio.atom.uc.hytive.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvalio.atom.uc.R;
import com.elvalio.atom.uc.R;

/**
 * 网络错误容器
 */
public class NetworkFailedContainer extends LinearLayout {

    private Button retryButton;
    private TextView loadFailText;
    public NetworkFailedContainer(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.atom_uc_fw_state_network_failed_container, this);

        // The lookups come after inflate because the ids exist only once the layout is attached to
        // this view; an id missing from the layout leaves the field null.
        retryButton = (Button) findViewById(R.id.atom_uc_fw_btn_retry);
        loadFailText = (TextView) findViewById(R.id.atom_uc_fw_tv_net_fail);
    }

    public Button getBtnNetworkFailed() {
        return retryButton;
    }

    public TextView getLoadFailText() {
        return loadFailText;
    }
}
