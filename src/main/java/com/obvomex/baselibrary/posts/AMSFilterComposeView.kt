package com.obvomex.baselibrary.posts

import android.content.Context
import android.util.AttributeSet
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Checkbox
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.AbstractComposeView
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.filters.FilterItem
import app.filters.FilterListener
import com.obvomex.baselibrary.composeview.AmsActionButton

/** Filter groups that open to their values as check boxes; apply hands the list to the listener. */
class AMSFilterComposeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AbstractComposeView(context, attrs) {

    private var listener: FilterListener? = null
    private var generation by mutableIntStateOf(0)

    var filterList: MutableList<FilterItem> = mutableListOf()

    fun setFilterListener(listener: FilterListener?) {
        this.listener = listener
    }

    /** Redraws after [filterList] changed. */
    fun updateView() {
        generation++
    }

    @Composable
    override fun Content() {
        generation
        val open = remember { mutableStateMapOf<Int, Boolean>() }
        Column(Modifier.fillMaxSize().background(Color.White)) {
            LazyColumn(Modifier.weight(1f)) {
                filterList.forEachIndexed { index, group ->
                    item {
                        generation
                        Row(
                            Modifier.fillMaxWidth().clickable { open[index] = open[index] != true }.padding(16.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Text(group.label ?: group.name ?: "", Modifier.weight(1f), fontWeight = FontWeight.Bold)
                            if (group.selectedCount > 0) Text(group.selectedCount.toString())
                        }
                        Divider()
                    }
                    if (open[index] == true) group.children?.forEach { child ->
                        item {
                            generation
                            Row(
                                Modifier.fillMaxWidth().clickable { child.isItemSelected = !child.isItemSelected; generation++ }
                                    .padding(start = 24.dp, end = 16.dp),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Checkbox(child.isItemSelected, { child.isItemSelected = it; generation++ })
                                Text(child.label ?: child.name ?: "")
                            }
                        }
                    }
                }
            }
            Row(Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
                TextButton(onClick = {
                    filterList.forEach { g -> g.children?.forEach { it.isItemSelected = false } }
                    generation++
                }) { Text("Clear") }
                AmsActionButton("Apply", SolidColor(Color.Black), Color.White, Modifier.weight(1f)) {
                    listener?.onFiltersApplied(filterList)
                }
            }
        }
    }
}
