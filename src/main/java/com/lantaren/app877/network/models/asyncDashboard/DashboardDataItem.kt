package com.lantaren.app877.network.models.asyncDashboard

data class DashboardDataItem(
    val label: String? = null,
    val position: String = "0",
    val enable: Int? = null,
    val item_type: String? = null,
    val style: Style = Style(),
    val value: ArrayList<Value> = arrayListOf()
) {
    @JvmName("valueList")
    fun getValue(): MutableList<Value>? = value
}
