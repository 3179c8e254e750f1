/*
 * Integer environment codes, where 1 selects test and 2 selects production.
 */
package ctrip.android.oauth;

/**
 * Environment code
 *
 */
public interface EnvCode {

    int PRD = 2;

    int TEST = 1;
}
