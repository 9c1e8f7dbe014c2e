package app.adapters;

import android.view.View;

import com.lantaren.app877.network.models.asyncDashboard.Value;

public final class BlogSelectedListener implements View.OnClickListener {
    public final ag.p_2 onBlogSelected;
    public final Value blog;

    public BlogSelectedListener(ag.p_2 function2, Value value) {
        this.onBlogSelected = function2;
        this.blog = value;
    }

    @Override
    public final void onClick(View view) {
        ag.p_2 function2 = this.onBlogSelected;
        bg.l_2.g(function2, "$onBlogSelected");
        Value value = this.blog;
        bg.l_2.g(value, "$blog");
        // The id goes out as text. A missing name becomes an empty string, so the callback never
        // gets a null name.
        String id = String.valueOf(value.getId());
        String name = value.getName();
        function2.invoke(id, name == null ? "" : name);
    }
}
