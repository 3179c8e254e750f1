package com.elvalio.base.monitor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Finds page loops at the end of a user's page path: a run of 1 to 5 pages that was visited again
 * and again in a row (e.g. A→B→A→B→A→B is the loop [A, B] repeated 3 times).
 */
public class UserPagePathAnalyzer {

    /** The longest loop looked for. */
    static final int MAX_LOOP_LENGTH = 5;

    /** A loop of pages and how many times in a row it was walked. */
    public static class PagePathItem {
        public String[] pagePathArray;
        public int repeatCount;

        public PagePathItem(String[] pagePathArray, int repeatCount) {
            this.pagePathArray = pagePathArray;
            this.repeatCount = repeatCount;
        }

        @Override
        public String toString() {
            return Arrays.toString(pagePathArray) + "x" + repeatCount;
        }
    }

    /**
     * The loops ending at the last page that repeat at least minRepeatCount times. A loop made of a
     * shorter loop (e.g. [A, A]) is left to the shorter one.
     */
    public static List<PagePathItem> analyze(List<String> pages, int minRepeatCount) {
        List<PagePathItem> result = new ArrayList<>();
        int size = pages == null ? 0 : pages.size();
        for (int length = 1; length <= MAX_LOOP_LENGTH && length <= size; length++) {
            String[] loop = pages.subList(size - length, size).toArray(new String[0]);
            if (hasShorterPeriod(loop)) {
                continue;
            }
            int repeat = 1;
            int end = size - length;
            while (end - length >= 0 && matches(pages, end - length, loop)) {
                repeat++;
                end -= length;
            }
            if (repeat >= Math.max(2, minRepeatCount)) {
                result.add(new PagePathItem(loop, repeat));
            }
        }
        return result;
    }

    private static boolean matches(List<String> pages, int start, String[] loop) {
        for (int i = 0; i < loop.length; i++) {
            String page = pages.get(start + i);
            if (page == null ? loop[i] != null : !page.equals(loop[i])) {
                return false;
            }
        }
        return true;
    }

    private static boolean hasShorterPeriod(String[] loop) {
        for (int period = 1; period < loop.length; period++) {
            if (loop.length % period != 0) {
                continue;
            }
            boolean periodic = true;
            for (int i = period; i < loop.length && periodic; i++) {
                periodic = loop[i] == null ? loop[i - period] == null : loop[i].equals(loop[i - period]);
            }
            if (periodic) {
                return true;
            }
        }
        return false;
    }
}
