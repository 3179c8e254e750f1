package com.lantalio.faceverify.manager;

/**
 * 脸部识别过程监听
 */
public interface VerifyStateListener {
}
