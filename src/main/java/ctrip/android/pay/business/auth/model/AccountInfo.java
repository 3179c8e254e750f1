/*
 * View model holding an account's name, ID number and numeric ID type.
 */
package ctrip.android.pay.business.auth.model;

import ctrip.business.ViewModel;

public class AccountInfo extends ViewModel {
    public String name;//名称
    public String idCardNumber;//识别号
    public int idCardType;//识别号类型
}
