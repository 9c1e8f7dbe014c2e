package app.teldario

/**
 * Implemented by views that report merge app selections to a listener
 */
interface TeldaRioHost {
    /**
     * Sets the listener that is told about a selected merge app.
     */
    fun setTeldaRioListener(listener: TeldaRioListener?)
}
