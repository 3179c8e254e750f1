/*
 * Shows a bank or card-brand picker for a payment page, built on ListChoiceFragment. The
 * constructor sorts the given cards into non-organization cards, organization (brand) cards or a
 * mix, and that split picks the title, the tab mode and the CardListProvider keys that loadCards
 * fills. refreshItems then copies the list under the active key into the base class's items, and
 * BankListAdapter draws each row. A row is checked when its bank code matches selectedItem. A row
 * is greyed out when the card is switched off or its limit is below the amount still to pay.
 * Tapping a switched-off or over-limit card only shows a toast or dialog; other taps reach
 * choiceListener.
 */
package ctrip.android.pay.view.commonview;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ctrip.android.basebusiness.utils.ToastUtil;
import ctrip.android.pay.R;
import ctrip.android.pay.business.bankcard.adapter.ListChoiceAdapter;
import ctrip.android.pay.foundation.init.CtripPayInit;
import ctrip.android.pay.foundation.util.AlertUtils;
import ctrip.android.pay.foundation.util.PayResourcesUtilKt;
import ctrip.android.pay.foundation.viewmodel.CreditCardViewItemModel;
import ctrip.android.pay.view.utils.CardListProvider;
import ctrip.base.component.dialog.CtripDialogHandleEvent;
import ctrip.base.ui.tab.CtripTabGroupButton;
import ctrip.foundation.util.StringUtil;

import ctrip.android.pay.sender.cachebean.PaymentCacheBean;

import java.util.ArrayList;
import java.util.List;

public class ListChoiceForBank extends ListChoiceFragment<CreditCardViewItemModel> {
    private boolean creditCardMode = false;
    private boolean restricted = false;
    /**
     * Set only when the list has both brand and non-brand cards; it enables the two-tab header.
     */
    private boolean mixedCardTypes = false; //分色里是否既有品牌卡，又有标识卡
    /**
     * True when every card is a brand card; the tab listener also flips it, and refreshItems reads
     * it to pick the provider key.
     */
    private boolean organizationOnly = false;
    private TextView restrictHintView;
    /**
     * Guards loadCards, which runs on every onResume through loadDataAsync, so the provider is
     * filled only once.
     */
    private boolean dataLoaded = false;
    private ArrayList<CreditCardViewItemModel> cardList;
    // 列表键：4180 为非卡组织卡，4192 为卡组织卡
    private CardListProvider cardListProvider;
    private PaymentCacheBean paymentInfo;
    /**
     * Cleared when a tap hits an over-limit card; while false, loadData shows no checkmark on any
     * row.
     */
    private boolean choiceEnabled =true;

    public ListChoiceForBank() {
        super();
    }

    public ListChoiceForBank(ArrayList<CreditCardViewItemModel> cardList, CreditCardViewItemModel chosenItem, boolean creditCardMode, String extraKey, boolean restricted, PaymentCacheBean paymentInfo) {
        super();
        // A null chosenItem leaves nothing selected; otherwise selectedItem holds the result of
        // clone_2.
        this.selectedItem = chosenItem != null ? chosenItem.clone_2() : null;
        this.extraKey = extraKey;
        this.creditCardMode = creditCardMode;
        this.paymentInfo = paymentInfo;
        this.cardList = cardList;
        // One pass records whether any brand card and any non-brand card exist. Example: one VISA
        // brand card and one bank card set both flags, so mixedCardTypes is true. Only brand cards
        // set organizationOnly. Only bank cards, or an empty list, leave both flags false.
        boolean hasDomestic = false;
        boolean hasOrg = false;
        for (CreditCardViewItemModel card : cardList) {
            if (card.isCardOrganization) {
                hasOrg = true;
            } else {
                hasDomestic = true;
            }
        }
        if (hasDomestic && hasOrg) {
            mixedCardTypes = true;
        } else if (hasOrg && !hasDomestic) {
            organizationOnly = true;
        }
        this.restricted = restricted;
        cardListProvider = new CardListProvider();
    }

