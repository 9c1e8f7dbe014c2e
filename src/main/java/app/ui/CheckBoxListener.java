/*
 * Mirrors a checkbox's state into a list of options. On each check change it finds the first
 * MultipleOptionData whose name equals the checkbox's current label and sets that entry's selected
 * flag to the new state. MultiSelectConfirmListener later collects the selected entries from a
 * list of this kind.
 */
package app.ui;

import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.lantaren.app877.network.models.checkoutFields.MultipleOptionData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.NoSuchElementException;

import kotlin.jvm.internal.Intrinsics;

public final class CheckBoxListener implements CompoundButton.OnCheckedChangeListener {
    public final ArrayList<MultipleOptionData> array;
    public final CheckBox checkBox;

    public CheckBoxListener(ArrayList arrayList, CheckBox checkBox) {
        this.array = arrayList;
        this.checkBox = checkBox;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        ArrayList array = this.array;
        Intrinsics.checkNotNullParameter(array, "$array");
        Iterator it = array.iterator();
        while (it.hasNext()) {
            Object next = it.next();
            MultipleOptionData multipleOptionData = (MultipleOptionData) next;
            // Only the first entry with a matching name is updated, and the method returns at
            // once, so later duplicates keep their old flag.
            if (Intrinsics.areEqual(multipleOptionData.getName(), this.checkBox.getText())) {
                multipleOptionData.setSelected(isChecked);
                return;
            }
        }
        // Reached when no entry matches the label, for example when the list is empty. The
        // exception leaves the change callback uncaught.
        throw new NoSuchElementException("Collection contains no element matching the predicate.");
    }
}
