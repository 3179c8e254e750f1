/*
 * Packs the eight edge coordinates from a view layout change into an immutable value object. That
 * object can report the new and old position and size, and it compares equal to another object
 * holding the same eight numbers.
 */
package ctrip.android.reactnative.tools;

import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.Objects;

public class LayoutChangeHelper {
    /**
     * Hook for the PatchProxy call in onLayoutChange; if that call reports isSupported, its result
     * is returned in place of a new item.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * The view argument is only handed to PatchProxy and is not stored. Each call builds a fresh
     * item, so compare results with equals rather than ==.
     */
    public static LayoutChangeItem onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{view, new Integer(left), new Integer(top), new Integer(right), new Integer(bottom), new Integer(oldLeft), new Integer(oldTop), new Integer(oldRight), new Integer(oldBottom)}, null, changeQuickRedirect, true, 26532, new Class[]{View.class, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE});
        if (result.isSupported) {
            return (LayoutChangeItem) result.result;
        }
        return new LayoutChangeItem(left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
    }

    public static class LayoutChangeItem {
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * These values are set only in the constructor; the getters below derive sizes from them.
         */
        int left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom;

        public LayoutChangeItem(int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
            this.oldLeft = oldLeft;
            this.oldTop = oldTop;
            this.oldRight = oldRight;
            this.oldBottom = oldBottom;
        }

        /**
         * Two items are equal only when all eight coordinates match. This is the same set of
         * fields that hashCode hashes.
         */
        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (!(obj instanceof LayoutChangeItem)) return false;
            LayoutChangeItem si = (LayoutChangeItem) obj;

            return left == si.left && top == si.top
                    && right == si.right && bottom == si.bottom && oldLeft == si.oldLeft && oldTop == si.oldTop
                    && oldRight == si.oldRight && oldBottom == si.oldBottom;
        }

        /**
         * The size is right minus left, so left 10 and right 110 give a width of 100. If right is
         * less than left, the result is negative.
         */
        public int getWidth() {
            return right - left;
        }

        public int getHeight() {
            return bottom - top;
        }

        public int getX() {
            return left;
        }

        public int getY() {
            return top;
        }

        /**
         * The size before the change is worked out the same way from the old edges; oldLeft 0 and
         * oldRight 50 give 50.
         */
        public int getOldWidth() {
            return oldRight - oldLeft;
        }

        public int getOldHeight() {
            return oldBottom - oldTop;
        }

        public int getOldX() {
            return oldLeft;
        }

        public int getOldY() {
            return oldTop;
        }

        /**
         * Hashes the same eight fields that equals compares, so equal items fall into the same
         * hash bucket, unless PatchProxy supplies the value.
         */
        @Override
        public int hashCode(){
            PatchProxyResult result = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 26533, new Class[]{});
            if (result.isSupported) {
                return (Integer) result.result;
            }
            return Objects.hash(left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
        }
    }
}
