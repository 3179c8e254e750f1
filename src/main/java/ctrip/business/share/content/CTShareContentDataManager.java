/*
 * Prepares list data for the share content panel. filterTemplateData drops incomplete templates,
 * caps the normal ones and pins any "more" template to the end. getIMUserListWithShareTypes builds
 * a capped IM contact list from the config source, but only when the share-type bits ask for IM
 * detail without IM friend. Both methods first defer to PatchProxy and return its result when it
 * is supported.
 */
package ctrip.business.share.content;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.share.CTShare;
import ctrip.business.share.R;
import ctrip.business.share.content.bean.CTShareIMUserItem;
import ctrip.business.share.content.bean.CTShareTemplateItem;
import ctrip.business.share.util.CTShareConfig;
import ctrip.foundation.FoundationContextHolder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: CTShareContentDataManager
 * @Description: 分享内容分模板管理器 - 数据管理类
 */
public class CTShareContentDataManager {

	/**
	 * Maximum length of the filtered template list, counting the slot taken by a "more" entry.
	 */
	private static int TEMPLATE_MAX_COUNT_LIMIT = 6;

	/**
	 * Maximum length of the IM contact list, counting the appended "more" entry.
	 */
	private static int IM_MAX_COUNT_LIMIT = 10;

	public static ChangeQuickRedirect changeQuickRedirect;

	/**
	 * 获取过滤查看更多后的模板数据
	 * @param templateList
	 * @return
	 */
	public static ArrayList<CTShareTemplateItem> filterTemplateData(ArrayList<CTShareTemplateItem> templateList) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{templateList}, null, changeQuickRedirect, true, 41787, new Class[]{ArrayList.class});
		if (result.isSupported) {
			return (ArrayList<CTShareTemplateItem>) result.result;
		}
		if (templateList == null) return null;
		CTShareTemplateItem moreItem = null;
		ArrayList<CTShareTemplateItem> newlist = new ArrayList<>();

		for (CTShareTemplateItem templateItem : templateList) {
			// A template without a title or a link URL is dropped, even if it is the "more" type.
			if (TextUtils.isEmpty(templateItem.templateTitle) || TextUtils.isEmpty(templateItem.templateLinkUrl)) continue;
			// If several "more" templates appear, the last one wins; it is held back so it can be
			// appended after the cap is applied.
			if ("more".equals(templateItem.templateType)) {
				moreItem = templateItem;
				continue;
			}

			if (newlist.size() < TEMPLATE_MAX_COUNT_LIMIT) {
				newlist.add(templateItem);
			}
		}

		if (moreItem != null) {
			//如果有查看更多按钮，超过数量限制就把最后一个挤掉
			if (newlist.size() > 0 && newlist.size() >= TEMPLATE_MAX_COUNT_LIMIT) {
				newlist.remove(newlist.size() - 1);
			}
			//最后一个固定展示查看更多
			newlist.add(moreItem);
		}
		return newlist;
	}

	/**
	 * 根据shareTypes获取IM展示数据
	 * @param shareTypes
	 * @return
	 */
	public static List<CTShareIMUserItem> getIMUserListWithShareTypes(int shareTypes) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(shareTypes)}, null, changeQuickRedirect, true, 41788, new Class[]{int.class});
		if (result.isSupported) {
			return (List<CTShareIMUserItem>) result.result;
		}
		int valueDetail = CTShare.CTShareType.CTShareTypeIMDetail.getValue();
		int valueFriend = CTShare.CTShareType.CTShareTypeIMFriend.getValue();
		// Example: bits containing IMDetail but not IMFriend proceed; if both bits are set, the
		// method returns null.
		if ((shareTypes & valueDetail) == valueDetail && (shareTypes & valueFriend) != valueFriend) {
			CTShareConfig config = CTShareConfig.getInstance();
			CTShareConfig.IShareConfigSource source = config.getShareConfigSource();
			boolean bIMUser = (source != null && source.isIMUser());
			if (bIMUser) {
				// One entry more than the cap is requested so that overflow can be detected below.
				JSONArray array = source.getIMList(IM_MAX_COUNT_LIMIT + 1);
				if (array == null) {
					return null;
				}

				ArrayList<CTShareIMUserItem> listItems = new ArrayList<>();

				for (int i = 0; i < array.length(); i++) {
					JSONObject itemJSON = null;
					try {
						// An unreadable entry, or one lacking any of the three keys, is skipped
						// without stopping the loop.
						itemJSON = array.getJSONObject(i);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (itemJSON != null) {
						try {
							String icon = itemJSON.getString("avatarUrl");
							String name = itemJSON.getString("displayTitle");
							String uid = itemJSON.getString("conversationId");
							CTShareIMUserItem imUser = new CTShareIMUserItem();
							imUser.iconUrl = icon;
							imUser.title = name;
							imUser.imID = uid;
							listItems.add(imUser);
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}

				// With 11 parsed contacts, subList(0, 9) keeps the first 9 and the "more" item
				// makes 10. The returned list is a subList view of listItems, and the add writes
				// through it. Exactly 10 contacts are returned unchanged.
				if (listItems.size() > 0 && listItems.size() > IM_MAX_COUNT_LIMIT) {
					List<CTShareIMUserItem> newItems = listItems.subList(0, IM_MAX_COUNT_LIMIT-1);
					CTShareIMUserItem imUser = new CTShareIMUserItem();
					imUser.iconUrl = "res://" + FoundationContextHolder.getContext().getPackageName() + "/" + R.drawable.ico_share_sdk_more;
					imUser.title = FoundationContextHolder.getContext().getResources().getString(R.string.share_sdk_more_im);
					imUser.imID = "imID_more";
					newItems.add(imUser);
					return newItems;
				}
				return listItems;
			}
		}
		// Null is returned when the bits do not match, when there is no IM user, or when the
		// config source is absent.
		return null;
	}
}
