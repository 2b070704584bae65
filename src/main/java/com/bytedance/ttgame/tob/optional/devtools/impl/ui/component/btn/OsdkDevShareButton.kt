/*
 * The devtools' share button: a labelled text button that hands each tap to its listener.
 */
package com.bytedance.ttgame.tob.optional.devtools.impl.ui.component.btn

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

class OsdkDevShareButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    TextView(context, attrs) {

    init {
        text = "分享"
    }

    fun setShareListener(listener: ShareListener) {
        setOnClickListener { listener.onShare() }
    }

    interface ShareListener {
        fun onShare()
    }
}
