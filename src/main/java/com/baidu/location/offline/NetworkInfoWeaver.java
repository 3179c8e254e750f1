/*
 * Stands in for NetworkInfo.getType with the same listen, inject or other handling as the query
 * proxy, caching the type as a decimal string under one fixed key for 60.
 */
package com.baidu.location.offline;

import android.net.NetworkInfo;
import android.util.Log;

import com.ctrip.infosec.firewall.v2.sdk.enums.ActionType;
import com.knightboost.lancet.api.annotations.Proxy;
import com.knightboost.lancet.api.annotations.TargetClass;

import firewall.PrivacyManager;
import firewall2.FirewallHelper;
import firewall3.PrivacyCache;

public class NetworkInfoWeaver {
  private NetworkInfoWeaver() {
  }

  @Proxy("getType")
  @TargetClass("android.net.NetworkInfo")
  static int getTypeHook(NetworkInfo obj) {
    ActionType actionType =
        PrivacyManager.getInstance()
            .checkPrivacy(
                FirewallHelper.getAppContext(), "android.net.NetworkInfo", "getType");

    if (ActionType.listen.equals(actionType)) {
      return obj.getType();
    } else if (ActionType.inject.equals(actionType)) {
      // The fixed key means every NetworkInfo instance shares one cached type until that entry is
      // gone.
      String content =
          PrivacyCache.getInstance().load("android.net.NetworkInfo:getType");

      if (content == null) {
        try {
          content = String.valueOf(obj.getType());
        } catch (Exception e) {
          Log.e("NetworkInfoHook", e.toString());
          // A failing getType is cached as "-1", so later calls get -1 from the cache instead of
          // retrying.
          content = "-1";
        }
        PrivacyCache.getInstance().store("android.net.NetworkInfo:getType", content, 60);
      }

      return Integer.parseInt(content);
    }

    // Actions other than listen and inject also give -1.
    return -1;
  }
}
