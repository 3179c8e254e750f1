/*
 * Describes the current payment choice: pay type, selected card, brand id, clicked pay-unit type
 * and union pay name. clone_2 copies the object and gives the copy its own clone of the selected
 * card, so card edits on either side stay apart.
 */
package ctrip.android.pay.view.viewmodel;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.ViewModel;

public class PayInfoModel extends ViewModel {

    public static ChangeQuickRedirect changeQuickRedirect;
    // 指挥棒本次支持的支付类型(和服务下行的paytype不一样，参考枚举)
    public int selectPayType;
    // 当前选择的卡
    public BankCardItemModel selectCardModel = new BankCardItemModel();
    // 选择的支付方式ID
    public String brandId = "";
    //当前点中的支付单元类型
    public int clickPayType = 0;
    //当前选择银联的名称 如云闪付
    public String unionPayName = "";

    /**
     * Stores the given card as it is. Passing null leaves selectCardModel null, and clone_2
     * handles that by skipping the card copy.
     */
    public PayInfoModel(int selectPayType, BankCardItemModel selectCardModel,
                        String brandId) {
        super();
        this.selectPayType = selectPayType;
        this.selectCardModel = selectCardModel;
        this.brandId = brandId;
    }

    public PayInfoModel() {
        super();
        selectPayType = 0;
        // The no-argument form gives every field a non-null default.
        selectCardModel =  new BankCardItemModel();
        brandId = "";
        clickPayType = 0;
        unionPayName = "";
    }

    // 业务层面需要的Clone
    @Override
    public Object clone() throws CloneNotSupportedException {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24260, new Class[0]);
        if (result.isSupported) {
            return result.result;
        }
        return clone_2();
    }

    public PayInfoModel clone_2(){
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24259, new Class[0]);
        if (result.isSupported) {
            return (PayInfoModel) result.result;
        }
        PayInfoModel cloneObj = null;
        try {
            cloneObj = (PayInfoModel) super.clone();
            // If selectCardModel is null, the copy keeps null as well.
            if(cloneObj != null && selectCardModel != null){
                cloneObj.selectCardModel = selectCardModel.clone_2();
            }
        } catch (CloneNotSupportedException e) {
            // On CloneNotSupportedException the stack trace is printed and null is returned; other
            // exceptions are not caught here.
            e.printStackTrace();
        }
        return cloneObj;
    }
}
