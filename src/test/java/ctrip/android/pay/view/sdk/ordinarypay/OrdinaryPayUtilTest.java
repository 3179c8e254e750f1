/*
 * Checks that OrdinaryPayUtil.setSelectState leaves a pay list item unselected when the pay
 * cache's selected pay type points at a third-party pay way flagged as under maintenance. The item
 * matches that pay way on both pay type and brand, so the maintenance flag is what keeps it from
 * being selected. setSelectState also returns null in that case.
 */
package ctrip.android.pay.view.sdk.ordinarypay;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

import ctrip.android.pay.PaySetUp;
import ctrip.android.pay.business.viewmodel.PayTypeModel;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;
import ctrip.android.pay.view.viewmodel.PayInfoModel;
import ctrip.android.pay.view.viewmodel.thirdpay.ThirdPayViewModel;

/** The pay list marks the selected pay way, never one that is under maintenance. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OrdinaryPayUtilTest {

    @Before
    public void setUp() {
        PaySetUp.signedOut();
    }

    @Test
    public void aPayWayUnderMaintenanceIsNotMarkedSelected() {
        PaymentCacheBean bean = new PaymentCacheBean();
        ThirdPayViewModel wechat = new ThirdPayViewModel();
        wechat.brandId = "WechatScanCode";
        wechat.tag = 4;
        wechat.payType = 8;
        // Only this flag stands between the item and selection: the pay way's payType 8 and
        // brandId "WechatScanCode" equal the item's selectPayType and brandId set below.
        wechat.isMaintain = true;
        bean.thirdPayViewModels.add(wechat);
        bean.selectPayInfo.selectPayType = 8;

        PayTypeModel item = new PayTypeModel(3);
        PayInfoModel info = new PayInfoModel();
        info.selectPayType = 8;
        info.brandId = "WechatScanCode";
        item.setPayInfoModel(info);

        // Both results are checked because the method reports through its return value and through
        // the item's selected flag, and neither may pick the pay way under maintenance.
        assertNull(OrdinaryPayUtil.setSelectState(bean, Collections.singletonList(item)));
        assertFalse(item.isSelected());
    }
}
