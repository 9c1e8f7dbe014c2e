package com.lantaren.app877.network.models.adminLogout

/**
 * A reply whose body is not read.
 */
class EmptyClass
