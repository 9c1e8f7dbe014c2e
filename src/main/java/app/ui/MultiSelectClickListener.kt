package app.ui

import android.app.AlertDialog
import android.view.View
import android.widget.EditText
import androidx.fragment.app.Fragment
import com.lantaren.app877.R
import com.lantaren.app877.network.models.checkoutFields.MultipleOptionData

/**
 * A multi-select checkout field: a tap opens the [options] to tick; confirming writes the chosen
 * names, joined by ", ", into [editText] and hands them to [onDataInput].
 */
class MultiSelectClickListener(
    private val editText: EditText,
    private val options: ArrayList<MultipleOptionData>,
    private val fragment: Fragment,
    private val onDataInput: (String) -> Unit
) : View.OnClickListener {
    override fun onClick(v: View?) {
        AlertDialog.Builder(fragment.requireContext())
            .setTitle(editText.hint)
            .setMultiChoiceItems(options.map { it.name }.toTypedArray(), options.map { it.isSelected }.toBooleanArray()) { _, which, checked ->
                options[which].isSelected = checked
            }
            .setPositiveButton(R.string.continue_) { dialog, _ ->
                val text = options.filter { it.isSelected }.joinToString(", ", transform = OptionNameMapper())
                editText.setText(text)
                onDataInput(text)
                dialog.dismiss()
            }
            .show()
    }
}
