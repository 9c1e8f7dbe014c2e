package com.lantaren.app877.network.models.variations

import com.lantaren.app877.network.models.asyncDashboard.Value

/**
 * A variable product's variations.
 */
class VariationsData : ArrayList<Value>()
