/*
 * The devtools' sort button: each tap flips the order between newest first and oldest first and
 * hands the new order to its listener; the lists keep their order: newest first (DESC) or oldest
 * first (ASC).
 */
package com.bytedance.ttgame.tob.optional.devtools.impl.ui.component.btn

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

class OsdkDevSortButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    TextView(context, attrs) {

    var sortOrder = SortOrder.DESC
        set(value) {
            field = value
            text = if (value == SortOrder.DESC) "最新在前" else "最早在前"
        }

    init {
        sortOrder = SortOrder.DESC
    }

    fun setSortListener(listener: SortListener) {
        setOnClickListener {
            sortOrder = if (sortOrder == SortOrder.DESC) SortOrder.ASC else SortOrder.DESC
            listener.onSort(sortOrder)
        }
    }

    enum class SortOrder {
        ASC, DESC
    }

    interface SortListener {
        fun onSort(sortOrder: SortOrder)
    }
}
