/*
 * Builds the bind-phone screen's data holder from the saved bundle and opens the SMS code screen
 * for a result. createData always creates a fresh BindPhoneDao. It copies phone, country and
 * operationProcess into it only when a BaseDao was stored under "key_bundle_data_holder".
 * launchSmsVerify starts SMSVCodeVerifyActivity with a bundle from buildDataBundle and request
 * code 3.
 */
package app.bindphone;

import android.os.Bundle;

import com.elvalio.atom.uc.model.net.dataholder.BaseDao;
import com.elvalio.atom.uc.model.net.dataholder.BindPhoneDao;
import com.elvalio.atom.uc.page.support.bindphone.BindPhoneActivity;
import com.elvalio.atom.uc.page.support.sms.SMSVCodeVerifyActivity;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.Serializable;

import session.TemporaryUserActivityBase;

public class BindPhonePresenter extends TemporaryUserActivityBase<BindPhoneActivity,BindPhoneDao> {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void createData(Bundle savedInstanceState) {
        // When PatchProxy reports the call as supported, its result stands in and the body is
        // skipped; launchSmsVerify opens with the same check.
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect,
                false, 2883, new Class[]{Bundle.class}).isSupported) return;
        // savedInstanceState must not be null here, since getSerializable is called on it
        // directly.
        Serializable serializable = savedInstanceState.getSerializable("key_bundle_data_holder");
        BindPhoneDao bindPhoneDao = new BindPhoneDao();
        // A missing value or one of another type leaves the new holder with default fields rather
        // than failing.
        if (serializable != null && serializable instanceof BaseDao) {
            bindPhoneDao.phone = ((BaseDao) serializable).phone;
            bindPhoneDao.country = ((BaseDao) serializable).country;
            bindPhoneDao.operationProcess = ((BaseDao) serializable).operationProcess;
        }
        setDataHolder(bindPhoneDao);
    }

    /**
     * 启动 SMSVCodeVerifyActivity，验证验证码
     */
    public void launchSmsVerify() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2882, new Class[0]).isSupported)
            return;
        // 请求码 3
        startActivityForResult(SMSVCodeVerifyActivity.class, buildDataBundle(getView().getCurActivityAnimationType()),
                3);
    }
}
