/*
 * Reports a radio choice. On each check change it finds the checked button's position among the
 * group's children and passes the list entry at that position to onDataInput.
 */
package app.ui;

import android.widget.RadioGroup;

import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class RadioSelectListener implements RadioGroup.OnCheckedChangeListener {
    public final Function1 onDataInput;
    public final List list;

    public RadioSelectListener(List list, Function1 onDataInput) {
        this.onDataInput = onDataInput;
        this.list = list;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        Function1 onDataInput = this.onDataInput;
        Intrinsics.checkNotNullParameter(onDataInput, "$onDataInput");
        List list = this.list;
        Intrinsics.checkNotNullParameter(list, "$list");
        // The list must follow the same order as the group's children. Example: when the third
        // child is checked, indexOfChild gives 2, so list.get(2) is sent.
        onDataInput.invoke(list.get(radioGroup.indexOfChild(radioGroup.findViewById(checkedId))));
    }
}
