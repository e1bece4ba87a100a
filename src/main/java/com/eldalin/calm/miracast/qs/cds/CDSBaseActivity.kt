/*
 * Base class for display activities that keep the screen on while shown. They clear CDSServer's
 * held data every time they pause.
 */
package com.eldalin.calm.miracast.qs.cds

import android.os.Bundle
import android.view.WindowManager
import com.eldalin.calm.miracast.base.BaseActivity
import com.eldalin.calm.miracast.qs.cds.server.CDSServer

abstract class CDSBaseActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onPause() {
        CDSServer.getInstance().clearData()
        super.onPause()
    }

}
