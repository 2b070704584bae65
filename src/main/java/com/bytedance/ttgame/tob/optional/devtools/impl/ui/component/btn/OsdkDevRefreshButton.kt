/*
 * The devtools' refresh button: a labelled text button that hands each tap to its listener.
 */
package com.bytedance.ttgame.tob.optional.devtools.impl.ui.component.btn

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

class OsdkDevRefreshButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    TextView(context, attrs) {

    init {
        text = "刷新"
    }

    fun setRefreshListener(listener: RefreshListener) {
        setOnClickListener { listener.onRefresh() }
    }

    interface RefreshListener {
        fun onRefresh()
    }
}
