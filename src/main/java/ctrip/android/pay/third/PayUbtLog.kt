package ctrip.android.pay.third

object PayUbtLog {
    /**
     * Stays null until assigned, so readers must handle null.
     */
    var ubtLog: IUBTLog? = null
}
