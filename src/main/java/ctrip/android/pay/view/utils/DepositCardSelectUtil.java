/*
 * Caches, per card type, a list of CreditCardViewItemModel plus a list of card type names and a
 * map from each name to its list position, held in three SparseArrays keyed by the card type. init
 * must run for a type before the getters, which throw a RuntimeException when no list is cached
 * for it. init filters its input by isCardOrganization for types 4192 and 4180, and caches an
 * empty list for any other type. getIndexList and getPosition then read the name tables built from
 * that cached list. The caches are instance fields, so each instance keeps its own data.
 */
package ctrip.android.pay.view.utils;

import android.util.SparseArray;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.viewmodel.CreditCardViewItemModel;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 该类用于缓存列表数据、提供按照卡类型分组的数据列表（含索引）</p>
 * 数据源模型为{@link #cacheMap}：Integer代表卡类型，ArrayList<CreditCardViewItemModel>代表该类型下的数据列表</p>
 * 索引Map为{@link #indexCacheMap}，key为卡类型，value为卡类型名称到数据index的映射</p>
 * 索引数据为{@link #indexStrCacheMap}，内容为卡类型名称列表
 */

public class DepositCardSelectUtil {
    public static ChangeQuickRedirect changeQuickRedirect;
    public SparseArray<ArrayList<CreditCardViewItemModel>> cacheMap = new SparseArray<>();
    public SparseArray<HashMap<String, Integer>> indexCacheMap = new SparseArray<>();
    public SparseArray<ArrayList<String>> indexStrCacheMap = new SparseArray<>();

    public DepositCardSelectUtil() {
    }

    /**
     * 获取列表数据，需保证cardtype提前校验
     */
    public ArrayList<CreditCardViewItemModel> getDepositCardList(int cardType) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{cardType}, this, changeQuickRedirect, false, 23534, new Class[]{int.class});
        if (result.isSupported) {
            return (ArrayList) result.result;
        }
        // Returns the cached list itself, so changes the caller makes to it show up in later
        // calls.
        if (cacheMap.get(cardType) == null)
            throw new RuntimeException("Must call initDepositCardList() before this.");
        return cacheMap.get(cardType);
    }

    /**
     * 获取索引组
     */
    public ArrayList<String> getIndexList(int cardType) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{cardType}, this, changeQuickRedirect, false, 23536, new Class[]{int.class});
        if (result.isSupported) {
            return (ArrayList) result.result;
        }
        if (cacheMap.get(cardType) == null)
            throw new RuntimeException("Must call initDepositCardList() before this.");
        // The name list is stored only when the filtered list was non-empty; otherwise a fresh
        // empty list is returned.
        if (indexStrCacheMap.indexOfKey(cardType) >= 0 && indexStrCacheMap.get(cardType) != null) {
            return indexStrCacheMap.get(cardType);
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * 获取索引起始位置
     *
     * @param index 从indexList获取的索引值
     * @return 索引起始位置，-1表示未找到
     */
    public int getPosition(int cardType, int index) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{cardType, index}, this, changeQuickRedirect, false, 23535, new Class[]{int.class, int.class});
        if (result.isSupported) {
            return (Integer) result.result;
        }
        if (cacheMap.get(cardType) == null)
            throw new RuntimeException("Must call initDepositCardList() before this.");
        // Returns -1 when the type has no position map or the index is past the end of the name
        // list.
        if (indexCacheMap.indexOfKey(cardType) < 0 || indexCacheMap.get(cardType) == null || index >= indexStrCacheMap.get(cardType).size()) {
            return -1;
        } else {
            String posi = indexStrCacheMap.get(cardType).get(index);
            return indexCacheMap.get(cardType).get(posi);
        }
    }

    /**
     * 初始化Deposit类型卡数据列表
     */
    @Deprecated
    public void init(int cardType, ArrayList<CreditCardViewItemModel> cardList) {
        // Drops earlier data for this type first. The name list is removed together with the
        // position map because init always stores the two as a pair.
        if (cacheMap.get(cardType) != null) {
            cacheMap.remove(cardType);
        }
        if (indexCacheMap.get(cardType) != null) {
            indexCacheMap.remove(cardType);
            indexStrCacheMap.remove(cardType);
        }
        ArrayList<CreditCardViewItemModel> creditCardList = new ArrayList<CreditCardViewItemModel>();
        ArrayList<String> indexlist = new ArrayList<String>();
        HashMap<String, Integer> positionList = new HashMap<String, Integer>();
        switch (cardType) {
            // Type 4192 keeps only entries with isCardOrganization set; 4180 keeps only those
            // without it.
            case 4192:
                if (cardList != null && !cardList.isEmpty()) {
                    creditCardList.clear();
                    for (CreditCardViewItemModel cardModel : cardList) {
                        if (cardModel.isCardOrganization) {
                            creditCardList.add(cardModel);
                        }
                    }
                }
                break;
            case 4180:
                if (cardList != null && !cardList.isEmpty()) {
                    creditCardList.clear();
                    try {
                        for (CreditCardViewItemModel cardModel : cardList) {
                            if (!cardModel.isCardOrganization) {
                                //卡组织不应该在虚拟卡中出现。
                                creditCardList.add(cardModel);
                            }
                        }
                    } catch (Exception e) {

                    }
                }
                break;
            default:
                break;
        }
        if (creditCardList.size() >= 0) {
            cacheMap.put(cardType, creditCardList);
            // With repeated names, the later position overwrites the earlier one while the name
            // list keeps every entry. For example, names ["A", "B", "A"] give the map A→2, B→1, so
            // getPosition(type, 0) returns 2.
            for (int i = 0; i < creditCardList.size(); i++) {
                String name = creditCardList.get(i).cardTypeName;
                positionList.put(name, i);
                indexlist.add(name);
            }
            // With no cards, only the empty list is cached, so getIndexList returns an empty list
            // and getPosition returns -1.
            if (!positionList.isEmpty()) {
                indexCacheMap.put(cardType, positionList);
                indexStrCacheMap.put(cardType, indexlist);
            }
        }
    }
}
