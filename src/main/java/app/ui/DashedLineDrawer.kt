package app.ui

import android.graphics.DashPathEffect
import d5.g0_2
import i1.f_2
import j1.i_2
import j1.v_2
import l1.e_2

object DashedLineDrawer : Function1<e_2, Unit> {
    // Draws a dashed horizontal line across the full width at the top edge
    override fun invoke(drawScope: e_2) {
        // DashPathEffect intervals give 10 px dashes separated by 10 px gaps, starting at phase 0.
        e_2.w0(drawScope, v_2.b, g0_2.b(0.0f, 0.0f), g0_2.b(f_2.e(drawScope.b()), 0.0f), 0.0f, 0, i_2(DashPathEffect(floatArrayOf(10.0f, 10.0f), 0.0f)), 472)
    }
}
