package ctrip.android.pay.fastpay.bankcard.viewmodel;

import ctrip.android.pay.foundation.server.model.PDiscountInformationModel;

/**
 * A bank brand a fast-pay discount supports, parsed from the discount's supportBrands JSON:
 * brand catalog (1 debit, 2 credit, 3 both), bank name and brand id, status bits (1 = quick pass),
 * plus the discount it belongs to (set after parsing).
 */
public class FastPayDiscountBrandModel {

    public int brandCatalogCode = 0;
    public String bankName = "";
    public String brandId = "";
    public int status = 0;
    public PDiscountInformationModel discount;
}
