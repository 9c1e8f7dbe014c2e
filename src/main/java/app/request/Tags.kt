package app.request

/**
 * A set of tags and their data that are associated with an [ImageRequest].
 */
class Tags(val tags: Map<Class<*>, Any>) {

    /**
     * Equality depends only on the map contents, not on the instance.
     */
    override fun equals(other: Any?): Boolean {
        return this === other || (other is Tags && tags == other.tags)
    }

    override fun hashCode(): Int {
        return tags.hashCode()
    }

    override fun toString(): String {
        return "Tags(tags=$tags)"
    }

    companion object {
        /**
         * A single shared instance for requests without tags.
         */
        val EMPTY = Tags(emptyMap())
    }
}
