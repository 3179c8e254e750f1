package com.lantalio.channel;

/**
 * What the install channel adds to app start: the channel's push registration and its other
 * start-up work. {@link ChannelHelper} gives the one in use.
 */
public interface ChannelProcessor {

    /** Registers the push service this channel uses. */
    void appInitPush();

    /** The channel's other start-up work. */
    void appInit();
}
