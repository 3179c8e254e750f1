/*
 * Loads the ID card types from the payment database once and serves them as a map keyed by type
 * code, through a lazily created singleton. The private constructor runs initIdCardMap, which
 * queries "getIdCardListByCreditDebit" with language 1 and fills the shared static map. Callers
 * read the result through getIdCardTypeMap.
 */
package ctrip.android.pay.business.idtype;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.business.db.PaymentDBUtil;
import ctrip.android.pay.business.personinfo.idcard.IDCardChildModel;
import ctrip.android.pay.foundation.util.PayLogUtil;
import ctrip.business.orm.DB;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 切换idCardType的数据源
 */

public class IdCardTypeData {
    public static ChangeQuickRedirect changeQuickRedirect;

    private static volatile IdCardTypeData instance = null;
    /**
     * Stays null when no payment DB was available at construction, and the singleton is built only
     * once, so that case never retries.
     */
    private static HashMap<Integer, IDCardChildModel> mIdCardMap = null;

    private IdCardTypeData() {
        initIdCardMap();
    }

    public static IdCardTypeData getInstance() {
        // When PatchProxy reports the call as supported, its result replaces the normal body;
        // every method here opens with this check.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 14765, new Class[0]);
        if (result.isSupported) {
            return (IdCardTypeData) result.result;
        }
        // Double-checked locking: the volatile instance lets the unlocked read skip the lock once
        // construction has finished.
        if (instance == null) {
            synchronized (IdCardTypeData.class) {
                if (instance == null) {
                    instance = new IdCardTypeData();
                }
            }
        }
        return instance;
    }

    private void initIdCardMap() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14766, new Class[0]).isSupported) {
            return;
        }
        DB payDb = PaymentDBUtil.getPayDB();
        if (payDb == null) return;

        // Created only after the DB is found, so an empty map means the query failed or returned
        // no rows, while null means no DB.
        mIdCardMap = new HashMap<>();

        HashMap<String, Object> paramsDebit = new HashMap<>();
        paramsDebit.put("language", 1);
        ArrayList<IDCardChildModel> listIdCardDebit = null;
        try {
            // A query exception is logged and leaves listIdCardDebit null, so the map stays empty.
            listIdCardDebit = payDb.selectListByBindsParams("getIdCardListByCreditDebit", IDCardChildModel.class, paramsDebit);
        } catch (Exception e) {
            PayLogUtil.payLogDevTrace("o_pay_db_getIdCardList_error", "error: " + e.getMessage());
            e.printStackTrace();
        }
        if (listIdCardDebit != null && listIdCardDebit.size() > 0) {
            PayLogUtil.payLogDevTrace("o_pay_db_getIdCardList");
            for (IDCardChildModel idCardType : listIdCardDebit) {
                // Rows sharing an iDCardType overwrite each other, and the last row in query order
                // wins.
                mIdCardMap.put(idCardType.iDCardType, idCardType);
            }
        }

    }

    public HashMap<Integer, IDCardChildModel> getIdCardTypeMap() {
        return mIdCardMap;
    }
}
