/*
 * Process-wide map from task name to a weakly held IPayThirdTask, which PayThirdFactory uses to
 * reuse task instances.
 */
package ctrip.android.pay.third

import java.lang.ref.WeakReference

object PayThirdCache {
    private var taskMap: MutableMap<String, WeakReference<IPayThirdTask>> = mutableMapOf() // 缓存

    fun put(key: String?, value: IPayThirdTask?) {
        if (key != null && value != null) {
            taskMap[key] = WeakReference(value)
        }
    }

    fun get(key: String?): IPayThirdTask? {
        if (key == null) {
            return null
        }
        // Returns null once the task has been garbage-collected, so the factory builds a new one.
        return if (taskMap.containsKey(key)) taskMap[key]?.get() else null
    }

    fun removeAll() {
        taskMap.clear()
    }
}
