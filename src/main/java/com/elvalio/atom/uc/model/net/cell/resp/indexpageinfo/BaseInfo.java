package com.elvalio.atom.uc.model.net.cell.resp.indexpageinfo;

import java.io.Serializable;

/**
 * Base of every slice of the home page response (header, banner, floors...). Each slice says
 * whether it holds enough data to be shown.
 */
public abstract class BaseInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /** True when the slice holds enough data for its area to be drawn. */
    public abstract boolean isValid();
}
