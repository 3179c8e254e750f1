/*
 * Resolves a task-name string to an IPayThirdTask: it reuses a PayThirdCache entry when there is
 * one, and otherwise instantiates ctrip.android.pay.thirdtask.<name> by reflection.
 */
package ctrip.android.pay.third

object PayThirdFactory{
    fun createPayThirdTask(payType: String?): IPayThirdTask?{
        if (payType == null) {
            return null
        }

        var payTask = PayThirdCache.get(payType)
        if (payTask == null) {
            try {
                // Load failures are logged, and a missing class or a type that is not an
                // IPayThirdTask gives null.
                payTask = Class.forName("ctrip.android.pay.thirdtask.${payType}").newInstance() as? IPayThirdTask
            } catch (e: Exception) {
                PayDevLogUtil.logExceptionWithDevTrace(e, "o_pay_UnionPayTask_initialization_failed ")
            }

            // Only successful lookups are cached, so a missing class is tried again on every call.
            if (payTask != null) {
                PayThirdCache.put(payType, payTask)
            }
        }

        return payTask
    }

    fun destroy(){
        PayThirdCache.removeAll()
    }
}
