/*
 * Binds one row of the option list. It shows the option's name and checks the radio button only
 * when the option equals the selected value held in the pair's second element. A tap hands the
 * row's name view to the option sheet.
 */
package app.ui

import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import com.lantaren.app877.R

class OptionRowRenderer(
        private val optionsAndSelected: Pair<List<String>, String?>,
        private val optionSheet: VariationSelectionFragment
    ) : Function4<Int, String, List<String>, View, Unit>{
        override fun invoke(position: Int, option: String, options: List<String>, view: View) {


                val variationName = view.findViewById<TextView>(R.id.tv_option_name)
                val radioButton = view.findViewById<RadioButton>(R.id.radio_button)
                variationName.text = option
                // A null selection equals no option, so every row starts unchecked.
                radioButton.isChecked = option == optionsAndSelected.second

                radioButton.setOnClickListener {
                    optionSheet.selectOption(variationName)
                }

        }

    }
