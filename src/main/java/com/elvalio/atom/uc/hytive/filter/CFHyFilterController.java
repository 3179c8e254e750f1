package com.elvalio.atom.uc.hytive.filter;

import androidx.fragment.app.FragmentActivity;

import java.util.Map;

/**
 * The hy page a url filter works for: its activity and a way to load a url in its web view.
 */
public interface CFHyFilterController {

    FragmentActivity getFragmentActivity();

    void loadUrl(String url, Map<String, String> extraHeaders);
}
