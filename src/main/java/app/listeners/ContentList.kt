package app.listeners

/** The blocks of a page or post, in the order a page view draws them. */
class ContentList : ArrayList<PageContent>()
