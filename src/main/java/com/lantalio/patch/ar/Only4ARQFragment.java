package com.lantalio.patch.ar;

import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * Base fragment of the AR page; it is the click listener of its views, subclasses handle the
 * clicks they need.
 */
public abstract class Only4ARQFragment extends Fragment implements View.OnClickListener {
    @Override
    public void onClick(View v) {
    }
}
