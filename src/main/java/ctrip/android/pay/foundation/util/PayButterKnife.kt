package ctrip.android.pay.foundation.util

import android.app.Activity
import android.app.Dialog
import android.view.View
import androidx.fragment.app.Fragment
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * View binding by property delegate for the pay views: `val title: TextView by PayButterKnife.bindView(this, R.id.title)`
 * looks the view up by id on first read and keeps it.
 */
object PayButterKnife {

    /** Binds a child of [view], looked up with findViewById on first read. */
    fun <V : View> bindView(view: View, id: Int): ReadOnlyProperty<Any?, V> {
        return LazyView(id) { _, viewId -> view.findViewById(viewId) }
    }

    /** Binds a view of the Fragment, Activity, Dialog or View that holds the property. */
    fun <V : View> bindView(id: Int): ReadOnlyProperty<Any?, V> {
        return LazyView(id) { holder, viewId ->
            when (holder) {
                is Fragment -> holder.view?.findViewById(viewId)
                is Activity -> holder.findViewById(viewId)
                is Dialog -> holder.findViewById(viewId)
                is View -> holder.findViewById(viewId)
                else -> null
            }
        }
    }

    private class LazyView<V : View>(
        private val id: Int,
        private val finder: (Any?, Int) -> View?
    ) : ReadOnlyProperty<Any?, V> {

        private var value: V? = null

        @Suppress("UNCHECKED_CAST")
        override fun getValue(thisRef: Any?, property: KProperty<*>): V {
            value?.let { return it }
            val found = finder(thisRef, id) as V?
                ?: throw IllegalStateException("View ID $id for '${property.name}' not found.")
            value = found
            return found
        }
    }
}
