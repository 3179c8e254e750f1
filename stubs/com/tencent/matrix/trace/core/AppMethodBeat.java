// Stand-in for Tencent Matrix (com.tencent.matrix, 2.x API as forked); called members only.
package com.tencent.matrix.trace.core;

/** Method-beat hooks inserted at method entry (i) and exit (o); the stand-in records nothing. */
public class AppMethodBeat {
    public static void i(int methodId) {
    }

    public static void o(int methodId) {
    }
}
