/*
 * Reports milliseconds elapsed since updateApplicationLaunchTime was last called;
 * applicationDuration returns -1 until that first call.
 */
package ctrip.android.sephone.apiutils.jazz

class DurationUtils {
    companion object {

        val applicationDuration: Long
            get() = if (0L < sApplicationLaunchTime) System.currentTimeMillis() - sApplicationLaunchTime else -1

        private var sApplicationLaunchTime: Long = -1


        fun updateApplicationLaunchTime() {
            sApplicationLaunchTime = System.currentTimeMillis()
        }

    }
}
