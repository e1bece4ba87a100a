/*
 * Callback that a registered listener implements to receive each delivered call item.
 */
package com.eldalin.calm.miracast.kds.data

import com.eldalin.calm.miracast.kds.bean.KdsCallBean

interface Observer {
    fun updateData(kdsCallBean: KdsCallBean)
}
