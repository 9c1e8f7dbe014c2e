/*
 * Turns a click on a blog row into a two-argument callback that receives the blog's id as text and
 * its name.
 */
package app.adapters;

import android.view.View;

import com.lantaren.app877.network.models.asyncDashboard.Value;

public final class BlogSelectedAltListener implements View.OnClickListener {
    public final kotlin.jvm.functions.Function2 onBlogSelected;
    public final Value blog;

    public BlogSelectedAltListener(kotlin.jvm.functions.Function2 function2, Value value) {
        this.onBlogSelected = function2;
        this.blog = value;
    }

    @Override
    public final void onClick(View view) {
        kotlin.jvm.functions.Function2 function2 = this.onBlogSelected;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(function2, "$onBlogSelected");
        Value value = this.blog;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(value, "$blog");
        String id = String.valueOf(value.getId());
        String name = value.getName();
        // A null name is sent as an empty string, so the callback gets two non-null strings. An id
        // of 42 arrives as "42".
        function2.invoke(id, name == null ? "" : name);
    }
}
