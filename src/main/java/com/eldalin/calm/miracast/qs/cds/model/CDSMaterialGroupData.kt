/*
 * Wraps one CDSMaterialGroupModel as a CDSData payload.
 */
package com.eldalin.calm.miracast.qs.cds.model

import com.eldalin.calm.miracast.qs.cds.CDSData

data class CDSMaterialGroupData(val data: CDSMaterialGroupModel): CDSData
