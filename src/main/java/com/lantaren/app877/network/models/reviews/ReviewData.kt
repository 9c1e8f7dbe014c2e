package com.lantaren.app877.network.models.reviews

class ReviewData : ArrayList<ReviewDataItem>()
