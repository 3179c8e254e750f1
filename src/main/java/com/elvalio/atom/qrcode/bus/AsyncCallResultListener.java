package com.elvalio.atom.qrcode.bus;

/** SKELETON */
public interface AsyncCallResultListener {
}
