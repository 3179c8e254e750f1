package com.lantalio.qapm;

import java.util.Map;

/**
 * Sends one APM record (flat key/values such as bizTag, module, page, ext) to the log backend.
 */
public interface ISimpleSender {

    void send(Map<String, String> data);
}
