/*
 * Shows the result screen after a payment, chosen by the is_success argument. On success it
 * removes the stored billing and shipping data, clears the stored cart, shows the success image
 * and texts, and updates two activity-scoped view models. On failure it shows only the failure
 * image and texts. Both outcomes then set the view-orders button and the home link. The base-class
 * overrides supply the application, the binding, a repository built from the ApiService that
 * KoinHelper returns, and the view model class.
 */
package app.ui

import app.utils.KoinHelper
import android.app.Application
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.viewbinding.ViewBinding
import com.lantaren.app877.R
import com.lantaren.app877.network.ApiData
import app.base.BaseFragment
import app.base.BaseRepository
import com.lantaren.app877.databinding.TransactionBinding
import app.network.api.ApiService
import app.repository.ApiBackedRepositoryThree
import app.viewmodel.AppInitViewModel
import app.viewmodel.CartViewModel2
import app.viewmodel.ProductDetailViewModel

class TransactionFragment : BaseFragment<AppInitViewModel, TransactionBinding, BaseRepository>() {
    override fun getApp(): Application = requireActivity().application

    override fun inflateBinding(inflater: LayoutInflater, parent: ViewGroup?): TransactionBinding =
        TransactionBinding.inflate(inflater, parent, false)

    override fun createRepository(): BaseRepository =
        ApiBackedRepositoryThree(KoinHelper.get(subscriptions) as ApiService)

    override fun getViewModelClass(): Class<AppInitViewModel> =
        AppInitViewModel::class.java

    private val transactionViewModel by activityViewModels<CartViewModel2>()
    private val paymentViewModel by activityViewModels<ProductDetailViewModel>()
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The arguments bundle must be set: without one the !! below throws, while a bundle
        // without is_success gives false and shows the failure screen.
        val paymentSuccess = arguments?.getBoolean("is_success")
        if (paymentSuccess!!) {
            // The two keys are removed in separate edits of the same preferences file; mode 0 is
            // Context.MODE_PRIVATE.
            requireContext().getSharedPreferences(
                "CMS_SHARED_PREFERENCES", 0
            ).edit()
                .remove("local_billing_data")
                .apply()

            requireContext().getSharedPreferences(
                "CMS_SHARED_PREFERENCES", 0
            ).edit()
                .remove("local_shipping_data")
                .apply()

            binding.ivTransactionStatus.setImageResource(R.drawable.ic_transaction_success_png)
            binding.tvMessage.text = (resources.getString(R.string.order_rceived))
            binding.tvTransactionLabel.text = (resources.getString(R.string.thank_you))
            if (ApiData.instance == null) {
                ApiData.instance = ApiData()
            }
            // The cart is cleared only on the success path; a failed payment leaves it as it was.
            ApiData.clearCart(requireContext())
            paymentViewModel.isError.value = true
            transactionViewModel.showLoading()
        } else {
            binding.ivTransactionStatus.setImageResource(R.drawable.ic_transaction_fail_png)
            binding.tvMessage.text = (resources.getString(R.string.failed_payment))
            binding.tvTransactionLabel.text = (resources.getString(R.string.failed))
        }
        binding.btnAction.setButtonText(
            binding.btnAction.resources.getString(R.string.view_Orders)
        )
        // Both outcomes share these two handlers: the button goes to FragmentClickListener with
        // code 6 and the home text to FragmentActionListener with code 5.
        binding.btnAction.setOnClickListener(FragmentClickListener(this, 6))
        binding.tvHome.setOnClickListener(FragmentActionListener(this, 5))
    }
}
