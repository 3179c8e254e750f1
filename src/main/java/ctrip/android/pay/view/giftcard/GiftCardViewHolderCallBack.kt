/*
 * Lets a gift card view holder request the gift card fragment.
 */
package ctrip.android.pay.view.giftcard

import ctrip.android.pay.view.viewmodel.WalletFullPayViewModel

interface GiftCardViewHolderCallBack {
    fun goGiftCardFragment(walletFullPayViewModel: WalletFullPayViewModel? = null)
}
