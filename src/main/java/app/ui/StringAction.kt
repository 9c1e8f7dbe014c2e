package app.ui

/** String callback that ignores its argument. */
internal val noOpStringAction: (String) -> Unit = { }
