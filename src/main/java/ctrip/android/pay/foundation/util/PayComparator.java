package ctrip.android.pay.foundation.util;

import java.util.Comparator;

import ctrip.android.pay.foundation.server.model.ShowSortEntityModel;

/**
 * Orders the pay type sort entries by ascending itemSort.
 */
public class PayComparator implements Comparator<ShowSortEntityModel> {

    @Override
    public int compare(ShowSortEntityModel left, ShowSortEntityModel right) {
        return Integer.compare(left.itemSort, right.itemSort);
    }
}
