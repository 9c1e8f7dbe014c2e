package app.filters

/** Told the filters chosen when the filter screen's apply button is pressed. */
interface FilterListener {
    fun onFiltersApplied(selectedFilters: List<FilterItem>)
}
