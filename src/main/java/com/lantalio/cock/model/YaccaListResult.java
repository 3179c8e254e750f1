/*
 * Response extending BaseResult whose data holds a delay value and a list of YaccaInfo server
 * entries, each with an ip, two port numbers and cnt.
 */
package com.lantalio.cock.model;

import java.io.Serializable;
import java.util.List;

public class YaccaListResult extends BaseResult implements Serializable{

    public YaccaListResultData data;

    @SuppressWarnings("unused")
    public static class YaccaListResultData implements Serializable {
        public int delay;
        public List<YaccaInfo>servers;
    }

    public static class YaccaInfo implements Serializable{
        public String ip;
        public int wPort;
        public int tPort;
        public int cnt;
    }
}
