/*
 * Resolves identity document type codes into IDCardChildModel entries, and formats typed ID
 * numbers. Type codes come either as a '|'-separated string or as a list of strings. Each code is
 * parsed to an int and looked up in the map held by the IdCardTypeData singleton. The single-type
 * methods fall back to type 1, and to a built-in type-1 model when the map cannot supply one. The
 * list builders skip unknown codes and turn code 0 into an extra entry named by the caller.
 * formatIDCardInput is independent and only inserts spaces.
 */
package ctrip.android.pay.business.utils;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.pay.business.idtype.IdCardTypeData;
import ctrip.android.pay.business.personinfo.idcard.IDCardChildModel;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class IDCardUtil {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static IDCardChildModel getFirstIDCardType(String idTypeStr) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{idTypeStr}, null, changeQuickRedirect, true, 15352, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (IDCardChildModel) proxyResult.result;
        }
        // Starts at type 1. That value is kept when the string is empty, begins with '|', or is
        // not a number.
        int cardID = 1;
        if (!TextUtils.isEmpty(idTypeStr)) {
            // Only the text before the first '|' is used, so '2|1|0' resolves type 2.
            if (idTypeStr.contains("|")) {
                //竖线后面的都不用判断了
                idTypeStr = idTypeStr.substring(0, idTypeStr.indexOf("|"));
            }

            if (!TextUtils.isEmpty(idTypeStr)) {
                try {
                    // A parse failure is logged and swallowed, and cardID stays 1.
                    cardID = Integer.parseInt(idTypeStr);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        return findAssignIDCardType(cardID);
    }

    public static IDCardChildModel getFirstIDCardTypeV2(List<String> idTypeList) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{idTypeList}, null, changeQuickRedirect, true, 15353, new Class[]{List.class});
        if (proxyResult.isSupported) {
            return (IDCardChildModel) proxyResult.result;
        }
        // Reads only the list's first element. An empty list, or a first element that does not
        // parse (null included, since parseInt throws NumberFormatException for it), gives type 1.
        int cardID = 1;
        if (!CommonUtil.isListEmpty(idTypeList)) {
            try {
                cardID = Integer.parseInt(idTypeList.get(0));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return findAssignIDCardType(cardID);
    }

    /**
     * Built-in fallback: a new model of type 1 named 身份证, created on each call.
     */
    private static IDCardChildModel idCardTypeDefaultValue() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 15356, new Class[0]);
        if (proxyResult.isSupported) {
            return (IDCardChildModel) proxyResult.result;
        }
        IDCardChildModel defaultModel = new IDCardChildModel();
        defaultModel.iDCardType = 1;
        defaultModel.idCardName = "身份证";
        return defaultModel;
    }

    /**
     * Never returns null: a missing or empty map, or a code absent from the map, yields the
     * built-in type-1 model. A found entry is the map's own object, not a copy.
     */
    public static IDCardChildModel findAssignIDCardType(int iDcardType) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(iDcardType)}, null, changeQuickRedirect, true, 15354, new Class[]{Integer.TYPE});
        if (proxyResult.isSupported) {
            return (IDCardChildModel) proxyResult.result;
        }
        IDCardChildModel childModel = null;
        HashMap<Integer, IDCardChildModel> idTypeMap = IdCardTypeData.getInstance().getIdCardTypeMap();
        if (idTypeMap != null && idTypeMap.size() > 0) {
            childModel = idTypeMap.get(iDcardType);
        } else {
            childModel = idCardTypeDefaultValue();
        }

        if (childModel == null) {
            childModel = idCardTypeDefaultValue();
        }
        return childModel;
    }

    /**
     * Has no fallback, unlike findAssignIDCardType. A missing map or an unknown code gives an
     * empty string, and a found entry with a null name gives null.
     */
    public static String getIDCardNameStr(int iDcardType) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(iDcardType)}, null, changeQuickRedirect, true, 15355, new Class[]{Integer.TYPE});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        IDCardChildModel childModel = null;
        HashMap<Integer, IDCardChildModel> idTypeMap = IdCardTypeData.getInstance().getIdCardTypeMap();
        if (idTypeMap != null && idTypeMap.size() > 0) {
            childModel = idTypeMap.get(iDcardType);
        }
        return childModel != null ? childModel.idCardName : "";
    }

    /**
     * 拼装证件列表
     */
    public static ArrayList<IDCardChildModel> getIdCardChildModels(String iDcardTypeStr, String other) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{iDcardTypeStr, other}, null, changeQuickRedirect, true, 15357, new Class[]{String.class, String.class});
        if (proxyResult.isSupported) {
            return (ArrayList) proxyResult.result;
        }
        // Null or empty input returns an empty list.
        ArrayList<IDCardChildModel> iDCardChildModels = new ArrayList<>();
        if (StringUtil.emptyOrNull(iDcardTypeStr)) {
            return iDCardChildModels;
        }
        // Splits on a literal '|'. For example, '1|2|0' with other set to Other gives the models
        // for 1 and 2, then a type-0 model named Other. Codes keep their input order, a repeated
        // code adds the same map object again, and codes missing from the map are skipped.
        String[] allIDCardTypes = iDcardTypeStr.split("\\|");
        ArrayList<IDCardChildModel> listResulets = iDCardChildModels;
        HashMap<Integer, IDCardChildModel> idTypeMap = IdCardTypeData.getInstance().getIdCardTypeMap();
        // split never returns null, so only a null map leaves the empty list created above as the
        // result.
        if (allIDCardTypes != null && idTypeMap != null) {
            listResulets = new ArrayList<>();
            IDCardChildModel idCardModel = null;
            boolean isOtherIDType = false;
            for (String idCardID : allIDCardTypes) {
                // Code 0 is not looked up. It only records that the caller's other-type entry
                // should be appended after the loop, so that entry always comes last, wherever 0
                // appeared.
                if (idCardID.equals("0")) {
                    isOtherIDType = true;
                    idCardModel = null;
                } else {
                    try {
                        idCardModel = idTypeMap.get(Integer.parseInt(idCardID));
                    } catch (NumberFormatException ex) {
                        ex.printStackTrace();
                    }
                }
                if (idCardModel != null) {
                    listResulets.add(idCardModel);
                }
            }

            if (isOtherIDType) {
                // A null or empty other name drops the type-0 entry even when 0 was listed.
                if (!TextUtils.isEmpty(other)) {
                    IDCardChildModel otherIdType = new IDCardChildModel();
                    otherIdType.idCardName = other;
                    otherIdType.iDCardType = 0;
                    listResulets.add(otherIdType);
                }
            }
        }
        return listResulets;
    }

    public static ArrayList<IDCardChildModel> getIdCardChildModelsV2(List<String> idTypeList, String otherTypeName) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{idTypeList, otherTypeName}, null, changeQuickRedirect, true, 15358, new Class[]{List.class, String.class});
        if (proxyResult.isSupported) {
            return (ArrayList) proxyResult.result;
        }
        // An empty list gives an empty list. Otherwise codes are handled in list order under the
        // same rules as getIdCardChildModels: 0 sets the other-type flag, and any other code is
        // looked up and skipped when absent.
        ArrayList<IDCardChildModel> resultList = new ArrayList<>();
        if (CommonUtil.isListEmpty(idTypeList)) return resultList;
        HashMap<Integer, IDCardChildModel> idTypeMap = IdCardTypeData.getInstance().getIdCardTypeMap();
        resultList = new ArrayList<>();
        IDCardChildModel idCardModel = null;
        boolean isOtherIDType = false;
        for (String idCardID : idTypeList) {
            if (idCardID.equals("0")) {
                isOtherIDType = true;
                idCardModel = null;
            } else {
                try {
                    idCardModel = idTypeMap.get(Integer.parseInt(idCardID));
                } catch (NumberFormatException ex) {
                    ex.printStackTrace();
                }
            }
            if (idCardModel != null) {
                resultList.add(idCardModel);
            }
        }

        // The other-type entry is appended last, with type 0 and the caller's name.
        if (isOtherIDType) {
            if (!TextUtils.isEmpty(otherTypeName)) {
                IDCardChildModel otherIdType = new IDCardChildModel();
                otherIdType.idCardName = otherTypeName;
                otherIdType.iDCardType = 0;
                resultList.add(otherIdType);
            }
        }

        return resultList;
    }

    /**
     * 格式化输入证件号，前6位后加空格，再过8位后再加空格
     */
    public static String formatIDCardInput(CharSequence charSequence, boolean isUseLastInput) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{charSequence, new Byte(isUseLastInput ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 15359, new Class[]{CharSequence.class, Boolean.TYPE});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Spaces are stripped first, so re-formatting already formatted text rebuilds the same
        // grouping. The null check below runs after this call, so charSequence must not be null.
        StringBuilder mSb = new StringBuilder(charSequence.toString().replace(" ", ""));
        if (!TextUtils.isEmpty(charSequence)) {
            // With isUseLastInput, a space is added only once characters follow it: 6 digits stay
            // 123456, and 7 become '123456 7'. Without it, the space is added as soon as a group
            // fills: 123456 becomes '123456 ', and 14 digits get a trailing second space.
            if (isUseLastInput) {
                if (mSb.length() <= 6) {
                    return mSb.toString();
                } else {
                    if (mSb.length() > 6) {
                        mSb.insert(6, " ");
                    }
                    // Index 15 falls after six digits, the first space and eight more digits. For
                    // example, 123456789012345678 becomes 123456 78901234 5678.
                    if (mSb.length() > 15) {
                        mSb.insert(15, " ");
                    }
                }
            } else {
                if (mSb.length() >= 6) {
                    mSb.insert(6, " ");
                }
                if (mSb.length() >= 15) {
                    mSb.insert(15, " ");
                }
            }

        }
        return mSb.toString();
    }
}
