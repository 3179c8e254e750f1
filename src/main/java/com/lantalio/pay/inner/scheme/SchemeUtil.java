/*
 * Checks whether the current pid from GlobalEnv appears in a fixed list that has one entry.
 */
package com.lantalio.pay.inner.scheme;

import com.lantalio.atomenv.GlobalEnv;

import java.util.Arrays;

public class SchemeUtil
{
    private static final String[] SPECIAL_PIDS = { "q1001" };

    /**
     * 当前pid是否在白名单中
     */
    public static boolean isWhitePids()
    {
        return Arrays.asList(SPECIAL_PIDS).contains(GlobalEnv.getInstance().getPid());
    }
}
