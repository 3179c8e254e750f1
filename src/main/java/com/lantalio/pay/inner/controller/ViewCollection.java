/*
 * Keeps an ordered list of pay-method presenters and acts on them as a group: refreshing, finding
 * checked views, validating and gathering pay parameters. Views of type MaxBasePayArea can carry
 * the tag of the BaseFrame tab they were added under. Methods that take a tab then act only on
 * MaxBasePayArea views whose tag equals that tab's tag. A null tab, and views of any other kind,
 * are handled as if no tab filter applied. collectPayParam fills the combine-info list from the
 * checked views, so it must run before getCombineJson or getCombineInfos return anything.
 */
package com.lantalio.pay.inner.controller;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.lantalio.pay.inner.data.model.PayDecimal;
import com.lantalio.pay.inner.data.param.core.CombineInfo;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.maxpay.area.MaxBasePayArea;
import com.lantalio.pay.inner.minipay.view.widget.BaseFrame;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.view.protocol.ViewPresenter;
import com.lantalio.tools.ArrayUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ViewCollection {

    private final GlobalContext mGlobalContext;
    private final PayInfo mPayInfo;
    /**
     * Read once from the data source's PayInfo at construction; only payValidate uses it, to sum
     * the amounts entered on checked pay types.
     */
    private final List<PayInfo.PayTypeInfo> mPayTypeList;
    private final List<ViewPresenter> mPayViews = new ArrayList<ViewPresenter>();
    /**
     * Rebuilt from scratch by each collectPayParam call and empty before the first one.
     */
    private final List<CombineInfo> mCombineInfos = new ArrayList<CombineInfo>();

    public ViewCollection(GlobalContext globalContext) {
        mGlobalContext = globalContext;
        mPayInfo = mGlobalContext.getDataSource().getPayInfo();
        mPayTypeList = mPayInfo.payTypeList;
    }

    /**
     * Returns the backing list itself, so changes a caller makes to it affect every later
     * operation on this collection.
     */
    public List<ViewPresenter> getViews() {
        return mPayViews;
    }

    public void clear() {
        mPayViews.clear();
    }

    public boolean isEmpty() {
        return ArrayUtils.isEmpty(mPayViews);
    }

    public void addView(ViewPresenter v) {
        addView(null, v);
    }

    /**
     * The tab tag is stamped only when a tab is given and the view is a MaxBasePayArea; anything
     * else is added untagged. Duplicates are not checked, so adding one presenter twice makes it
     * refreshed, validated and collected twice.
     */
    public void addView(BaseFrame tab, ViewPresenter v) {
        if (tab != null && v instanceof MaxBasePayArea) {
            MaxBasePayArea payArea = (MaxBasePayArea) v;
            payArea.setViewTag(tab.getTag());
        }

        mPayViews.add(v);
    }

    public void addAllViews(List<ViewPresenter> views) {
        if (!ArrayUtils.isEmpty(views)) {
            mPayViews.addAll(views);
        }
    }

    public void refreshViews() {
        refreshViews(null);
    }

    /**
     * Per view: a null tab refreshes it, a view that is not a MaxBasePayArea is refreshed
     * regardless of the tab, and a MaxBasePayArea is refreshed only when its stored tag equals the
     * tab's tag.
     */
    public void refreshViews(BaseFrame tab) {
        if (ArrayUtils.isEmpty(mPayViews)) {
            return;
        }

        for (final ViewPresenter view : mPayViews) {
            if (tab == null) {
                view.doRefresh();
                continue;
            }

            if (!(view instanceof MaxBasePayArea)) {
                view.doRefresh();
                continue;
            }

            MaxBasePayArea payArea = (MaxBasePayArea) view;
            if (tab.getTag().equals(payArea.getViewTag())) {
                view.doRefresh();
            }
        }
    }

    /**
     * Only a non-null tab removes anything; with a null tab the loop runs but the list is left
     * unchanged. Removal goes through Iterator.remove so the list can shrink while it is being
     * walked.
     */
    public void removeAllViews(BaseFrame tab) {
        if (ArrayUtils.isEmpty(mPayViews)) {
            return;
        }

        Iterator<ViewPresenter> it = mPayViews.iterator();
        while (it.hasNext()) {
            ViewPresenter view = it.next();
            if (tab != null) {
                MaxBasePayArea payArea = (MaxBasePayArea) view;
                if (tab.getTag().equals(payArea.getViewTag())) {
                    it.remove();
                }
            }
        }
    }

    /**
     * List.removeAll drops every occurrence of each given presenter, including duplicates added
     * earlier.
     */
    public void removeAllViews(List<ViewPresenter> views) {
        if (!ArrayUtils.isEmpty(views)) {
            mPayViews.removeAll(views);
        }
    }

    /**
     * Returns null rather than an empty JSON array when nothing has been collected.
     */
    public String getCombineJson() {
        if (!ArrayUtils.isEmpty(mCombineInfos)) {
            return JSON.toJSONString(mCombineInfos);
        } else {
            return null;
        }
    }

    public List<CombineInfo> getCombineInfos() {
        return mCombineInfos;
    }

    public void collectPayParam() {
        collectPayParam(null);
    }

    public void collectPayParam(BaseFrame tab) {
        // Cleared first so entries from an earlier collection, possibly for another tab, never
        // linger.
        mCombineInfos.clear();

        List<ViewPresenter> checkedPayViews = getCheckedViews(tab);
        if (!ArrayUtils.isEmpty(checkedPayViews)) {
            // Each view is asked to collect its own parameters before its pay type's cCombineInfo
            // is read, and entries follow the order of the view list.
            for (final ViewPresenter view : checkedPayViews) {
                view.collectPayParam();
                PayInfo.PayTypeInfo payType = view.getPayTypeInfo();
                mCombineInfos.add(payType.cCombineInfo);
            }
        }
    }

    public List<ViewPresenter> getCheckedViews() {
        return getCheckedViews(null);
    }

    /**
     * A view qualifies only if its pay type has cIsChecked set; with a tab, a MaxBasePayArea also
     * needs a matching tag and isViewChecked. Example: tab tag A, a checked area tagged B is left
     * out, while a checked view of another kind is kept. Never returns null; the list is empty
     * when nothing qualifies.
     */
    public List<ViewPresenter> getCheckedViews(BaseFrame tab) {
        List<ViewPresenter> list = new ArrayList<ViewPresenter>();
        if (ArrayUtils.isEmpty(mPayViews)) {
            return list;
        }

        for (final ViewPresenter view : mPayViews) {
            if (view.getPayTypeInfo().cIsChecked) {
                if (tab != null && view instanceof MaxBasePayArea) {
                    MaxBasePayArea payArea = (MaxBasePayArea) view;
                    if (tab.getTag().equals(payArea.getViewTag()) &&
                            payArea.isViewChecked()) {
                        list.add(view);
                    }
                } else {
                    list.add(view);
                }
            }
        }

        return list;
    }

    /**
     * Returns the first view in insertion order whose pay type has this type code, or null if none
     * does.
     */
    public ViewPresenter getPayView(int payType) {
        for (final ViewPresenter view : mPayViews) {
            if (payType == view.getPayTypeInfo().type) {
                return view;
            }
        }

        return null;
    }

    /**
     * Compares exact runtime classes, so a subclass of cls does not match.
     */
    public ViewPresenter getPayView(Class<? extends ViewPresenter> cls) {
        for (final ViewPresenter view : mPayViews) {
            if (view.getClass().equals(cls)) {
                return view;
            }
        }

        return null;
    }

    public boolean payValidate() {
        return payValidate(null);
    }

    public boolean payValidate(BaseFrame tab) {
        // When the mNaquhuaLogic loan-appoint option is checked, validation passes at once and
        // both the amount and the per-view checks are skipped.
        if (mGlobalContext.getLogicManager().mNaquhuaLogic.isLoanAppointChecked()) {
            return true;
        }

        // decimal starts as the real pay amount and subtract is called with each checked type's
        // cAmount; types with an empty amount are skipped. Example: a real amount of 100 with
        // checked amounts 60 and 40 leaves 0 and continues; 60 alone fails. This sum covers every
        // pay type, whatever the tab.
        PayDecimal decimal = new PayDecimal(mGlobalContext.getPayCalculator().getRealPayAmount().doubleValue());
        for (final PayInfo.PayTypeInfo payType : mPayTypeList) {
            if (payType.cIsChecked &&
                    !TextUtils.isEmpty(payType.cAmount)) {
                decimal.subtract(new PayDecimal(payType.cAmount));
            }
        }

        if (decimal.doubleValue() != 0) {
            return false;
        }

        // Every checked view must then pass validateValue; with no checked views the result is
        // false.
        List<ViewPresenter> checkedPayViews = getCheckedViews(tab);
        if (!ArrayUtils.isEmpty(checkedPayViews)) {
            for (final ViewPresenter view : checkedPayViews) {
                if (!view.validateValue()) {
                    return false;
                }
            }

            return true;
        } else {
            return false;
        }
    }

    public boolean payStrictValidate() {
        return payStrictValidate(null);
    }

    /**
     * Unlike payValidate there is no loan-appoint shortcut and no amount balance check, only
     * strictValidateValue on each checked view; no checked views gives false.
     */
    public boolean payStrictValidate(BaseFrame tab) {
        List<ViewPresenter> checkedPayViews = getCheckedViews(tab);
        if (!ArrayUtils.isEmpty(checkedPayViews)) {
            for (final ViewPresenter view : checkedPayViews) {
                if (!view.strictValidateValue()) {
                    return false;
                }
            }

            return true;
        } else {
            return false;
        }
    }
}
