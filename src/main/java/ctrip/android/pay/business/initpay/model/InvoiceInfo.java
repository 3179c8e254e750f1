package ctrip.android.pay.business.initpay.model;

import java.math.BigDecimal;

import ctrip.business.ViewModel;

/**
 * Invoice request of the order: whether an invoice is needed, its delivery fee in yuan and
 * whether that fee is in the total price.
 */
public class InvoiceInfo extends ViewModel {
    public boolean needInvoice;
    public BigDecimal invoiceDeliveryFee;
    public boolean includeInTotalPrice = true;
}
