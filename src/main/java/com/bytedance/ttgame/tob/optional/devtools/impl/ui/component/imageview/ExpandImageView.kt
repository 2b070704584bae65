/*
 * The expand arrow of a list row: it points down and shows the target view while expanded, and
 * points right and hides it while collapsed; animateExpanded turns the arrow instead of jumping.
 */
package com.bytedance.ttgame.tob.optional.devtools.impl.ui.component.imageview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView

class ExpandImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ImageView(context, attrs) {

    fun setExpanded(expanded: Boolean, target: View) {
        rotation = if (expanded) 90f else 0f
        target.visibility = if (expanded) View.VISIBLE else View.GONE
    }

    fun animateExpanded(expanded: Boolean, target: View) {
        animate().rotation(if (expanded) 90f else 0f).setDuration(200).start()
        target.visibility = if (expanded) View.VISIBLE else View.GONE
    }
}
