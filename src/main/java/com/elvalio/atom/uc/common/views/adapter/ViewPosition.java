/*
 * Four position labels, TOP, CENTER, BOTTOM and SINGLE, with no fields or behaviour.
 */
package com.elvalio.atom.uc.common.views.adapter;

public enum  ViewPosition {
    TOP,
    CENTER,
    BOTTOM,
    SINGLE;
}
