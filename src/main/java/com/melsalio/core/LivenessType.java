/*
 * Liveness modes, each paired with an integer code (2, 3, 5 or 7) kept in value.
 */
package com.melsalio.core;

public enum LivenessType {
    Active(2),
    Flash(3),
    Initiative_Flash(5),
    Distance_Flash(7);
    public int value;

    LivenessType(int value) {
        this.value = value;
    }
}
