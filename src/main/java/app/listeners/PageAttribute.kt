package app.listeners

/** One name and value of an ATTRIBUTES block. */
class PageAttribute(var name: String? = null, var value: String? = null)
