/*
 * Adapts ZIMFacade's result callback to AliFaceChannel. response wraps the result in a
 * ZimResultTask on the channel's shared single-thread executor and returns true at once, so the
 * result is processed later and off the thread that delivered it.
 */
package com.lantalio.faceverify.channel;

import com.alipay.face.api.ZIMCallback;
import com.alipay.face.api.ZIMResponse;

/**
 * =====================================================
 * 功能描述：阿里云回调适配
 */
public final class ZimCallbackImpl implements ZIMCallback {

    public final AliFaceChannel channel;

    public ZimCallbackImpl(AliFaceChannel channel) {
        this.channel = channel;
    }

    @Override
    public boolean response(final ZIMResponse response) {
        /* 结果处理放到子线程执行，不阻塞SDK回调 */
        AliFaceChannel.executor.submit(new ZimResultTask(this, response));
        return true;
    }

}
