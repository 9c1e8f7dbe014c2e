/*
 * Suspends while collecting the details view model's posts into a RelatedBlogsCollector.
 */
package app.ui

import app.viewmodel.DetailsViewModel

suspend fun relatedBlogsCoroutine(fragment: DetailFragment) {
    (fragment.viewModel as DetailsViewModel).posts.collect(
        RelatedBlogsCollector(fragment)
    )
}
