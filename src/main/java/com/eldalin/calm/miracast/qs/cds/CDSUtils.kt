/*
 * Returns the call number unchanged, or "00000" when it is null.
 * withBold fakes bold through the paint and returns the same view for chaining. format prints null
 * as 0 and 3.456 as 3.46.
 */
package com.eldalin.calm.miracast.qs.cds

import android.widget.TextView
import java.math.BigDecimal
import java.text.DecimalFormat

object CDSUtils {

    fun formatCallNum(callNum: String?): String {
        return callNum ?: "00000"
    }
}

fun TextView.withBold(): TextView {
    paint.isFakeBoldText = true
    return this
}

fun BigDecimal?.format(): String {
    return DecimalFormat("0.##").format(this ?: BigDecimal.ZERO)
}
