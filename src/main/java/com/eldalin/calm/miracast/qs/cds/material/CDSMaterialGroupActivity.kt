/*
 * Sets up the material carousel screen by inflating its layout once the base activity's creation
 * has run.
 */
package com.eldalin.calm.miracast.qs.cds.material

import android.os.Bundle
import com.eldalin.calm.miracast.R
import com.eldalin.calm.miracast.qs.cds.CDSBaseActivity

/**
 * 素材轮播图
 */
class CDSMaterialGroupActivity : CDSBaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.cds_activity_cds_material_group)
    }
}
