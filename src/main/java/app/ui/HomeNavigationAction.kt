package app.ui

/**
 * When invoked, opens a new WriteReviewFragment through the reviews fragment's showFragment.
 */
class HomeNavigationAction(private val fragment: ReviewsFragment) : Function0<Unit> {
    override fun invoke() {
        val writeReviewFragment = WriteReviewFragment()
        fragment.showFragment(writeReviewFragment)
    }
}
