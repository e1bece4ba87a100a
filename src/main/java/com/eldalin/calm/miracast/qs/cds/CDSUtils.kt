/*
 * Returns the call number unchanged, or "00000" when it is null.
 */
package com.eldalin.calm.miracast.qs.cds

object CDSUtils {

    fun formatCallNum(callNum: String?): String {
        return callNum ?: "00000"
    }
}
