/*
 * Event value carrying an unread type and count, plus separate notify and chat unread counts that
 * are set after construction; two events are equal only when all four values match.
 */
package ctrip.business.messagecenter;

import androidx.annotation.Nullable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.ProguardKeep;

@ProguardKeep
public class UnreadMsgEvent {
    public static ChangeQuickRedirect changeQuickRedirect;
    public UnreadType unreadType;
    public int unreadCount;

    public UnreadMsgEvent(UnreadType unreadType, int unreadCount) {
        this.unreadType = unreadType;
        this.unreadCount = unreadCount;
    }

    /**
     * Not set by the constructor, so both start at 0 until their setters run.
     */
    private int unreadNotifyMsg;
    private int unreadChatMsg;

    @Override
    public boolean equals(@Nullable Object other) {
        PatchProxyResult mUnreadMsgEvent = PatchProxy.proxy(new Object[]{other}, this, changeQuickRedirect, false, 39091, new Class[]{Object.class});
        if (mUnreadMsgEvent.isSupported) {
            return (Boolean) mUnreadMsgEvent.result;
        }

        if (other != null && other instanceof UnreadMsgEvent) {
            UnreadMsgEvent otherEvent = (UnreadMsgEvent) other;
            // Type is compared with !=, which is exact for enum constants; any single differing
            // value among the four makes the result false.
            return !(otherEvent.unreadCount != unreadCount || otherEvent.unreadType != unreadType || otherEvent.unreadChatMsg != unreadChatMsg || otherEvent.unreadNotifyMsg != unreadNotifyMsg);
        } else {
            // For null or any other class this falls back to Object.equals, which compares
            // identity, so the result is false.
            return super.equals(other);
        }
    }

    public int getUnreadChatMsg() {
        return unreadChatMsg;
    }

    public int getUnreadNotifyMsg() {
        return unreadNotifyMsg;
    }

    public void setUnreadChatMsg(int unreadChatMsg) {
        this.unreadChatMsg = unreadChatMsg;
    }

    public void setUnreadNotifyMsg(int unreadNotifyMsg) {
        this.unreadNotifyMsg = unreadNotifyMsg;
    }
}
