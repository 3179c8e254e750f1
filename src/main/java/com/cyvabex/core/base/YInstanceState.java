package com.cyvabex.core.base;

/**
 * Lifecycle state of a YCore's React instance: not loaded, usable, used by a page (so not for
 * another one), or failed.
 */
public enum YInstanceState {
    None,
    Ready,
    Dirty,
    Error
}
