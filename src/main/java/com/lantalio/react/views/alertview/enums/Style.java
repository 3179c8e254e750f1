package com.lantalio.react.views.alertview.enums;

/**
 * How an AlertView is shown: a dialog in the middle of the screen, or a sheet from the bottom.
 */
public enum Style {
    Alert,
    ActionSheet
}
