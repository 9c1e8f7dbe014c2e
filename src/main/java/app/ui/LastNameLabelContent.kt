/*
 * Composable content that, unless composition can be skipped, passes the fragment's lname_name
 * string to m5_2.b with font weight b0_2.q, family f_2.b and a color argument of 0L.
 */
package app.ui

import com.lantaren.app877.R
import a8.f_2
import k2.b0_2
import l0.m5_2
import r0.j_2

class LastNameLabelContent(private val fragment: BillingDetailsFragment) : Function2<j_2, Int, Unit> {
    override fun invoke(composer: j_2, changed: Int) {
        // Skip when nothing changed since the last composition
        if ((changed and 0xb) == 2 && composer.r()) {
            composer.w()
        } else {
            val string = this.fragment.getString(R.string.lname_name)
            val fontFamily = f_2.b
            val fontWeight = b0_2.q
            // Apart from the string resource, these arguments match the first-name label exactly,
            // so a style change there likely needs repeating here.
            m5_2.b(string, null, 0L, 0L, null, fontWeight, fontFamily, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 196608, 0, 130974)
        }
    }
}
