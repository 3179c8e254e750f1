package com.melsalio.core;

/**
 * Light used during detection: the screen's active colour light, or an initiative flash.
 */
public enum LightMode {
    Active,
    Initiative_Flash
}
