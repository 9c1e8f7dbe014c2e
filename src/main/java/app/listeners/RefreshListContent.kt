package app.listeners

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.ui.Modifier
import com.obvomex.baselibrary.custompages.AMSPageListComposeView
import kotlin.jvm.internal.Ref

/** The rows of the page list's fixed list, as the pull-to-refresh list's content. */
class RefreshListContent(
    val pageListView: AMSPageListComposeView,
    val topModifier: Ref.ObjectRef<Modifier>,
    val bottomModifier: Ref.ObjectRef<Modifier>
) : (LazyListScope) -> Unit {

    override fun invoke(scope: LazyListScope) = scope.PageListLazyColumnBuilder(pageListView, topModifier, bottomModifier)
}