    /**
     * Called first in onCreateView, before the adapter and header are used. It maps restricted and
     * mixed to tabMode: restricted with mixed gives 2, restricted alone gives 0, mixed alone gives
     * 4, otherwise 1. createHeader shows the tab bar only for 2 and 4.
     */
    @Override
    protected void prepare() {
        titleText = creditCardMode ? "选择信用卡银行" : "选择储蓄卡银行";
        // Overrides the credit/debit title when only brand cards exist.
        if (organizationOnly) titleText = "选择信用卡标识";
        if (restricted) {
            if (mixedCardTypes) {
                tabMode = 2;
            } else {
                tabMode = 0;
            }
        } else {
            if (mixedCardTypes) {
                tabMode = 4;
            } else {
                tabMode = 1;
            }
        }
        adapter = new BankListAdapter();
        // Keeps the picker open after a tap, so the base click listener updates selectedItem and
        // redraws instead of dismissing.
        closeOnSelect = false;
    }

    @Override
    protected void loadCards() {
        if (dataLoaded) return;
        // Mixed lists register the same full list under both keys, so each tab's key returns every
        // card.
        if (mixedCardTypes) {
            cardListProvider.putCardList(4180, cardList);
            cardListProvider.putCardList(4192, cardList);
        } else if (organizationOnly) {
            cardListProvider.putCardList(4192, cardList);
        } else {
            cardListProvider.putCardList(4180, cardList);
        }
        dataLoaded = true;
    }

    /**
     * Rebuilds items from the provider key that matches organizationOnly: 4180 for the domestic
     * view, 4192 for brand cards. It clears indexLetters and adds none here, so buildIndexBar
     * leaves the index column empty.
     */
    @Override
    protected void refreshItems() {
        if (restricted) cardList.remove("-1");
        indexLetters.clear();
        items.clear();
        if (!organizationOnly) {
            items.addAll(cardListProvider.getCardList(4180));
        } else {
            items.addAll(cardListProvider.getCardList(4192));
        }
    }

    @Override
    protected void notifyDataChanged() {
        adapter.setData(items);
        // Invalidating rather than just notifying makes the ListView drop its current rows and
        // rebind them all from the new items.
        adapter.notifyDataSetInvalidated();
    }

    /**
     * A switched-off card shows its switch text as a toast and is never passed to choiceListener.
     */
    @Override
    protected void onItemSelected(CreditCardViewItemModel item) {
        if (item != null && item.isCardSwitch) {
            ToastUtil.showToast(item.cardSwitchTxt);
            return;
        }
        final CreditCardViewItemModel model = item;
        // 如果卡限额存在，且小于用户要支付的金额，弹窗提示不可用
        if (item != null && model.maxPayLimitAmount != null) {
            // A zero limit means no limit. Example: a limit priceValue of 50000 against 80000
            // still to pay is non-zero and smaller, so the card is refused. A limit of 100000
            // passes, and so does a limit of 0.
            if (model.maxPayLimitAmount.priceValue != 0 && model.maxPayLimitAmount.priceValue < this.paymentInfo.giftCardViewPageModel.getStillNeedToPay().priceValue) {
                choiceEnabled = false;
                // Uses the text list entry for key 31000101-16 with {0} replaced by the currency
                // sign and the display amount, or a default resource string when that entry is
                // empty.
                String hint = StringUtil.emptyOrNull(this.paymentInfo.getStringFromTextList("31000101-16")) ?
                        PayResourcesUtilKt.getString(R.string.pay_card_limit_default_info) : paymentInfo.getStringFromTextList("31000101-16").replace("{0}", getString(R.string.pay_rmb) + model.maxPayLimitAmount.getPriceValueForDisplay());
                AlertUtils.showErrorInfo(ListChoiceForBank.this,
                        hint,
                        PayResourcesUtilKt.getString(R.string.pay_choose_bank), "DIALOG_BANK_LIST_CARD_AMOUNT_LIMITED", new CtripDialogHandleEvent() {
                    @Override
                    public void callBack() {

                    }
                });
                // Returning here skips choiceListener. The base click listener still stores the
                // tapped item as selectedItem, but no checkmark shows because choiceEnabled is
                // false.
                return;
            }
        }
        // A valid tap restores checkmarks before the listener is told.
        choiceEnabled = true;
        if (choiceListener != null) {
            choiceListener.onChoiceListener(item);
        }
    }

