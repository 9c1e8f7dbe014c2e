/*
 * Hosts the page list with pull-to-refresh. A remembered boolean feeds a Material pull-refresh
 * state, whose refresh callback is an AdapterLoadAction handed the page view and that same state.
 * The padded box receives the pull gesture. RefreshListContent supplies the LazyColumn's content,
 * and an indicator is drawn at the top center.
 */
package app.listeners

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.obvomex.baselibrary.custompages.AMSPageListComposeView

import kotlin.jvm.internal.Ref

class PullRefreshContent(
    val pageListView: AMSPageListComposeView,
    val topModifier: Ref.ObjectRef<Modifier>,
    val bottomModifier: Ref.ObjectRef<Modifier>
) {

    @OptIn(ExperimentalMaterialApi::class)
    @Composable
    operator fun invoke() {
        // The flag survives recomposition and starts false, so the list first appears without
        // refreshing.
        val refreshingState = remember { mutableStateOf(false) }
        val refreshing = refreshingState.value
        // The pull state receives the value read on this composition. A write to refreshingState
        // recomposes this function and passes the new value.
        val pullRefreshState = rememberPullRefreshState(refreshing, AdapterLoadAction(pageListView, refreshingState))
        // The background is applied before the padding, so the 10 dp bands are painted.
        // pullRefresh comes last, so scrolls and pulls from the list inside reach the refresh
        // state.
        Box(
            Modifier.background(pageListView.backgroundColor)
                .padding(start = 0.dp, top = 10.dp, end = 0.dp, bottom = 10.dp)
                .fillMaxSize()
                .pullRefresh(pullRefreshState)
        ) {
            // The LazyColumn is drawn before the indicator, so the indicator is layered above the
            // list.
            LazyColumn(
                contentPadding = PaddingValues(start = 0.dp, top = 0.dp, end = 0.dp, bottom = 100.dp),
                content = RefreshListContent(pageListView, topModifier, bottomModifier)
            )
            // The indicator reads the refreshing state again so it follows later changes.
            PullRefreshIndicator(refreshingState.value, pullRefreshState, Modifier.align(Alignment.TopCenter))
        }
    }
}
