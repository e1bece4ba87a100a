/*
 * Opens the display activity that matches each payload CDSServer delivers while the listener is
 * registered. onResume and onPause are meant to be called in pairs. The listener is one stored
 * lambda, so unregistering removes exactly the instance that was added.
 */
package com.eldalin.calm.miracast.qs.cds

import android.content.Intent
import android.content.Intent.FLAG_ACTIVITY_NEW_TASK
import com.eldalin.calm.miracast.MainApplication
import com.eldalin.calm.miracast.qs.cds.callnumber.CDSQueueActivity
import com.eldalin.calm.miracast.qs.cds.material.CDSMaterialGroupActivity
import com.eldalin.calm.miracast.qs.cds.model.CDSMaterialGroupData
import com.eldalin.calm.miracast.qs.cds.model.CDSOrderData
import com.eldalin.calm.miracast.qs.cds.model.CDSRankData
import com.eldalin.calm.miracast.qs.cds.rank.CDSRankActivity
import com.eldalin.calm.miracast.qs.cds.server.CDSServer
import kotlin.jvm.JvmStatic

object CDSNavigator {
    private fun getContext() =
            MainApplication.getInstance()

    /**
     * Activities are started from the application context, which has no task, so
     * FLAG_ACTIVITY_NEW_TASK is required. Payload types not matched here are ignored.
     */
    private val cdsDataListener: (CDSData) -> Unit = { cdsData ->
        when (cdsData) {
            is CDSOrderData -> {
                getContext().startActivity(Intent(getContext(), CDSQueueActivity::class.java)
                        .putExtra("IS_DRINK_PANEL", cdsData.isDrinkPanel)
                        .apply { addFlags(FLAG_ACTIVITY_NEW_TASK) })
            }
            is CDSRankData -> {
                getContext().startActivity(Intent(getContext(), CDSRankActivity::class.java).apply { addFlags(FLAG_ACTIVITY_NEW_TASK) })
            }
            is CDSMaterialGroupData -> {
                getContext().startActivity(Intent(getContext(), CDSMaterialGroupActivity::class.java).apply { addFlags(FLAG_ACTIVITY_NEW_TASK) })
            }
        }
    }


    @JvmStatic
    fun onResume() {
        CDSServer.getInstance().registerListener(cdsDataListener)
    }

    @JvmStatic
    fun onPause() {
        CDSServer.getInstance().unregisterListener(cdsDataListener)
    }

}