    @Override
    protected int toListPosition(int indexPosition) {
        if (indexPosition == 0) return 0;
        // Index position 0 always scrolls to the top. Other positions are resolved against the
        // 4180 list, whichever tab is showing.
        return cardListProvider.getPosition(4180, indexPosition);
    }

    class BankListAdapter extends ListChoiceAdapter<CreditCardViewItemModel> {

        class BankViewHolder extends ViewHolder {
            public ImageView bankIcon;
            public TextView tagTextView;
            public View bottomLine;
        }

        @Override
        public boolean isItemEnabled(int position) {

            // Only a null entry disables a row; switched-off and over-limit cards stay clickable
            // so onItemSelected can explain why they are refused.
            CreditCardViewItemModel item = data.get(position);

            return item != null;
        }

        @Override
        public void loadData(ViewHolder tag, int position, View rootView) {
            // Rows are recycled, so every optional view is hidden first, and each later branch
            // turns back on only what this item needs.
            if (tag instanceof BankViewHolder) {
                BankViewHolder holder = (BankViewHolder) tag;
                holder.bankIcon.setVisibility(View.GONE);
                holder.infoTextView.setVisibility(View.GONE);
                holder.choiceImageView.setVisibility(View.GONE);
                holder.tagTextView.setVisibility(View.GONE);
                holder.splitView.setVisibility(View.GONE);
                holder.tipTextView.setVisibility(View.GONE);

                rootView.setVisibility(View.VISIBLE);

                final CreditCardViewItemModel item = data.get(position);
                //判断psp限额是否可用
                boolean isPspMaxLimitAmount = false;
                // Same limit rule as onItemSelected: a non-zero limit below the amount still to
                // pay marks the row as over limit.
                if (item.maxPayLimitAmount.priceValue != 0 && item.maxPayLimitAmount.priceValue < paymentInfo.giftCardViewPageModel.getStillNeedToPay().priceValue) {
                    isPspMaxLimitAmount = true;
                }

                holder.infoTextView.setVisibility(View.VISIBLE);
                holder.infoTextView.setTextAppearance(rootView.getContext(), R.style.pay_text_20_333333);
                holder.infoTextView.setShadowLayer(0, 0.5f, 0.5f, Color.parseColor("#ff000000"));
                rootView.setBackgroundResource(R.drawable.common_list_light_gray_bg_state);
                // The split line separates rows, so the first row has none.
                if (position == 0) {
                    holder.splitView.setVisibility(View.GONE);
                } else {
                    holder.splitView.setVisibility(View.VISIBLE);
                }

                // Restricted lists and over-limit rows always show the split line, except on the
                // first row while the tab bar is visible, where the tabs already separate it.
                if (restricted || isPspMaxLimitAmount) {
                    holder.splitView.setVisibility(View.VISIBLE);
                    if (tabGroupButton.getVisibility() == View.VISIBLE && position == 0)// tab
                    {
                        holder.splitView.setVisibility(View.GONE);
                    }
                }

                // 卡品牌
                if (item.isCardOrganization) {
                    // 银联特殊处理
                    if ("UNIONPAY".equals(item.getBankCode())) {
                        holder.bankIcon.setImageResource(R.drawable.pay_ico_bank_union);
                    } else {
                        setBankIcon(holder.bankIcon, item.getBankCode());
                    }
                    holder.bankIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.bankIcon.setVisibility(View.GONE);

                }


                // 优惠文案
                if (!StringUtil.emptyOrNull(item.activityDesc)) {
                    holder.tagTextView.setVisibility(View.VISIBLE);
                    holder.tagTextView.setText(item.activityDesc);
                } else {
                    holder.tagTextView.setVisibility(View.GONE);
                }
                // 卡标题文案
                String cardTitle = item.cardTypeName;
                holder.infoTextView.setText(cardTitle);
                // 选中和没选中
                if (choiceEnabled && selectedItem != null && item != null) {
                    // 通过BankCode是否相等来判断是否为同一张卡。
                    if (item.getBankCode() != null && item.getBankCode().equals(selectedItem.getBankCode())) {
                        holder.choiceImageView.setVisibility(View.VISIBLE);
                        holder.infoTextView.setTextAppearance(rootView.getContext(), R.style.text_15_87CEFF);
                    } else {
                        holder.choiceImageView.setVisibility(View.GONE);
                    }
                } else {
                    holder.choiceImageView.setVisibility(View.GONE);
                }

                //超出限额时显示提示文案
                if (isPspMaxLimitAmount) {
                    holder.tipTextView.setVisibility(View.VISIBLE);
                    holder.tipTextView.setText(R.string.pay_meet_card_amount_limit);
                    // The over-limit tip replaces the promotion tag, and the title is drawn in the
                    // greyed style.
                    holder.infoTextView.setTextAppearance(rootView.getContext(), R.style.city_select_city_text_3);
                    holder.tagTextView.setVisibility(View.GONE);
                } else {
                    holder.tipTextView.setVisibility(View.GONE);
                    // Only unchecked rows get the plain text style, so the highlighted style set
                    // above stays on a checked row.
                    if (!isChoiceVisible(holder.choiceImageView)) {
                        holder.infoTextView.setTextAppearance(rootView.getContext(), R.style.city_select_city_text_2);
                    }
                }
                // 最后一项显示底部分割线
                if (position == data.size() - 1) {
                    holder.bottomLine.setVisibility(View.VISIBLE);
                } else {
                    holder.bottomLine.setVisibility(View.GONE);
                }

                // Runs last so a switched-off card overrides the states set above. It drops the
                // checkmark and tag, dims the icon to 40% opacity, and shows the switch text, or
                // the maintenance string when that text is empty.
                if(item.isCardSwitch) {
                    holder.choiceImageView.setVisibility(View.GONE);
                    holder.bankIcon.setAlpha(0.4f);
                    holder.tagTextView.setVisibility(View.GONE);
                    holder.tipTextView.setVisibility(View.VISIBLE);
                    if(TextUtils.isEmpty(item.cardSwitchTxt)) {
                        holder.tipTextView.setText(R.string.pay_bank_is_maintaining);
                    } else {
                        holder.tipTextView.setText(item.cardSwitchTxt);
                    }
                    holder.infoTextView.setTextAppearance(rootView.getContext(), R.style.city_select_city_text_3);
                }
            }
        }

