package com.elvalio.atom.home.model;

import com.elvalio.atom.uc.base.UCBaseHttpResponse;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the tab red-point request (RefreshTabRequest): the tabs that carry a tip.
 */
public class RefreshTabResponse extends UCBaseHttpResponse {
    public RefreshTabData data;

    public static class RefreshTabData implements Serializable {
        private static final long serialVersionUID = 1L;

        public List<RefreshTabResponseDataItem> tipsTabs;
    }
}
