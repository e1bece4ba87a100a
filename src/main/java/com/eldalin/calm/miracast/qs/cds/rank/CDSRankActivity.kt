/*
 * Activity that shows the ranking layout; onCreate runs the base class setup first, then sets the
 * content view.
 */
package com.eldalin.calm.miracast.qs.cds.rank

import android.os.Bundle

import com.eldalin.calm.miracast.R
import com.eldalin.calm.miracast.qs.cds.CDSBaseActivity

class CDSRankActivity : CDSBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.cds_activity_cds_rank)
    }
}
