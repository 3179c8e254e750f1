package com.lantalio.qapm;

/**
 * Tells the APM agent which page the user is on, to tag the samples it takes.
 */
public interface ILastPageNameFinder {

    /** The current page's name; fromPageChange asks for the page just switched to. */
    String getLastPage(boolean fromPageChange);
}
