/*
 * Holds the at-list URL and whether the at button shows; the button shows by default.
 */
package ctrip.base.ui.emoticonkeyboard.input.config;

public class AtConfig {
    public String atListUrl;
    public boolean isShowAtBtn = true;
}
