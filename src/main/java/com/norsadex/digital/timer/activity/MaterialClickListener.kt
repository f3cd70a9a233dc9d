/*
 * Records every ad-material click through bbase usage, tagged with the position given when the
 * listener was built.
 */
package com.norsadex.digital.timer.activity

import com.daltedex.business.bbase
import com.eldedor.android.mediation.api.OnMaterialClickListener

class MaterialClickListener(private val adPosition: Int) : OnMaterialClickListener {
    override fun onMaterialClick() {
        bbase.usage().recordADClick(adPosition)
    }
}
