package ctrip.android.pay.view.utils;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ctrip.android.pay.foundation.viewmodel.CreditCardViewItemModel;

/**
 * Holds the bank / card-brand lists of the bank picker (ListChoiceForBank) under a list key
 * (4180 for domestic banks, 4192 for card organizations) and maps an entry of the letter index to
 * a list position: the index entries are the distinct initials of the card names, in list order.
 */
public class CardListProvider {

    private final Map<Integer, List<CreditCardViewItemModel>> cardLists = new HashMap<>();

    public void putCardList(int key, List<CreditCardViewItemModel> cards) {
        cardLists.put(key, cards == null ? new ArrayList<CreditCardViewItemModel>() : new ArrayList<>(cards));
    }

    /** The list stored under the key; an empty list when none is. */
    public List<CreditCardViewItemModel> getCardList(int key) {
        List<CreditCardViewItemModel> cards = cardLists.get(key);
        return cards == null ? new ArrayList<CreditCardViewItemModel>() : cards;
    }

    /**
     * Position of the first card whose name starts with the indexPosition-th distinct initial of
     * the list; 0 when the index is out of range.
     */
    public int getPosition(int key, int indexPosition) {
        List<CreditCardViewItemModel> cards = getCardList(key);
        List<Character> initials = new ArrayList<>();
        for (int i = 0; i < cards.size(); i++) {
            CreditCardViewItemModel card = cards.get(i);
            if (card == null || TextUtils.isEmpty(card.cardTypeName)) {
                continue;
            }
            char initial = Character.toUpperCase(card.cardTypeName.charAt(0));
            if (!initials.contains(initial)) {
                if (initials.size() == indexPosition) {
                    return i;
                }
                initials.add(initial);
            }
        }
        return 0;
    }
}
