/*
 * A text view that sets a font from the app assets whenever it is built. When inflated from XML
 * without a textSize, it also applies a size from a dimension resource. Each constructor calls the
 * superclass first and then init, so both the font and the size fallback apply to every creation
 * path.
 */
package com.jalnomex.library.customview

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatTextView
import com.jalnomex.library.R

class CustomTextView : AppCompatTextView {

    constructor(context: Context) : super(context) {
        init(null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        init(attrs)
    }


    private fun init(attrs: AttributeSet?) {
        typeface = Typeface.createFromAsset(context.assets, "fonts/IRAN Sans.ttf")

        if (attrs != null) {
            val textSizeAttr = intArrayOf(android.R.attr.textSize)
            val typedArray = context.obtainStyledAttributes(attrs, textSizeAttr)
            // The -1 default is returned only when textSize is missing from the XML. Any real size
            // is zero or more, so -1 can safely mark "not set".
            val textSizeAttributeValue = typedArray.getDimensionPixelSize(0, -1)
            typedArray.recycle()

            // Apply the default size only when no textSize was given in XML
            if (textSizeAttributeValue == -1) {
                setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    resources.getDimension(R.dimen.normal_text_size)
                )
            }
        }
    }

    /**
     * This replaces the whole typeface, so the regular font set in init is lost. The asset is
     * loaded again on every call.
     */
    fun makeBold() {
        typeface = Typeface.createFromAsset(context.assets, "fonts/IRANSans_Bold.ttf")
    }
}
