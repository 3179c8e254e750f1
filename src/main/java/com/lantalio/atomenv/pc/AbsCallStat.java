package com.lantalio.atomenv.pc;

import java.io.Serializable;

/**
 * One call statistic: what was called (key) and how many times.
 */
public abstract class AbsCallStat implements Serializable {

    private static final long serialVersionUID = 1L;

    protected int count = 1;

    /** Identifies what was called; stats with the same key are counted together. */
    public abstract String key();

    /** Counts one more call. */
    public void inc() {
        count++;
    }

    /** The stat as message text: key and count. */
    public String toCallString() {
        return key() + "," + count;
    }
}
