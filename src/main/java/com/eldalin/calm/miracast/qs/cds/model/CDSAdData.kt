/*
 * Wraps a mutable list of ad entries as one CDSData payload.
 */
package com.eldalin.calm.miracast.qs.cds.model

import com.eldalin.calm.miracast.qs.cds.CDSData

import java.util.ArrayList

data class CDSAdData(val data: ArrayList<CDSAdModel>) : CDSData