        // 判断选中框是否已经可见，用来决定是否改变文字样式
        private boolean isChoiceVisible(View view){
            if (view == null){
                return false;
            }

            return view.getVisibility() == View.VISIBLE;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Views are inflated from the application context. The holder is kept in the row's tag
            // so a recycled row skips the findViewById calls.
            final LayoutInflater inflater = LayoutInflater.from(CtripPayInit.INSTANCE.getApplication());
            BankViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.pay_layout_credit_card_select_item, null);
                holder = new BankViewHolder();
                holder.bankIcon = convertView.findViewById(R.id.ivIcon);
                holder.infoTextView = convertView.findViewById(R.id.tvCardName);
                holder.choiceImageView = convertView.findViewById(R.id.ivCheck);
                holder.tagTextView = convertView.findViewById(R.id.tagText);
                holder.splitView = convertView.findViewById(R.id.vLine);
                holder.tipTextView = convertView.findViewById(R.id.bank_card_select_tip);
                holder.bottomLine = convertView.findViewById(R.id.vLine_bottom);
                convertView.setTag(holder);
            } else {
                holder = (BankViewHolder) convertView.getTag();
            }
            loadData(holder, position, convertView);
            return convertView;
        }


        private void setBankIcon(ImageView view, String bankCode) {
            if (view == null) {
                return;
            }
            if ("MC".equals(bankCode)) {
                view.setImageResource(R.drawable.pay_ico_bank_master);
            } else if ("VISA".equals(bankCode)) {
                view.setImageResource(R.drawable.pay_ico_bank_visa);
            } else if ("AMEX".equals(bankCode)) {
                view.setImageResource(R.drawable.pay_ico_bank_ae);
            } else if ("DINERS".equals(bankCode)) {
                view.setImageResource(R.drawable.pay_ico_bank_dc);
            } else if ("JCB".equals(bankCode)) {
                view.setImageResource(R.drawable.pay_ico_bank_jcb);
            }
        }

    }

    /**
     * Replaces the contents of topLayout with the tab/hint header. A restricted list shows its
     * hint, chosen by whether the payment is a guarantee, and hides the index column.
     */
    @Override
    protected void createHeader() {
        final LayoutInflater inflater = LayoutInflater.from(CtripPayInit.INSTANCE.getApplication());
        View header = inflater.inflate(R.layout.pay_layout_credit_card_select_tab, null);
        tabGroupButton = header.findViewById(R.id.pay_credit_card_tab_group_button);
        restrictHintView = header.findViewById(R.id.pay_credit_card_is_restrict_layout);
        if (restricted) {
            if (paymentInfo.isGurantee) {
                restrictHintView.setText(PayResourcesUtilKt.getString(R.string.pay_bank_card_limited_hint_guarantee));
            } else {
                restrictHintView.setText(PayResourcesUtilKt.getString(R.string.pay_bank_card_limited_hint));
            }

            restrictHintView.setVisibility(View.VISIBLE);
            indexLayout.setVisibility(View.GONE);
        }
        if (tabMode == 1) {
            tabGroupButton.setVisibility(View.GONE);
        } else if (tabMode == 2) {
            tabGroupButton.setVisibility(View.VISIBLE);
        } else if (tabMode == 4) {
            tabGroupButton.setVisibility(View.VISIBLE);
        } else {
            tabGroupButton.setVisibility(View.GONE);
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) topLayout.getLayoutParams();
        // Lets the top area shrink to the header instead of keeping a fixed height.
        params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        List<String> modes = new ArrayList<String>();
        modes.add("境内信用卡");
        modes.add("境外信用卡");
        tabGroupButton.setTabItemArrayText(modes);
        tabGroupButton.setOnTabItemSelectedListener(tabListener);
        topLayout.removeAllViews();
        topLayout.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Opens on the tab that matches domesticTab, which the listener below keeps in step with
        // organizationOnly.
        tabGroupButton.setDefaultTab(domesticTab ? 0 : 1);
    }

    // 信用卡支付列表选择执行逻辑
    private CtripTabGroupButton.OnTabItemSelectedListener tabListener = new CtripTabGroupButton.OnTabItemSelectedListener() {

        @Override
        public void onTabItemClicked(int fromButtonIndex) {
            // Tab 0 (domestic) and tab 1 (overseas) switch organizationOnly so refreshItems reads
            // the other provider key. A click on the tab already active is ignored, and refreshAll
            // then scrolls back to the top.
            if (fromButtonIndex == 0) {
                if (!domesticTab) {
                    domesticTab = true;
                    organizationOnly = false;
                    refreshAll();
                }
            } else if (fromButtonIndex == 1) {
                if (domesticTab) {
                    domesticTab = false;
                    organizationOnly = true;
                    refreshAll();
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
