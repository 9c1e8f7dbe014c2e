/*
 * Hands the clicked post's detail item to a one-argument onPostSelected callback.
 */
package app.adapters;

import android.view.View;

import com.lantaren.app877.network.models.postDetailResponse.PostDetailResponseItem;

public final class PostSelectAltListener implements View.OnClickListener {
    public final kotlin.jvm.functions.Function1 onPostSelected;
    public final PostDetailResponseItem post;

    public PostSelectAltListener(kotlin.jvm.functions.Function1 function1, PostDetailResponseItem postsDataItem) {
        this.onPostSelected = function1;
        this.post = postsDataItem;
    }

    @Override
    public final void onClick(View view) {
        kotlin.jvm.functions.Function1 function1 = this.onPostSelected;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(function1, "$onPostSelected");
        // Only the callback is null-checked; a null post is forwarded to the callback as null.
        function1.invoke(this.post);
    }
}
