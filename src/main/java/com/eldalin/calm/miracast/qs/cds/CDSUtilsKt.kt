/*
 * withBold fakes bold through the paint and returns the same view for chaining. format prints null
 * as 0 and 3.456 as 3.46.
 */
@file:JvmName("CDSUtilsKt")

package com.eldalin.calm.miracast.qs.cds

import android.widget.TextView
import java.math.BigDecimal
import java.text.DecimalFormat

fun TextView.withBold(): TextView {
    paint.isFakeBoldText = true
    return this
}

fun BigDecimal?.format(): String {
    return DecimalFormat("0.##").format(this ?: BigDecimal.ZERO)
}
