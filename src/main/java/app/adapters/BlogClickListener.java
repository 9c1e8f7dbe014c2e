/*
 * Forwards a click on a blog row to a one-argument Kotlin callback, passing the blog Value the
 * listener was built with. Both switch branches make the same call and differ only in the label
 * used for the null check.
 */
package app.adapters;

import android.view.View;

import com.lantaren.app877.network.models.asyncDashboard.Value;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class BlogClickListener implements View.OnClickListener {
    public final int type;
    public final Function1 callback;
    public final Value blog;

    public BlogClickListener(Function1 function1, Value value, int i) {
        this.type = i;
        this.callback = function1;
        this.blog = value;
    }

    @Override
    public final void onClick(View view) {
        // Any type other than 0 takes the default branch, so 1 and -5 both behave like the
        // recent-blog case. Either branch throws before invoking if the callback or the blog is
        // null.
        switch (this.type) {
            case 0:
                Function1 function1 = this.callback;
                Value value = this.blog;
                Intrinsics.checkNotNullParameter(function1, "$onBlogSelected");
                Intrinsics.checkNotNullParameter(value, "$blog");
                function1.invoke(value);
                return;
            default:
                Function1 function12 = this.callback;
                Value value2 = this.blog;
                Intrinsics.checkNotNullParameter(function12, "$onBlogSelected");
                Intrinsics.checkNotNullParameter(value2, "$recentBlog");
                function12.invoke(value2);
                return;
        }
    }
}
