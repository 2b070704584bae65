/*
 * The devtools' copy button: a labelled text button that hands each tap to its listener.
 */
package com.bytedance.ttgame.tob.optional.devtools.impl.ui.component.btn

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

class OsdkDevCopyButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    TextView(context, attrs) {

    init {
        text = "复制"
    }

    fun setCopyListener(listener: CopyListener) {
        setOnClickListener { listener.onCopy() }
    }

    interface CopyListener {
        fun onCopy()
    }
}
