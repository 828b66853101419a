/*
 * Stand-in for the kotterknife view binding library (not served): `val v: T by bindView(id)`
 * in a fragment finds the view with that id under the fragment's view on first use, and finds it
 * again once the fragment's view has been recreated.
 */
package kotterknife

import android.support.v4.app.Fragment
import android.view.View
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/** Binds a view of this fragment's view; the fragment must have created its view. */
fun <V : View> Fragment.bindView(id: Int): ReadOnlyProperty<Fragment, V> = ViewBinding(id)

private class ViewBinding<out V : View>(private val id: Int) : ReadOnlyProperty<Fragment, V> {
    private var boundRoot: View? = null
    private var view: View? = null

    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Fragment, property: KProperty<*>): V {
        val current = thisRef.view
            ?: throw IllegalStateException("View for '${property.name}' asked before the view exists")
        if (current !== boundRoot) {
            view = current.findViewById(id)
                ?: throw IllegalStateException("View ID $id for '${property.name}' not found")
            boundRoot = current
        }
        return view as V
    }
}
