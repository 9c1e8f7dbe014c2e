package app.adapters;

import android.view.View;

import com.lantaren.app877.network.models.asyncDashboard.Value;

public final class BlogClickListener implements View.OnClickListener {
    public final int type;
    public final ag.l_2 callback;
    public final Value blog;

    public BlogClickListener(ag.l_2 function1, Value value, int i) {
        this.type = i;
        this.callback = function1;
        this.blog = value;
    }

    @Override
    public final void onClick(View view) {
        // Type 0 and every other type do the same thing: hand the captured blog to the callback.
        // Only the label passed with each check differs.
        switch (this.type) {
            case 0:
                ag.l_2 function1 = this.callback;
                Value value = this.blog;
                bg.l_2.g(function1, "$onBlogSelected");
                bg.l_2.g(value, "$blog");
                function1.invoke(value);
                return;
            default:
                int viewType = BlogListAdapter.ViewType.RECENT;
                ag.l_2 function12 = this.callback;
                Value value2 = this.blog;
                bg.l_2.g(function12, "$onBlogSelected");
                bg.l_2.g(value2, "$recentBlog");
                function12.invoke(value2);
                return;
        }
    }
}
