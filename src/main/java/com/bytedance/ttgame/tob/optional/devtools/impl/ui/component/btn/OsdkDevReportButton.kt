/*
 * The devtools' report button: a labelled text button that hands each tap to its listener.
 */
package com.bytedance.ttgame.tob.optional.devtools.impl.ui.component.btn

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

class OsdkDevReportButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    TextView(context, attrs) {

    init {
        text = "上报"
    }

    fun setReportListener(listener: ReportListener) {
        setOnClickListener { listener.onReport() }
    }

    interface ReportListener {
        fun onReport()
    }
}
