/*
 * Tests whether a host answers ping by running the system ping command with four packets and a
 * one-second wait, then looking for a reply time in its output. PingTask narrows the given string
 * to the text inside its first pair of parentheses when there is one, otherwise it keeps the whole
 * string. connection blocks the calling thread until the process finishes.
 */
package com.ctrip.ubt.mobile.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Ping {
    public static class PingTask {

        private static final String MATCH_PING_HOST_IP = "(?<=\\().*?(?=\\))";
        private String host;

        PingTask(String host) {
            this.host = host;
            Matcher matcher = Pattern.compile(MATCH_PING_HOST_IP).matcher(host);
            //如果找到匹配的IP，则使用该IP。若找不到ip，则仍然使用host进行ping操作
            if (matcher.find()) {
                this.host = matcher.group();
            }
        }

        String getHost() {
            return host;
        }
    }

    public static boolean connection(String url) {
        PingTask pingTask = new PingTask(url);
        String execPing = execPing(pingTask);
        // Reply lines carry "time="; if the command cannot run or gets no replies, the output
        // lacks it and the result is false.
        return execPing.contains("time=");
    }

    private static String execPing(PingTask task) {
        StringBuilder builder = new StringBuilder();
        BufferedReader reader = null;
        Process process = null;
        try {
            process = Runtime.getRuntime().exec("ping -c  4 -W 1 " + task.getHost());
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines are joined without separators, which the contains check in connection does
                // not need.
                builder.append(line);
            }
            reader.close();
            // Waits only after stdout is drained; the finally block closes the reader again and
            // destroys the process whatever happened.
            process.waitFor();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                }
            }
            if (process != null) {
                try {
                    process.destroy();
                } catch (Exception e) {
                }
            }
        }
        return builder.toString();
    }

}
