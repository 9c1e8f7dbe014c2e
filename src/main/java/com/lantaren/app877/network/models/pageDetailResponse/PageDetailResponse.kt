package com.lantaren.app877.network.models.pageDetailResponse

import com.lantaren.app877.network.models.pagesData.PagesDataItem

class PageDetailResponse : ArrayList<PagesDataItem>()
