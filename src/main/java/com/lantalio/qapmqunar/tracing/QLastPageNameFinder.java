package com.lantalio.qapmqunar.tracing;

import com.lantalio.qapm.ILastPageNameFinder;

/**
 * Names the page from the activities WatchMan follows: the activity in front, or on a page change
 * the one just left when nothing is in front yet.
 */
public class QLastPageNameFinder implements ILastPageNameFinder {

    @Override
    public String getLastPage(boolean fromPageChange) {
        String current = WatchMan.getCurrentPage();
        if (fromPageChange && (current == null || current.isEmpty())) {
            return WatchMan.getPreviousPage();
        }
        return current;
    }
}
