package com.lantalio.react.devsupport.view;

/**
 * Callbacks from the panels of the bundle load-way developer screen (list, add form, detail
 * editor) to the screen that switches between them.
 */
public interface DevJsBundlerHandler {

    /** A hybridId was added in the add form; the list should reload and show again. */
    void onAddHybridId();

    /** The detail or add panel is done; the list should show again. */
    void onBackFromView();

    /** The hybridId at {@code index} of the list was tapped; its details should show. */
    void onItemHybridIdClick(Integer index);
}
