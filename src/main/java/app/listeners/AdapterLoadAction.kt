package app.listeners

import androidx.compose.runtime.MutableState
import com.obvomex.baselibrary.custompages.AMSPageListComposeView

/** The page list's pull-to-refresh: checks the network and loads again, flagging [refreshing] meanwhile. */
class AdapterLoadAction(
    val pageListView: AMSPageListComposeView,
    val refreshing: MutableState<Boolean>
) : () -> Unit {

    override fun invoke() = NetworkRefreshAction(pageListView, refreshing)
}
