/*
 * Source-retained annotation grouping int constants for the card-list types received from hybrid
 * pages. Since it is not kept at runtime, it serves only as compile-time documentation.
 */
package ctrip.android.pay.business.h5;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * receive data from hybrid
 */
@Retention(RetentionPolicy.SOURCE)
public @interface WalletToListType {
    int defaultValue = 0;
    int allCardList = 1;
    int updateCardList = 2;
}
