package app.adapters;

import android.view.View;

import com.lantaren.app877.network.models.postsData.PostsDataItem;

public final class PostSelectAltListener implements View.OnClickListener {
    public final ag.l_2 onPostSelected;
    public final PostsDataItem post;

    public PostSelectAltListener(ag.l_2 function1, PostsDataItem postsDataItem) {
        this.onPostSelected = function1;
        this.post = postsDataItem;
    }

    @Override
    public final void onClick(View view) {
        ag.l_2 function1 = this.onPostSelected;
        bg.l_2.g(function1, "$onPostSelected");
        // Passes the post exactly as captured when the listener was created.
        function1.invoke(this.post);
    }
}
