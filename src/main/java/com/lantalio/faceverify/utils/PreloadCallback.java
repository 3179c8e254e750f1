package com.lantalio.faceverify.utils;

/**
 * Marker for the receiver of an Ali face SDK preload started by AliFacePreloader.
 */
public interface PreloadCallback {
}
