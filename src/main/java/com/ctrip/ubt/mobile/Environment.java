package com.ctrip.ubt.mobile;

/**
 * The server environment the tracking agent reports to. PRD is production; the others are test
 * environments.
 */
public enum Environment {
    PRD,
    DEV,
    FAT,
    FWS,
    TEST,
    UAT,
    LPT
}
