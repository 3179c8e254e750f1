package app.tracking

class ClickThrottle {
    companion object {
        private var lastCallTime: Long = 0

        /** Same as isTooSoon(): true when the call comes within 500 ms of the last accepted one. */
        @JvmStatic
        val isValid: Boolean
            get() = isTooSoon()

        // A call within 500 ms of the last accepted one counts as too soon and does not reset the timer
        @JvmStatic
        fun isTooSoon(): Boolean {
            val currentTimeMillis = System.currentTimeMillis()
            val elapsed = currentTimeMillis - lastCallTime
            // Elapsed 0 (same millisecond) or negative (clock set back) is accepted and resets the
            // timer.
            if (1 <= elapsed && elapsed < 501) {
                return true
            }
            lastCallTime = currentTimeMillis
            return false
        }
    }
}
