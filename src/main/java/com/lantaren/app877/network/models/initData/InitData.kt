package com.lantaren.app877.network.models.initData

/**
 * The init reply. Nothing reads single fields, so it is kept whole as a JSON map.
 */
class InitData : HashMap<String, Any?>()
