package com.lantalio.core.basectx.launcherfragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

/**
 * Host of a {@link com.lantalio.core.basectx.fragment.QFragment} drawn over the previous page: the
 * window background is transparent, for dialogs and floating panels.
 */
public abstract class TransparentFragmentActivityBase extends LauncherFragmentActivityBase {

    /** Class name of the hosted fragment; read by reflection for page names. */
    protected String _fragmentName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setFragmentName(String name) {
        super.setFragmentName(name);
        _fragmentName = name;
    }

    @Override
    public String getInStackName() {
        return _fragmentName;
    }
}
