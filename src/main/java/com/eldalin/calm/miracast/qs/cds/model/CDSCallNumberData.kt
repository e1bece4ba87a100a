/*
 * Wraps a single call-number record as a CDSData payload.
 */
package com.eldalin.calm.miracast.qs.cds.model

import com.eldalin.calm.miracast.qs.cds.CDSData

data class CDSCallNumberData(val data: CDSCallNumberModel) : CDSData
