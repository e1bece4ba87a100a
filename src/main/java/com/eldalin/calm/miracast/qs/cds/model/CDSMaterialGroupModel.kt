/*
 * Value holder for a group of material entries plus a non-null loop time; each nested entry has
 * nullable id, name, type and url.
 */
package com.eldalin.calm.miracast.qs.cds.model

data class CDSMaterialGroupModel(
    val id: Long?,
    val name: String?,
    val materialList: List<CDSMaterial>?,
    val loopTime: Long
) {
    data class CDSMaterial(
        val id: Long?,
        val name: String?,
        val type: Int?,
        val url: String?
    )
}
