package app.adapters;

import android.view.View;

import java.util.ArrayList;

public final class ImageClickListener implements View.OnClickListener {
    public final ag.p_2 onImageClicked;
    public final int index;
    public final ArrayList list;

    public ImageClickListener(ag.p_2 function2, int i, ArrayList arrayList) {
        this.onImageClicked = function2;
        this.index = i;
        this.list = arrayList;
    }

    @Override
    public final void onClick(View view) {
        ag.p_2 function2 = this.onImageClicked;
        bg.l_2.g(function2, "$onImageClicked");
        ArrayList arrayList = this.list;
        bg.l_2.g(arrayList, "$list");
        // Passes the tapped index together with the whole list, so the receiver gets every entry
        // and knows which one was tapped.
        function2.invoke(this.index, arrayList);
    }
}
