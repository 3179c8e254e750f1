package com.lantalio.atomenv.pc;

/**
 * A store of call statistics (how often which guarded call was made) that is read out as one
 * message.
 */
public interface IPhoneCall {

    /** Counts the call: a stat of the same key is incremented, a new one kept. */
    void add(AbsCallStat item);

    /** All stats as one text, emptying the store. */
    String toMsgString();

    /** Drops all stats. */
    void clean();
}
