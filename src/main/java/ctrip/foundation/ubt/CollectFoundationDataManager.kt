/*
 * Sends collected data maps to every registered consumer. Producers call accept directly or
 * through applyVTreeReBuild. Each consumer is called synchronously on the producer's thread, in
 * set order. The copy-on-write set lets consumers register while a delivery is running, and it
 * ignores a consumer that is added twice.
 */
package ctrip.foundation.ubt

import android.util.Log
import androidx.core.util.Consumer
import ctrip.android.basebusiness.env.Env
import ctrip.foundation.util.LogUtil
import java.lang.ref.WeakReference
import java.util.HashMap
import java.util.concurrent.CopyOnWriteArraySet

object CollectFoundationDataManager {
    // 收集数据保存消费集合
    private val consumers =
        CopyOnWriteArraySet<Consumer<Map<String, Any?>>>() // 使用线程安全集合

    /**
     * Shared template maps that hold only the "type" key; callers copy them before adding fields.
     */
    val COLLECT_BACK_MAP = mapOf("type" to "back")
    val COLLECT_REBUILD_TREE_MAP = mapOf("type" to "rebuildTree")
    val COLLECT_REFER_CONFIG = mapOf("type" to "referConfig")

    private fun debugLog(data: Map<String, Any?>) {
        // Output appears only in the test environment and looks like "key:value--" for each entry.
        if (Env.isTestEnv()) {
            val builder = StringBuilder("开始收集数据：")
            for (entry in data.entries) {
                builder.append(entry.key + ":" + entry.value + "--")
            }
            Log.e("UbtCollect", builder.toString())
        }
    }

    /**
     * Foundation收集数据接收接口
     * @param data 收集的map数据
     */
    fun accept(data: Map<String, Any?>) {
        // With no consumers registered, the method returns before any work is done.
        if (consumers.isEmpty()) return

        try {
            // 快速消费：不检查弱引用，直接通知
            for (actionConsumer in consumers) {
                actionConsumer.accept(data)
            }
        } catch (e: Exception) {
            LogUtil.e("CollectFoundationDataManager", "accept error", e)
        }
    }

    /**
     * 页面视图树重建
     * @param node 重建的节点
     */
    fun applyVTreeReBuild(node: Any) {
        // Copies the template so that "node" is added only to this call's map.
        val map = HashMap<String, Any?>(COLLECT_REBUILD_TREE_MAP)
        // Consumers that keep the map do not keep the node alive.
        map["node"] = WeakReference(node)
        accept(map)
    }

    /**
     * 注册collectCallback
     * @param consumer CollectCallback回调
     */
    fun registerConsumer(consumer: Consumer<Map<String, Any?>>) {
        consumers.add(consumer)
    }
}
