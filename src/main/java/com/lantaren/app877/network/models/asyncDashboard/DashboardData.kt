package com.lantaren.app877.network.models.asyncDashboard

/**
 * The dashboard's sections, as the async dashboard API sends them.
 */
class DashboardData : ArrayList<DashboardDataItem>()
