/*
 * Holds an Integer transaction type and six strings: amount, currency, exchange rate, fee, a
 * notice text and a converted-amount prompt. It is a serializable value object with public fields,
 * plain accessors and no copy method. toString, hashCode and equals each first defer to Robust's
 * PatchProxy and return the patch result when the call is supported. Otherwise they run locally
 * over all seven fields. Because the amounts and the rate are strings, both hashing and comparison
 * are textual, not numeric.
 */
package ctrip.android.pay.http.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.util.MoreObjects;

import java.io.Serializable;
import java.util.Objects;

public class DccInfo implements Serializable {
  /**
   * Static, so one value is shared by all instances and is not serialized; it is passed to every
   * PatchProxy.proxy call below.
   */
  public static ChangeQuickRedirect changeQuickRedirect;
  private static final long serialVersionUID = 1L;

  
   /**
   *  Integer	交易类型
   */
  public Integer transType;
  
   /**
   *  String	支付金额
   */
  public String amount;
  
   /**
   *  String	支付外币币种
   */
  public String currency;
  
   /**
   *  String	汇率
   */
  public String exchangeRate;
  
   /**
   *  String	费用
   */
  public String feeAmount;
  
   /**
   *  String	DCC提醒文案
   */
  public String notifyText;
  
   /**
   *  String	转换后的支付金额
   */
  public String amountPrompt;

    /**
     * the default constructed of DccInfo
     *
     *
     * @param  transType	交易类型
     * @param  amount	支付金额
     * @param  currency	支付外币币种
     * @param  exchangeRate	汇率
     * @param  feeAmount	费用
     * @param  notifyText	DCC提醒文案
     * @param  amountPrompt	转换后的支付金额
     *
     *
     *
     **/
  public DccInfo(Integer transType, String amount, String currency, String exchangeRate, String feeAmount, String notifyText, String amountPrompt) {
        // Nothing is parsed or validated, so malformed or null amounts and rates are stored as
        // given.
        this.transType = transType;
        this.amount = amount;
        this.currency = currency;
        this.exchangeRate = exchangeRate;
        this.feeAmount = feeAmount;
        this.notifyText = notifyText;
        this.amountPrompt = amountPrompt;
    }

    /**
     * the default constructed of DccInfo
     *
     *
     **/
    public DccInfo() {
    }
    /**
     *
     * @return transType
     */
    public Integer getTransType() {
        return transType;
    }

    /**
     *
     * @param  transType	交易类型
     */
    public void setTransType(Integer transType) {
        this.transType = transType;
    }
    /**
     *
     * @return amount
     */
    public String getAmount() {
        return amount;
    }

    /**
     *
     * @param  amount	支付金额
     */
    public void setAmount(String amount) {
        this.amount = amount;
    }
    /**
     *
     * @return currency
     */
    public String getCurrency() {
        return currency;
    }

    /**
     *
     * @param  currency	支付外币币种
     */
    public void setCurrency(String currency) {
        this.currency = currency;
    }
    /**
     *
     * @return exchangeRate
     */
    public String getExchangeRate() {
        return exchangeRate;
    }

    /**
     *
     * @param  exchangeRate	汇率
     */
    public void setExchangeRate(String exchangeRate) {
        this.exchangeRate = exchangeRate;
    }
    /**
     *
     * @return feeAmount
     */
    public String getFeeAmount() {
        return feeAmount;
    }

    /**
     *
     * @param  feeAmount	费用
     */
    public void setFeeAmount(String feeAmount) {
        this.feeAmount = feeAmount;
    }
    /**
     *
     * @return notifyText
     */
    public String getNotifyText() {
        return notifyText;
    }

    /**
     *
     * @param  notifyText	DCC提醒文案
     */
    public void setNotifyText(String notifyText) {
        this.notifyText = notifyText;
    }
    /**
     *
     * @return amountPrompt
     */
    public String getAmountPrompt() {
        return amountPrompt;
    }

    /**
     *
     * @param  amountPrompt	转换后的支付金额
     */
    public void setAmountPrompt(String amountPrompt) {
        this.amountPrompt = amountPrompt;
    }

  @Override
  public String toString() {
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19769, new Class[0]);
    // A supported proxy result replaces the whole local body; only an unsupported result falls
    // through to the field list.
    if (proxyResult.isSupported) {
      return (String) proxyResult.result;
    }
    // Prints all seven fields in declaration order; a new field must be added here by hand.
    return MoreObjects.toStringHelper(this)
      .add("transType", transType)
      .add("amount", amount)
      .add("currency", currency)
      .add("exchangeRate", exchangeRate)
      .add("feeAmount", feeAmount)
      .add("notifyText", notifyText)
      .add("amountPrompt", amountPrompt)
      .toString();
  }

  @Override
  public int hashCode() {
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19768, new Class[0]);
    if (proxyResult.isSupported) {
      return (Integer) proxyResult.result;
    }
    // Starts at 1 and, for each field, multiplies by 31 and adds its hash, with 0 for null; with
    // all seven fields null, 31^7 wraps in int arithmetic to 1742810335.
    final int prime = 31;
    int result = 1;

    // Integer hashes to its own value, so a transType of 2 adds 2 at this first step before being
    // multiplied through the later fields.
    result = prime * result + ((this.transType == null) ? 0 : this.transType.hashCode());
    result = prime * result + ((this.amount == null) ? 0 : this.amount.hashCode());
    result = prime * result + ((this.currency == null) ? 0 : this.currency.hashCode());
    // The rate is hashed as text, so "6.5" and "6.50" give different hashes and also fail equals.
    result = prime * result + ((this.exchangeRate == null) ? 0 : this.exchangeRate.hashCode());
    result = prime * result + ((this.feeAmount == null) ? 0 : this.feeAmount.hashCode());
    result = prime * result + ((this.notifyText == null) ? 0 : this.notifyText.hashCode());
    result = prime * result + ((this.amountPrompt == null) ? 0 : this.amountPrompt.hashCode());
    return result;
  }

  @Override
  public boolean equals(Object object) {
      PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{object}, this, changeQuickRedirect, false, 19767, new Class[]{Object.class});
      if (proxyResult.isSupported) {
        return (Boolean) proxyResult.result;
      }
    // A null argument is never equal, and this check also keeps the getClass call below from
    // throwing.
    if (object == null) {
      return false;
    }
    // Requires the exact same runtime class, so a subclass instance never equals a DccInfo.
    if (getClass() != object.getClass()) {
      return false;
    }
    DccInfo other = (DccInfo) object;
    // Objects.equals compares Integer values rather than references, and treats two nulls as
    // equal, matching the null-as-0 rule in hashCode.
    if (!Objects.equals(this.transType, other.transType)) return false;
    if (!Objects.equals(this.amount, other.amount)) return false;
    if (!Objects.equals(this.currency, other.currency)) return false;
    if (!Objects.equals(this.exchangeRate, other.exchangeRate)) return false;
    if (!Objects.equals(this.feeAmount, other.feeAmount)) return false;
    if (!Objects.equals(this.notifyText, other.notifyText)) return false;
    if (!Objects.equals(this.amountPrompt, other.amountPrompt)) return false;
    return true;
  }


}
