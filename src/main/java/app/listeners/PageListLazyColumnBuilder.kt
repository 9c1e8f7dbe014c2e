/*
 * Adds one lazy item per entry of the view's list, each drawn by the view's PageListItem with the
 * modifiers currently held in the two Ref holders. The item count is read from view.list when this
 * builder runs, and each item looks up its element by index when it is composed.
 */
package app.listeners

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.ui.Modifier
import com.obvomex.baselibrary.custompages.AMSPageListComposeView
import kotlin.jvm.internal.Ref

internal fun LazyListScope.PageListLazyColumnBuilder(view: AMSPageListComposeView,
                                                     leadingModifier: Ref.ObjectRef<Modifier>,
                                                     trailingModifier: Ref.ObjectRef<Modifier>) {
    items(view.list.size) { index ->
        val item = view.list[index]
        view.PageListItem(item, leadingModifier.element, trailingModifier.element)
    }
}
