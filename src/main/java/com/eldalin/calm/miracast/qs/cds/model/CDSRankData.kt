/*
 * Wraps one non-null CDSRankModel so it can be passed anywhere a CDSData is expected.
 */
package com.eldalin.calm.miracast.qs.cds.model

import com.eldalin.calm.miracast.qs.cds.CDSData

data class CDSRankData(
    val data: CDSRankModel
) : CDSData
