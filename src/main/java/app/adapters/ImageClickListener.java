/*
 * Passes a click on an image to a two-argument callback, giving the image's position and the whole
 * list it belongs to.
 */
package app.adapters;

import android.view.View;

import java.util.ArrayList;

public final class ImageClickListener implements View.OnClickListener {
    public final kotlin.jvm.functions.Function2 onImageClicked;
    public final int index;
    public final ArrayList list;

    public ImageClickListener(kotlin.jvm.functions.Function2 function2, int i, ArrayList arrayList) {
        this.onImageClicked = function2;
        this.index = i;
        this.list = arrayList;
    }

    @Override
    public final void onClick(View view) {
        kotlin.jvm.functions.Function2 function2 = this.onImageClicked;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(function2, "$onImageClicked");
        ArrayList arrayList = this.list;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(arrayList, "$list");
        // The index is autoboxed. The ArrayList reference held here is passed on, so changes the
        // callback makes are seen by every holder of that list.
        function2.invoke(this.index, arrayList);
    }
}
