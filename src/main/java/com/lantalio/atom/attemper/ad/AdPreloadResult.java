package com.lantalio.atom.attemper.ad;

import com.lantalio.atom.attemper.BaseResult;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the splash ad preload request: the creatives to download ahead, each with the date it
 * stays valid to.
 */
public class AdPreloadResult extends BaseResult {
    private static final long serialVersionUID = 1L;

    public List<AdPreloadData> data;

    public static class AdPreloadData implements Serializable {
        private static final long serialVersionUID = 1L;

        public String url;
        public String endDate;
    }
}
