/*
 * Stand-in for the support library's RecyclerView (the library ships only as an AAR): it lays out
 * one row per adapter item, top to bottom, and builds the rows again on notifyDataSetChanged.
 */
package jaldalix.android.support.v7.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import java.util.concurrent.CopyOnWriteArrayList

open class LinearLayoutManager(val context: Context) {
    var orientation: Int = VERTICAL

    companion object {
        const val VERTICAL = LinearLayout.VERTICAL
    }
}

class RecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    var layoutManager: LinearLayoutManager? = null
        set(value) {
            field = value
            orientation = value?.orientation ?: VERTICAL
        }

    var adapter: Adapter<*>? = null
        set(value) {
            field?.views?.remove(this)
            field = value
            value?.views?.add(this)
            layoutRows()
        }

    fun setItemViewCacheSize(size: Int) {
    }

    private fun layoutRows() {
        removeAllViews()
        val rows = adapter ?: return
        for (position in 0 until rows.getItemCount()) {
            addView(rows.createAndBind(this, position))
        }
    }

    abstract class ViewHolder(val itemView: View)

    abstract class Adapter<VH : ViewHolder> {
        internal val views = CopyOnWriteArrayList<RecyclerView>()

        abstract fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): VH

        abstract fun onBindViewHolder(holder: VH, position: Int)

        abstract fun getItemCount(): Int

        fun notifyDataSetChanged() {
            views.forEach { it.layoutRows() }
        }

        internal fun createAndBind(parent: ViewGroup, position: Int): View {
            val holder = onCreateViewHolder(parent, 0)
            onBindViewHolder(holder, position)
            return holder.itemView
        }
    }

    companion object {
        const val VERTICAL = LinearLayout.VERTICAL
    }
}
