package com.lantalio.upgrader.atom;

import com.lantalio.upgrader.model.MInfo;

import java.util.List;

/**
 * Outcome of a module check, with the modules that have updates.
 */
public interface CheckAtomCallback {

    void onCheckNoUpdate();

    void onCheckResult(AtomChecker checker, List<MInfo> infos);

    void onCheckFail(String failReason);
}
