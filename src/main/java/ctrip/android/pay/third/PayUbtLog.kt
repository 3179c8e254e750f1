package ctrip.android.pay.third

object PayUbtLog {
    /**
     * Stays null until assigned, so readers must handle null.
     */
    private var ubtLog: IUBTLog? = null

    // Callers use the method form (getUbtLog()/setUbtLog()) from both Kotlin and Java.
    fun getUbtLog(): IUBTLog? = ubtLog

    fun setUbtLog(log: IUBTLog?) {
        ubtLog = log
    }
}
