package com.elvalio.atom.qrcode.decode;

/** SKELETON */
public class InactivityTimer {
}
