/*
 * Lists the lifecycle states of a CRN instance, each with a name string and a note of where the
 * state was set from.
 */
package ctrip.crn.instance;

import com.meituan.robust.ChangeQuickRedirect;

public enum CRNInstanceState {
    None("None"),
    Loading("Loading"),
    Ready("Ready"),
    Dirty("Dirty"),
    Error("Error");
    public static ChangeQuickRedirect changeQuickRedirect;
    public String name;
    /**
     * Each constant exists once, so this note is shared by every holder of that state.
     */
    public String mStateFrom;

    CRNInstanceState(String name) {
        this.name = name;
    }

    public String getStateFrom() {
        return mStateFrom;
    }

    public void setStateFrom(String from) {
        this.mStateFrom = from;
    }
}
