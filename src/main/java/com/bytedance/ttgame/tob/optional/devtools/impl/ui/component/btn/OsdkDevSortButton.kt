/*
 * The devtools' sort button; the lists keep its order: newest first (DESC) or oldest first (ASC).
 */
package com.bytedance.ttgame.tob.optional.devtools.impl.ui.component.btn

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

class OsdkDevSortButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    TextView(context, attrs) {

    enum class SortOrder {
        ASC, DESC
    }
}
