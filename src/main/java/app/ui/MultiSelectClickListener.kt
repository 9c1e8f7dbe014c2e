package app.ui

import android.app.AlertDialog
import android.view.View
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.SimpleListAdapter
import com.lantaren.app877.R
import com.lantaren.app877.network.models.checkoutFields.MultipleOptionData

/**
 * A multi-select checkout field: a tap opens the [options] as check boxes (MultipleOptionBinder,
 * CheckBoxListener); confirming (MultiSelectConfirmListener) writes the chosen names, joined by
 * ", ", into [editText] and hands them to [onDataInput].
 */
class MultiSelectClickListener(
    private val editText: EditText,
    private val options: ArrayList<MultipleOptionData>,
    private val fragment: Fragment,
    private val onDataInput: (String) -> Unit
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val context = fragment.requireContext()
        val list = RecyclerView(context).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = SimpleListAdapter(R.layout.item_multiple_option, options, MultipleOptionBinder(options))
        }
        val dialog = AlertDialog.Builder(context)
            .setTitle(editText.hint)
            .setView(list)
            .setPositiveButton(R.string.continue_, null)
            .show()
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(MultiSelectConfirmListener(options, { text: String ->
            editText.setText(text)
            onDataInput(text)
        }, dialog))
    }
}
