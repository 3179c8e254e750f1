/*
 * The three unread kinds, NONE, DOT and NUM, that UnreadMsgEvent carries and compares.
 */
package ctrip.business.messagecenter;

import com.meituan.robust.ChangeQuickRedirect;

import ctrip.foundation.ProguardKeep;

@ProguardKeep
public enum UnreadType {
    NONE, DOT, NUM;
    public static ChangeQuickRedirect changeQuickRedirect;
}
