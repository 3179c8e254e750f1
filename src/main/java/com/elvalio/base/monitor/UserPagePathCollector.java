package com.elvalio.base.monitor;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Keeps the user's recent page views and watches them for abnormal use: a page loop walked too
 * many times in a row, or too many page views in one run of the app.
 */
public class UserPagePathCollector {

    /** One page view: the page and when (millis). */
    public static class HomeResourcesItem {
        public final String pageId;
        public final long time;

        public HomeResourcesItem(String pageId, long time) {
            this.pageId = pageId;
            this.time = time;
        }

        @Override
        public String toString() {
            return pageId;
        }
    }

    /** Told of what the analyzer found. */
    public interface UserPagePathAnalyzerCallback {
        /** Loops that reached the repeat count, with a copy of the page views they were found in. */
        void onPVRepetitive(List<UserPagePathAnalyzer.PagePathItem> pagePathItems, List<HomeResourcesItem> records);

        /** The page views of this run reached the limit. */
        void onPVCountBoom(int size);
    }

    private final LinkedList<HomeResourcesItem> records = new LinkedList<>();
    private int maxPagePathCount;
    private int minPageRepeatCount;
    private int minPVCount;
    private int pvCount;
    private boolean pvCountReported;
    private UserPagePathAnalyzerCallback callback;

    /** Starts watching: keeps at most maxPagePathCount page views. */
    public synchronized void startAnalyzer(int maxPagePathCount, int minPageRepeatCount, int minPVCount,
                                           UserPagePathAnalyzerCallback callback) {
        this.maxPagePathCount = Math.max(1, maxPagePathCount);
        this.minPageRepeatCount = minPageRepeatCount;
        this.minPVCount = minPVCount;
        this.callback = callback;
    }

    /** Records a page view and checks the path; does nothing before startAnalyzer. */
    public void addPV(String pageId) {
        List<UserPagePathAnalyzer.PagePathItem> loops;
        List<HomeResourcesItem> copy;
        boolean boom = false;
        int count;
        UserPagePathAnalyzerCallback cb;
        synchronized (this) {
            cb = callback;
            if (cb == null || pageId == null) {
                return;
            }
            records.add(new HomeResourcesItem(pageId, System.currentTimeMillis()));
            while (records.size() > maxPagePathCount) {
                records.removeFirst();
            }
            pvCount++;
            count = pvCount;
            if (minPVCount > 0 && pvCount >= minPVCount && !pvCountReported) {
                pvCountReported = true;
                boom = true;
            }
            List<String> pages = new ArrayList<>(records.size());
            for (HomeResourcesItem item : records) {
                pages.add(item.pageId);
            }
            loops = UserPagePathAnalyzer.analyze(pages, minPageRepeatCount);
            copy = new ArrayList<>(records);
        }
        if (boom) {
            cb.onPVCountBoom(count);
        }
        if (!loops.isEmpty()) {
            cb.onPVRepetitive(loops, copy);
        }
    }

    /** Drops page views already reported, so the same loop is not reported again. */
    public synchronized void deletePageRecord(List<HomeResourcesItem> reported) {
        if (reported != null) {
            records.removeAll(reported);
        }
    }
}
