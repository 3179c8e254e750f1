package com.lantalio.patch.view.verify.state;

/**
 * A part of the verify view that reacts to each new state.
 */
public interface Observer {
    void updateState(VerifyState verifyState);
}
