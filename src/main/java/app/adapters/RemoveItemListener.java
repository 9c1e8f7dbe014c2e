/*
 * Deletes one saved search entry when its remove control is tapped, stores the shortened list
 * through ApiData and tells the SearchAdapter which row went away. The entry is captured at
 * construction and found again at click time. The adapter's type string picks the ApiData save
 * method that receives the list.
 */
package app.adapters;

import android.content.Context;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

import com.lantaren.app877.network.ApiData;
import com.lantaren.app877.network.models.asyncDashboard.Value;

import java.util.ArrayList;

public final class RemoveItemListener implements View.OnClickListener {
    public final SearchAdapter adapter;
    public final int position;
    private final Value item;

    public RemoveItemListener(SearchAdapter searchAdapter, int i) {
        this.adapter = searchAdapter;
        this.position = i;
        // The position must be a valid index into searches when the listener is built, or get
        // throws IndexOutOfBoundsException.
        this.item = searchAdapter.searches.get(i);
    }

    @Override
    public final void onClick(View view) {
        SearchAdapter searchAdapter = this.adapter;
        Intrinsics.checkNotNullParameter(searchAdapter, "this$0");

        ArrayList<Value> arrayList = searchAdapter.searches;
        // indexOf matches by equals, so with duplicate entries the first equal one is removed, and
        // that may not be the tapped row.
        int i = arrayList.indexOf(this.item);
        // Removes by the entry's current index, looked up at click time. An entry already gone
        // is ignored.
        if (i < 0) {
            return;
        }
        // Removal is by index; the same index is passed to notifyItemRemoved so the list and the
        // adapter stay aligned.
        arrayList.remove(i);

        String str = searchAdapter.type;
        // The branch is chosen by comparing the hash first and then confirming with equals. A type
        // whose hash matches but whose text differs falls through to the custom store.
        int hashCode = str.hashCode();
        Context context = searchAdapter.context;

        // Save the shortened list under the search type; unknown types use the custom store.
        if (hashCode != -309474065) {
            if (hashCode != 3433103) {
                if (hashCode == 3446944 && str.equals("post")) {
                    if (ApiData.instance == null) {
                        ApiData.instance = new ApiData();
                    }
                    ApiData apiData = ApiData.instance;
                    Intrinsics.checkNotNull(apiData);
                    ApiData.savePostSearch(context, arrayList);
                    // Each matched branch saves before notifying and then returns, so exactly one
                    // store is written per click.
                    searchAdapter.notifyItemRemoved(i);
                    return;
                }
            } else if (str.equals("page")) {
                if (ApiData.instance == null) {
                    ApiData.instance = new ApiData();
                }
                ApiData apiData2 = ApiData.instance;
                Intrinsics.checkNotNull(apiData2);
                ApiData.savePageSearch(context, arrayList);
                searchAdapter.notifyItemRemoved(i);
                return;
            }
        } else if (str.equals("product")) {
            if (ApiData.instance == null) {
                ApiData.instance = new ApiData();
            }
            ApiData apiData3 = ApiData.instance;
            Intrinsics.checkNotNull(apiData3);
            ApiData.saveProductSearch(context, arrayList);
            searchAdapter.notifyItemRemoved(i);
            return;
        }

        // Reached for any type other than "post", "page" or "product".
        if (ApiData.instance == null) {
            ApiData.instance = new ApiData();
        }
        ApiData apiData4 = ApiData.instance;
        Intrinsics.checkNotNull(apiData4);
        ApiData.saveCustomSearch(context, arrayList);
        searchAdapter.notifyItemRemoved(i);
    }
}
