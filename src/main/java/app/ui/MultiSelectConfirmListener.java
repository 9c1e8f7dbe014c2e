/*
 * Confirm button of a multi-select dialog. It collects every option whose selected flag is set,
 * joins them into one comma-separated string through OptionNameMapper, passes that string to
 * onDataInput, and dismisses the dialog. The flags it reads are the kind CheckBoxListener sets as
 * boxes are ticked.
 */
package app.ui;

import android.app.AlertDialog;
import android.view.View;

import com.lantaren.app877.network.models.checkoutFields.MultipleOptionData;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class MultiSelectConfirmListener implements View.OnClickListener {
    public final ArrayList<MultipleOptionData> array;
    public final AlertDialog dialog;
    public final Function1 onDataInput;

    public MultiSelectConfirmListener(ArrayList array, Function1 onDataInput, AlertDialog alertDialog) {
        this.array = array;
        this.onDataInput = onDataInput;
        this.dialog = alertDialog;
    }

    @Override
    public final void onClick(View view) {
        ArrayList array = this.array;
        Intrinsics.checkNotNullParameter(array, "$array");
        Function1 onDataInput = this.onDataInput;
        Intrinsics.checkNotNullParameter(onDataInput, "$onDataInput");
        // Selected options keep their list order. With none selected, the joined result is an
        // empty string, and it is still passed to the callback.
        ArrayList selectedOptions = new ArrayList();
        Iterator it = array.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            Object next = it.next();
            if (((MultipleOptionData) next).isSelected()) {
                selectedOptions.add(next);
            }
        }
        // A limit of -1 means no truncation, so the "..." marker never appears. Example: two
        // selected options yield their mapped texts joined as "x, y".
        onDataInput.invoke(kotlin.collections.CollectionsKt.joinToString(selectedOptions, ", ", "", "", -1, "...", new OptionNameMapper()));
        this.dialog.dismiss();
    }
}
