/*
 * One ad entry; all three fields have defaults, so any may be omitted.
 */
package com.eldalin.calm.miracast.qs.cds.model

import android.support.annotation.DrawableRes

data class CDSAdModel(val imageUrl: String? = null,
                      val isVideo: Boolean = false,
                      @DrawableRes val resId: Int? = null)
