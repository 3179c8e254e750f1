package com.lantalio.upgrader.atom;

/**
 * What an AtomChecker reports to its owner about the module check.
 */
public interface UpdateAtomCallBack {

    void onCheckNoUpdate();

    /** Updates exist; checker.getmInfos() lists them. */
    void onCheckResult(AtomChecker checker);

    void onCheckFail(String failReason);
}
