/*
 * Holds string keys for an order summary: a top-level summary key, title, comment and value keys
 * for a main and a minor order detail, and title and content keys for order tips.
 */
package ctrip.android.pay.view.sdk.ordinarypay

object OrderSummary {
    const val ORDER_SUMMARY = "orderSummary"
    const val K_ORDER_DETAIL = "KOrderDetail"
    const val K_ORDER_DETAIL_MINOR = "KOrderDetailMinor"
    const val K_ORDER_DETAIL_MAIN_TITLE = "KOrderDetailMainTitle"
    const val K_ORDER_DETAIL_MINOR_TITLE = "KOrderDetailMinorTitle"
    const val K_ORDER_DETAIL_MAIN_COMMENT = "KOrderDetailMainComment"
    const val K_ORDER_DETAIL_MINOR_COMMENT = "KOrderDetailMinorComment"
    const val K_ORDER_DETAIL_MAIN_VALUE = "KOrderDetailMainValue"
    const val K_ORDER_DETAIL_MINOR_VALUE = "KOrderDetailMinorValue"
    const val K_ORDER_TIPS = "KOrderTips"
    const val K_ORDER_TIPS_TITLE = "KOrderTipsTitle"
    const val K_ORDER_TIPS_CONTENT = "KOrderTipsContent"
}
