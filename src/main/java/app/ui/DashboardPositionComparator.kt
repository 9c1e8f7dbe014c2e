/*
 * Sorts dashboard items in ascending order of position, with each position converted by toInt
 * before the comparison.
 */
package app.ui

import com.lantaren.app877.network.models.asyncDashboard.DashboardDataItem

class DashboardPositionComparator : Comparator<DashboardDataItem> {
    override fun compare(left: DashboardDataItem, right: DashboardDataItem): Int {
        return left.position.toInt().compareTo(right.position.toInt())
    }
}
