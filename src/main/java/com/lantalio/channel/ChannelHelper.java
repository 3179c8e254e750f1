/*
 * Hands out one eagerly created helper that builds the channel processor on its first request and
 * returns that same instance on later requests.
 */
package com.lantalio.channel;

import com.lantalio.llama.channel.ChannelProcessorImpl;

public class ChannelHelper {

    private static ChannelHelper instance = new ChannelHelper();

    private ChannelProcessor channelProcessor;

    public static ChannelHelper getInstance() {
        return instance;
    }

    public ChannelProcessor getChannelProcessor() {
        if (channelProcessor == null) {
            channelProcessor = new ChannelProcessorImpl();
        }
        return channelProcessor;
    }

}
