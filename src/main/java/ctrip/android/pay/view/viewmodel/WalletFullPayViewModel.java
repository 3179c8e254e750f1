/*
 * A plain holder with no logic of its own: a caller fills it through the setters and the page that
 * opens reads the same values back through the getters. Until they are set, the three amounts are
 * 0 and the ticket list is null, so readers must allow for a null list.
 */
package ctrip.android.pay.view.viewmodel;

import java.util.ArrayList;

import ctrip.android.pay.business.travelticket.TravelTicketPaymentModel;

/**
 * Amounts worked out when the wallet can pay the whole order, handed to the gift card page so it
 * opens with them (all amounts in fen).
 */
public class WalletFullPayViewModel {

    /**
     * The setter keeps the caller's list object itself, so later changes the caller makes to that
     * list show through the getter.
     */
    private ArrayList<TravelTicketPaymentModel> travelTicketList;
    private long travelMoneyOfUsedWithoutServiceFee;
    private long walletMoneyOfUsedWithoutServiceFee;
    /**
     * Set by the caller; nothing here checks it against the two used amounts.
     */
    private long stillNeedToPayValue;

    public ArrayList<TravelTicketPaymentModel> getTravelTicketList() {
        return travelTicketList;
    }

    public void setTravelTicketList(ArrayList<TravelTicketPaymentModel> travelTicketList) {
        this.travelTicketList = travelTicketList;
    }

    public long getTravelMoneyOfUsedWithoutServiceFee() {
        return travelMoneyOfUsedWithoutServiceFee;
    }

    public void setTravelMoneyOfUsedWithoutServiceFee(long travelMoneyOfUsedWithoutServiceFee) {
        this.travelMoneyOfUsedWithoutServiceFee = travelMoneyOfUsedWithoutServiceFee;
    }

    public long getWalletMoneyOfUsedWithoutServiceFee() {
        return walletMoneyOfUsedWithoutServiceFee;
    }

    public void setWalletMoneyOfUsedWithoutServiceFee(long walletMoneyOfUsedWithoutServiceFee) {
        this.walletMoneyOfUsedWithoutServiceFee = walletMoneyOfUsedWithoutServiceFee;
    }

    public long getStillNeedToPayValue() {
        return stillNeedToPayValue;
    }

    public void setStillNeedToPayValue(long stillNeedToPayValue) {
        this.stillNeedToPayValue = stillNeedToPayValue;
    }
}
