package com.elvalio.atom.pagetracev2.page;

/**
 * Implemented by a host whose page-trace config is kept under another object (e.g. the fragment
 * or web view that is the real page) than the host itself.
 */
public interface PageInfoProvider {

    /** The object the page's trace config is kept under. */
    Object getPageToken();
}
