/*
 * Stand-in for the kotterknife view binding library (not served): `val v: T by bindView(id)`
 * finds the view with that id under the receiver on first use, and finds it again once the
 * receiver's view hierarchy has been replaced (a fragment's view is recreated).
 */
package kotterknife

import android.app.Activity
import android.support.v4.app.Fragment
import android.view.View
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/** Binds a view under this view. */
fun <V : View> View.bindView(id: Int): ReadOnlyProperty<View, V> = ViewBinding<View, V>(id) { it }

/** Binds a view of this activity's window. */
fun <V : View> Activity.bindView(id: Int): ReadOnlyProperty<Activity, V> = ViewBinding<Activity, V>(id) { it.window.decorView }

/** Binds a view of this fragment's view; the fragment must have created its view. */
fun <V : View> Fragment.bindView(id: Int): ReadOnlyProperty<Fragment, V> = ViewBinding<Fragment, V>(id) { it.view }

private class ViewBinding<in T, out V : View>(
    private val id: Int,
    private val root: (T) -> View?
) : ReadOnlyProperty<T, V> {
    private var boundRoot: View? = null
    private var view: View? = null

    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: T, property: KProperty<*>): V {
        val current = root(thisRef)
            ?: throw IllegalStateException("View for '${property.name}' asked before the view exists")
        if (current !== boundRoot) {
            view = current.findViewById(id)
                ?: throw IllegalStateException("View ID $id for '${property.name}' not found")
            boundRoot = current
        }
        return view as V
    }
}
