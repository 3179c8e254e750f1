// Stand-in for the Alipay/ZOLOZ face SDK (com.alipay.face.api, not served by any registry): called members only.
package com.alipay.face.api;

/** Receives the result of {@link ZIMFacade#verify}. */
public interface ZIMCallback {
    boolean response(ZIMResponse response);
}
