// Stand-in for the kotterknife library (com.jakewharton:kotterknife, not served by a registry):
// only the View.bindView delegate the pay views call.
package kotterknife

import android.view.View
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * Delegate that finds the child view with the given id on first read and keeps it; throws
 * IllegalStateException when the view has no such child.
 */
fun <V : View> View.bindView(id: Int): ReadOnlyProperty<View, V> = LazyView(id)

private class LazyView<V : View>(private val id: Int) : ReadOnlyProperty<View, V> {
    private var value: V? = null

    override fun getValue(thisRef: View, property: KProperty<*>): V {
        value?.let { return it }
        @Suppress("UNCHECKED_CAST")
        val found = thisRef.findViewById<View>(id) as V?
            ?: throw IllegalStateException("View ID $id for '${property.name}' not found.")
        value = found
        return found
    }
}
