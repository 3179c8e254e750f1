package com.lantalio.patch.view.verify.state;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the current verify state and tells every registered observer, in order of registration,
 * when it is set (observers may set a new state while being told).
 */
public class VerifySubject {
    private final List<Observer> observers = new ArrayList<Observer>();
    private VerifyState currentState;

    public void registerObserver(Observer observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void clearObservers() {
        observers.clear();
    }

    public void setCurrentState(VerifyState state) {
        currentState = state;
        for (Observer observer : new ArrayList<Observer>(observers)) {
            observer.updateState(state);
        }
    }
}
