/*
 * Keeps a preference-backed list of plat open ids for users who logged in, with the most recent
 * first. syncUserList moves an id to the front and deletePlatOpenId removes one. The readers turn
 * ids into UserInfo objects through UCDataCache.getUserInfoByPlatOpenId. The list itself is never
 * trimmed: the three-user limit applies only in getLoginSuccUserList.
 */
package com.elvalio.atom.uc.model.cache;

import android.text.TextUtils;

import com.elvalio.atom.uc.model.net.cell.resp.UserInfo;
import com.elvalio.base.util.DataUtils;

import java.util.ArrayList;
import java.util.List;

public final class UserListManager extends DataUtils {
    private static final String TAG = "UserListManager";

    private static final String KEY_USERLIST = "userList";

    private static final int MAX_SIZE_USER_NUMBER = 3;

    public static List<UserInfo> getLoginSuccUserList() {
        List<UserInfo> userList = new ArrayList<UserInfo>();
        ArrayList<String> platOpenIdList = getPlatOpenIdList();

        UserInfo userInfo;
        // Ids with no cached info still give a blank UserInfo. For example, five stored ids yield
        // the first three entries.
        for (String platOpenId : platOpenIdList) {
            userInfo = UCDataCache.getUserInfoByPlatOpenId(platOpenId);
            userList.add(userInfo);
            if (userList.size() == MAX_SIZE_USER_NUMBER) {
                break;
            }
        }

        return userList;
    }

    public static UserInfo getRecentLoginSuccUserInfo() {
        List<String> platOpenIdList = getPlatOpenIdList();

        // For an empty list the null id makes getUserInfoByPlatOpenId return a blank UserInfo,
        // never null.
        String platOpenId = platOpenIdList.isEmpty() ? null : platOpenIdList.get(0);
        UserInfo userInfo = UCDataCache.getUserInfoByPlatOpenId(platOpenId);

        return userInfo;
    }

    private static ArrayList<String> getPlatOpenIdList() {
        return getPreferences(KEY_USERLIST, new ArrayList<String>());
    }

    private static void savePlatOpenIdList(ArrayList<String> platOpenIdlist) {
        putPreferences(KEY_USERLIST, platOpenIdlist);
    }

    /**
     * 将platOpenId移到用户列表首位；当前用户有效且该id原先不在首位时返回true
     */
    public static boolean syncUserList(String platOpenId) {
        boolean needSync = false;

        if (! TextUtils.isEmpty(platOpenId)) {
            ArrayList<String> platOpenIdList = getPlatOpenIdList();
            UserInfo userInfo = UCDataCache.getUserInfo();
            if (userInfo.ifValidate()) {
                // The result is true only for a valid current user and a non-empty list whose head
                // differs. With list [b, a] and id a it returns true, and the list becomes [a, b].
                needSync = !platOpenIdList.isEmpty() && !platOpenId.equals(platOpenIdList.get(0));
            }

            // Removing before inserting keeps each id in the list only once.
            platOpenIdList.remove(platOpenId);
            platOpenIdList.add(0, platOpenId);

            savePlatOpenIdList(platOpenIdList);
        }

        return needSync;
    }

//-------------------------------------------------------------------------------------------------------------------

    public static void transformOldUserList() {
        ArrayList<String> platOpenIdList = DataUtils.getPreferenceOld(KEY_USERLIST, new ArrayList<String>());
        putPreferences(KEY_USERLIST, platOpenIdList);

        for (String platOpenId : platOpenIdList) {
            // The current user was already migrated by UCDataCache.transformOldAppInfo, so only
            // the other ids are copied here.
            if (platOpenId.equals(UCDataCache.getCurPlatOpenId())) {
                continue;
            }

            UCDataCache.transformUserInfo(platOpenId);
        }
    }

    public static void deletePlatOpenId(String platOpenId) {
        if (TextUtils.isEmpty(platOpenId)) {
            return;
        }

        ArrayList<String> platOpenIdList = getPlatOpenIdList();
        platOpenIdList.remove(platOpenId);

        savePlatOpenIdList(platOpenIdList);
    }
}
