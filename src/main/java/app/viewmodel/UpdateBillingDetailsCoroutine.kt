/*
 * Sends a billing update through safeApiCall and stores the wrapped result in
 * BillingViewModel.userProfileData.
 */
package app.viewmodel

suspend fun updateBillingDetails(viewModel: BillingViewModel, customerId: String, billingEmail: String, params: HashMap<String, Any>) {
    viewModel.userProfileData.value = viewModel.repository.safeApiCall {
        viewModel.repository.updateBillingDetails(customerId,billingEmail, params)
    }
}
