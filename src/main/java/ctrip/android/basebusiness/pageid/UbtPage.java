/*
 * Lets a page-like object route its page-view lifecycle through PageIdTest according to the type
 * it reports. Only a PAGE type creates, ends or resets page ids and triggers unknown-page checks;
 * VIEW and CONTAINER only write debug logs. needSwitch chooses between PageIdTest's switched and
 * NoSwitch calls, and the id that createUbtPage returns is the one to pass to endUbtPage.
 */
package ctrip.android.basebusiness.pageid;

import com.meituan.robust.ChangeQuickRedirect;

import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.UBTLogPrivateUtil;

public interface UbtPage {

	public enum UbtPageType {
		/**
		 * Each constant stores its index in pageId: PAGE 0, VIEW 1, CONTAINER 2.
		 */
		PAGE(0), VIEW(1), CONTAINER(2);

		public static ChangeQuickRedirect changeQuickRedirect;

		int pageId;
		UbtPageType(int index) {
			pageId = index;
		}
	}

	UbtPageType getUbtPageType();

	default boolean doUbtCLE() {
		return UbtPageType.PAGE == getUbtPageType();
	}

	/**
	 * Non-PAGE types get pageid back unchanged. For PAGE with needSwitch false, the incoming
	 * pageid is discarded and a new identifier is returned.
	 */
	default int createUbtPage(Object target, int pageid, boolean needSwitch) {
		if (doUbtCLE()) {
			if (needSwitch) {
				return PageIdTest.createPage(target, pageid);
			} else {
				return PageIdTest.createPageNoSwitch(target);
			}
		} else {
			LogUtil.d("UbtPage", "create exclude>" + target);
		}

		return pageid;
	}

	/**
	 * 是否能上报unknownPageTest信息
	 */
	default void checkSendUnknownPage(Object target, int pageId) {
		if (doUbtCLE() && needSendUnknownPageContainer(target)) {
			// The page id is sent as a decimal string, together with the target's simple class
			// name or "null".
			UBTLogPrivateUtil.checkStartUnknownPageId(String.valueOf(pageId), target == null ? "null" : target.getClass().getSimpleName());
		} else {
			LogUtil.d("UbtPage", "checkSendUnknownPage>" + target);
		}
	}

	/**
	 * A null target counts as sendable. Only exact simple names CRNBaseActivity and
	 * CRNBaseActivityV2 are excluded, so a subclass with another name is not.
	 */
	default boolean needSendUnknownPageContainer(Object target) {
		if (target == null) {
			return true;
		}

		return !("CRNBaseActivity".equals(target.getClass().getSimpleName()) ||
				"CRNBaseActivityV2".equals(target.getClass().getSimpleName()));
	}


	/**
	 * Mirrors createUbtPage: the same needSwitch value selects the matching switched or NoSwitch
	 * end call.
	 */
	default void endUbtPage(Object target, int pageid, boolean needSwitch) {
		if (doUbtCLE()) {
			if (needSwitch) {
				PageIdTest.endPage(target, pageid);
			} else {
				PageIdTest.endPageNoSwitch(target, pageid);
			}
		} else {
			LogUtil.d("UbtPage", "end exclude>" + target);
		}
	}

	default void resetPageIDToUnknown(Object target, String what) {
		if (doUbtCLE()) {
			UBTLogPrivateUtil.resetPageIDToUnknown();
			LogUtil.d("UbtPage", "PageView$_resetPageIDToUnknown>" + target + ">" + what);
		}
	}

}
