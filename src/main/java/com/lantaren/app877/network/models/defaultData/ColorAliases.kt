package com.lantaren.app877.network.models.defaultData

/** The header colour objects have the shape of every other colour setting. */
typealias HeaderSecondaryColorObject = ColorObject
typealias AppDataHeader = ColorData
