package app.ui

// Shows a new MyOrdersFragment from the profile screen.
internal class OpenSheetAction(
    private val fragment: ProfileFragment2
) : () -> Unit {

    override fun invoke() {
        // Every call creates a fresh MyOrdersFragment instance.
        val ordersFragment = MyOrdersFragment()
        fragment.showFragment(ordersFragment)
    }
}
