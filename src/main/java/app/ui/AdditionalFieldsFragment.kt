/*
 * Builds a checkout step that shows either one order-comments text area or, when saved checkout
 * field configuration lists additional fields, one inflated row for each field whose type it
 * recognizes, each wired to its own per-field handler. A login result from the view model is
 * stored, then drives a user profile request that carries any locally saved billing and shipping
 * data. A successful profile result clears those local copies and requests auth cookies. The
 * cookie result then picks the next fragment from AppUtils.updated and the discount amount.
 * Observers copy saving, complete and discount state from activity-scoped view models into fields.
 */
package app.ui

import app.utils.KoinHelper
import android.app.Application
import android.app.DatePickerDialog
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.method.PasswordTransformationMethod
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.LifecycleOwner
import app.base.BaseFragment
import com.lantaren.app877.databinding.AdditionalFieldsBinding
import com.obvomex.baselibrary.titlebar.TitleBarListener
import app.teldario.ViewClickListener
import app.network.api.ApiResult
import app.network.api.ApiService
import app.repository.AdditionalFieldRepository
import app.utils.AppUtils
import app.utils.ToastUtils
import app.viewmodel.AddressViewModel2
import app.viewmodel.CartViewModel2
import app.viewmodel.AdditionalFieldViewModel as LoginViewModel
import app.viewmodel.getUserAuthCookies
import com.obvomex.baselibrary.titlebar.AMSTitleBar
import com.lantaren.app877.R
import com.lantaren.app877.network.ApiData
import com.lantaren.app877.network.models.checkoutFields.CheckoutFieldData
import com.lantaren.app877.network.models.checkoutFields.CustomCheckoutField
import com.lantaren.app877.network.models.checkoutFields.MultipleOptionData
import com.lantaren.app877.network.models.defaultData.DefaultData
import com.lantaren.app877.network.models.login.LoginData
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.Gson
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap

class AdditionalFieldsFragment:
    BaseFragment<LoginViewModel, AdditionalFieldsBinding, AdditionalFieldRepository>() {

    /**
     * Shared with the host activity through activityViewModels, so its savingState, completeState
     * and loadingState are the same objects other fragments of that activity see.
     */
    private val addressViewModel: app.viewmodel.AddressViewModel2 by activityViewModels()
    private val cartViewModel: CartViewModel2 by activityViewModels()
    /**
     * Mirrors addressViewModel.savingState; it is updated only by the observer registered in
     * onViewCreated.
     */
    var saving: Boolean = false
    /**
     * Mirrors addressViewModel.completeState through its observer in onViewCreated.
     */
    var complete: Boolean = false
    /**
     * Assigned in onViewCreated before any observer can fire. The profile request and
     * fetchUserAuthCookies read API URLs from it, so reading it before onViewCreated would throw
     * UninitializedPropertyAccessException.
     */
    lateinit var defaultData: DefaultData
    /**
     * Starts from stored login data and is replaced by each successful login result. While it is
     * null, the profile request is skipped and fetchUserAuthCookies does nothing.
     */
    var loginData: LoginData? = null
    /**
     * Parsed from the "checkout_fields_data" preference; stays null when that preference is empty.
     */
    var checkoutFieldData: CheckoutFieldData? = null
    /**
     * Mirrors cartViewModel.discountAmount. Exactly 0.0f sends the cookie success path to
     * PaymentFragment; any other value sends it to PaymentMethodFragment.
     */
    var discountAmount: Float = 0.0f

    override fun getApp(): Application {
        return requireActivity().application
    }

    override fun inflateBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): AdditionalFieldsBinding {
        return AdditionalFieldsBinding.inflate(inflater, container, false)
    }

    override fun createRepository(): AdditionalFieldRepository {
        // The Koin lookup result is cast to ApiService, so any other type would throw
        // ClassCastException here.
        return AdditionalFieldRepository(KoinHelper.get(subscriptions) as ApiService)
    }

    override fun getViewModelClass(): Class<LoginViewModel> {
        return LoginViewModel::class.java
    }

    /**
     * Inflates with attachToRoot false and then adds the view explicitly, so each row lands at the
     * end of llContainer in the order the fields are listed. The row is returned so callers can
     * find its child views.
     */
    private fun addFieldView(layoutId: Int): View {
        val view = layoutInflater.inflate(layoutId, binding.llContainer, false)
        binding.llContainer.addView(view)
        return view
    }

    /**
     * Builds one labelled text input. "number" gets the phone keypad class, "email" the email
     * variation, "password" a masked password input, and any other fieldType multi-line text. The
     * handler receives the whole current text after every edit, including an empty string once the
     * field is cleared.
     */
    private fun addTextField(field: CustomCheckoutField, handler: (String) -> Unit) {
        val fieldLayout = addFieldView(R.layout.layout_custom_field_textview)
        val tilLabel = fieldLayout.findViewById<TextInputLayout>(R.id.til_label)
        val etValue = fieldLayout.findViewById<TextInputEditText>(R.id.et_value)
        val customField = field.getCustomField(requireContext())
        tilLabel.hint = customField.fieldName
        when (customField.fieldType) {
            "number" -> etValue.inputType = android.text.InputType.TYPE_CLASS_PHONE
            "email" -> etValue.inputType = android.text.InputType.TYPE_CLASS_TEXT or
                                        android.text.InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            "password" -> {
                etValue.inputType = android.text.InputType.TYPE_CLASS_TEXT or
                                        android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD
                etValue.transformationMethod = PasswordTransformationMethod()
            }
            else -> etValue.inputType = android.text.InputType.TYPE_CLASS_TEXT or
                                        android.text.InputType.TYPE_TEXT_FLAG_MULTI_LINE
        }
        etValue.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }

            override fun afterTextChanged(s: Editable?) {
                s?.let {
                    handler(s.toString())
                }
            }

        })
    }

    /**
     * Opens the picker preset to today in the default time zone. Calendar.MONTH is zero-based,
     * which matches what DatePickerDialog expects. The picked value reaches the handler through
     * CheckoutFieldsFragment.DatePickedListener.
     */
    fun showDatePicker(handler: (String) -> Unit) {
        val calendar = Calendar.getInstance()
        val year = calendar.get(Calendar.YEAR)
        val month = calendar.get(Calendar.MONTH)
        val day = calendar.get(Calendar.DAY_OF_MONTH)

        val datePickerDialog = DatePickerDialog(
            requireContext(),
            CheckoutFieldsFragment.DatePickedListener(handler),
            year, month, day
        )
        datePickerDialog.show()
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // ApiData.instance is created on demand before the static ApiData helpers are used; the
        // same guard is repeated before each later ApiData call.
        if(ApiData.instance==null)
            ApiData.instance = ApiData()

        defaultData = ApiData.getDefaultData(requireContext())
        if(ApiData.instance==null)
            ApiData.instance = ApiData()
        loginData = ApiData.getLoginData(requireContext())

        binding.amsTitleBar.setTitleBarHeading(getString(R.string.addTxt))
        binding.amsTitleBar.setTitleBarListener(object : TitleBarListener {
            override fun onLeftButtonClick(action: AMSTitleBar.TitleBarAction) {
                // The left title-bar action is handed to the base fragment's setTitleBarButton
                // with this fragment as target.
                setTitleBarButton(action, this@AdditionalFieldsFragment)
            }

            override fun onSearchTextChange(text: String) {}
            override fun onSearchClose() {}
            override fun onTitleClick() {}
            override fun onRightButtonClick(button: AMSTitleBar.RightButton) {}
        })

        if(ApiData.instance==null)
            ApiData.instance = ApiData()
        // Saved checkout field configuration; empty when none was stored
        val json =
            (requireContext().getSharedPreferences(
                "CMS_SHARED_PREFERENCES",
                Context.MODE_PRIVATE
            ).getString("checkout_fields_data", "")
                .toString())
        // An empty preference string maps to null instead of being parsed. Malformed JSON would
        // make Gson throw here.
        checkoutFieldData =
            if (json.isEmpty()) null else Gson().fromJson(json, CheckoutFieldData::class.java)
        // The single fallback text area appears when no configuration is stored or when it has no
        // additional-field list. A list that exists but is empty still takes the else branch and
        // shows an empty container.
        if (checkoutFieldData?.checkout_additional_fields == null) {
            binding.llContainer.visibility = View.GONE
            binding.layoutCustomFieldTextArea.llTextAreaParent.visibility = View.VISIBLE
            binding.layoutCustomFieldTextArea.tvLabel.text = getString(R.string.order_comments)
            binding.layoutCustomFieldTextArea.etValue.hint = getString(R.string.extra_order_comments)
        } else {
            binding.llContainer.visibility = View.VISIBLE
            binding.layoutCustomFieldTextArea.llTextAreaParent.visibility = View.GONE
            checkoutFieldData?.let {
                it.checkout_additional_fields?.let { list ->
                    for (field in list) {
                        // A field whose type matches none of these cases gets no view and no
                        // handler.
                        when (field.type) {
                            "heading" -> {
                                val fieldLayout =
                                    addFieldView(R.layout.layout_custom_field_heading)
                                val tvHeading = fieldLayout.findViewById<TextView>(R.id.tv_heading)
                                tvHeading.text = field.getCustomField(requireContext()).fieldName
                            }

                            "text" -> {
                                addTextField(field, UserInputSetter(field))
                            }

                            "radio" -> {
                                // The handler object is created before any button exists and is
                                // reached only through the RadioSelectListener set below.
                                val radioHandlerObj = CheckoutFieldInputHandler2(field)
                                val fieldLayout =
                                    addFieldView(R.layout.layout_custom_field_radio)
                                val tvLabel = fieldLayout.findViewById<TextView>(R.id.tv_label)
                                val radioGroup =
                                    fieldLayout.findViewById<RadioGroup>(R.id.radio_group)

                                tvLabel.text = field.getCustomField(requireContext()).fieldName
                                field.options?.let { options ->
                                    for (option in options) {
                                        val radioButton =
                                            RadioButton(requireContext())
                                        // RadioGroup tracks the checked button by view id, so each
                                        // generated button needs its own unique id.
                                        radioButton.id = View.generateViewId()
                                        val params =
                                            RadioGroup.LayoutParams(
                                                RadioGroup.LayoutParams.MATCH_PARENT,
                                                RadioGroup.LayoutParams.WRAP_CONTENT
                                            )
                                        // Margin and padding are raw pixels, not dp, so spacing
                                        // changes with screen density.
                                        params.setMargins(0,30,0,0)
                                        radioButton.setPadding(15,0,0, 0)
                                        radioButton.layoutParams = params
                                        radioButton.text = option
                                        radioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                                        radioButton.setButtonDrawable(R.drawable.bg_radio_button)
                                        radioGroup.addView(radioButton)
                                    }
                                    // The listener gets the same options list the buttons were
                                    // built from, in the same order. When options is null, no
                                    // buttons are added and no listener is set.
                                    radioGroup.setOnCheckedChangeListener(RadioSelectListener(options, radioHandlerObj))
                                }

                            }

                            "select" -> {
                                val handler = CustomFieldInputHandler(field)
                                val fieldLayout =
                                    addFieldView(R.layout.layout_custom_field_dropdown)
                                val etValue = fieldLayout.findViewById<AutoCompleteTextView>(
                                    R.id.tv_value
                                )
                                etValue.hint = field.getCustomField(requireContext()).fieldName
                                val dataAdapter =
                                    ArrayAdapter(
                                        requireContext(),
                                        R.layout.layout_item_dropdown,
                                        field.options ?: arrayListOf()
                                    )
                                etValue.setOnItemClickListener(DropdownItemClickListener(handler))

                                etValue.setAdapter(dataAdapter)
                                dataAdapter.notifyDataSetChanged()
                                // Opens the list only when a finger lifts over the end icon. Index
                                // 2 of compoundDrawables is the right drawable, in left, top,
                                // right, bottom order. With a width of 1000 and a 48-pixel icon,
                                // lifts at x of 952 or more open the list. Returning true uses up
                                // that event; every other touch returns false so normal focus and
                                // typing still work.
                                etValue.setOnTouchListener { view, motionEvent ->
                                    val DRAWABLE_RIGHT = 2
                                    if (motionEvent.action == MotionEvent.ACTION_UP) {
                                        if (motionEvent.x >= (etValue.width - etValue.compoundDrawables[DRAWABLE_RIGHT].bounds.width())) {
                                            etValue.showDropDown()
                                            return@setOnTouchListener true
                                        }
                                    }
                                    false
                                }
                            }

                            "checkbox" -> {
                                // Checkbox changes go through the same UserInputSetter type that
                                // plain text fields use.
                                val handler = UserInputSetter(field)
                                val fieldLayout =
                                    addFieldView(R.layout.layout_custom_field_checkbox)
                                val cbValue = fieldLayout.findViewById<CheckBox>(R.id.checkbox)
                                cbValue.text = field.getCustomField(requireContext()).fieldName
                                cbValue.setOnCheckedChangeListener(CheckboxListener(handler))
                            }

                            "date" -> {
                                val handler = CheckoutFieldValueSetter(field)
                                val fieldLayout =
                                    addFieldView(R.layout.layout_custom_field_dateview)
                                val tilLabel =
                                    fieldLayout.findViewById<TextInputLayout>(R.id.til_label)
                                val etValue =
                                    fieldLayout.findViewById<TextInputEditText>(R.id.et_value)
                                tilLabel.hint = field.getCustomField(requireContext()).fieldName
                                // TYPE_NULL keeps the soft keyboard from opening, so the value can
                                // only come from the date picker. Both click and focus changes go
                                // to DateClickListener, so the first tap, which also gives focus,
                                // can open it.
                                etValue.inputType = android.text.InputType.TYPE_NULL
                                etValue.setOnClickListener(DateClickListener(this, etValue, handler))
                                etValue.setOnFocusChangeListener(DateClickListener(this, etValue, handler))
                            }

                            "textarea" -> {
                                val handler = CheckoutFieldInputSetter4(field)
                                val fieldLayout =
                                    addFieldView(R.layout.layout_custom_field_textarea)
                                val tvLabel = fieldLayout.findViewById<TextView>(R.id.tv_label)
                                val etValue =
                                    fieldLayout.findViewById<EditText>(R.id.et_value)
                                tvLabel.text = field.getCustomField(requireContext()).fieldName
                                // Unlike the other types, the text area hint comes from
                                // field.placeholder, while the label comes from the custom field
                                // name.
                                etValue.hint = field.placeholder
                                etValue.addTextChangedListener(TextChangeWatcher(handler))
                            }

                            "multiselect" -> {
                                val handler = CustomFieldInputUpdater(field)
                                val fieldLayout =
                                    addFieldView(R.layout.layout_custom_field_multiselect)
                                val tilLabel =
                                    fieldLayout.findViewById<TextInputLayout>(R.id.til_label)
                                val etValue = fieldLayout.findViewById<EditText>(R.id.et_value)
                                tilLabel.hint = field.getCustomField(requireContext()).fieldName
                                // Null options become an empty list, which yields a field with
                                // nothing to choose.
                                val options : ArrayList<String> = field.options as ArrayList<String>? ?: arrayListOf()

                                // Every option starts unchecked. This same list instance is passed
                                // to MultiSelectClickListener along with the field view and
                                // handler.
                                val optionData = ArrayList<MultipleOptionData>()
                                for (option in options) {
                                    optionData.add(MultipleOptionData(option, false))
                                }

                                etValue.setOnClickListener(
                                    MultiSelectClickListener(
                                        etValue,
                                        optionData,
                                        this,
                                        handler
                                    )
                                )
                            }

                            "password" -> {
                                // Password fields reuse addTextField. Masking there depends on
                                // customField.fieldType being "password", not on field.type.
                                val checkoutFieldTextSetter = CheckoutFieldTextSetter(field)
                                addTextField(field, checkoutFieldTextSetter)
                            }
                        }
                    }
                }
            }
        }

        addressViewModel.savingState.observe(viewLifecycleOwner) {
            saving = it
        }
        addressViewModel.completeState.observe(viewLifecycleOwner) {
            complete = it
        }
        val buttonLabel: String = getString(R.string.continue_)
        binding.amsButton.setButtonLabel(buttonLabel)
        // The continue button is handled by ViewClickListener with this fragment and code 3.
        binding.amsButton.setOnClickListener(ViewClickListener(this, 3))

        // Observed with the activity as lifecycle owner, so it outlives this fragment's view. The
        // value lands in the global AppUtils.updated flag, which the cookie observer reads to
        // choose the next screen.
        cartViewModel.updated.observe(activity as LifecycleOwner) {
            AppUtils.updated = it
        }
        // Any login result first hides the progress bar. Success starts the profile request;
        // failure only shows a toast.
        viewModel.login.observe(viewLifecycleOwner) {
            binding.progressBar.visibility = View.GONE
            var message: String?
            when (it) {
                is ApiResult.Success -> {
                    // The new login replaces the in-memory value and is saved as JSON, so later
                    // getLoginData calls return it.
                    loginData = it.value
                    if(ApiData.instance==null)
                        ApiData.instance = ApiData()
                    ApiData.saveLoginData(
                        requireContext(),
                        Gson().toJson(loginData)
                    )
                    addressViewModel.loadingState.value = true
                    val sharedPreferences = requireContext().getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE)
                    val editor = sharedPreferences.edit()
                    // Marks the session as logged in within the same preferences file that holds
                    // the checkout field data.
                    editor.putBoolean("isLoggedIn", true).apply()
                    loginData?.let { login ->

                            binding.progressBar.visibility = View.VISIBLE
                            // The token joins token_type and access_token with one space, for
                            // example "Bearer abc123". The body holds "billing" and/or "shipping"
                            // only when local copies exist, so it can be an empty map. A missing
                            // profile URL makes the !! throw NullPointerException.
                            viewModel.userProfileApi(
                                defaultData?.api_version_info?.api_ams_wc_get_user_profile?.apiUrl!!,
                                token = login.token_type + " " + login.access_token,
                                body = HashMap<String, Any>().apply {
                                    if(ApiData.instance==null)
                                        ApiData.instance = ApiData()
                                    ApiData.getLocalBillingData(requireContext())?.let {
                                        put("billing",
                                            it
                                        )
                                    }
                                    if(ApiData.instance==null)
                                        ApiData.instance = ApiData()
                                    ApiData.getLocalShippingData(requireContext())?.let {
                                        put("shipping",
                                            it
                                        )
                                    }

                                }
                            )
                    }
                }

                is ApiResult.Failure -> {
                    // The server's error message is used when an error body is present; otherwise
                    // the toast shows the generic error string.
                    message = if (it.errorBody != null) it.errorBody?.message else null
                    ToastUtils.makeToast(
                        requireContext(), message ?: getString(R.string.some_error_occured)
                    ).show()
                }

            }
        }
        // On success the profile is saved and both local address copies are removed, so they are
        // not sent again. Cookies are requested only after that. On failure the local copies stay
        // and only a toast is shown.
        viewModel.userProfile.observe(viewLifecycleOwner) {
            binding.progressBar.visibility = View.GONE
            var message: String?
            when (it) {
                is ApiResult.Success -> {
                    if(ApiData.instance==null)
                        ApiData.instance = ApiData()
                    ApiData.saveUserProfileData(
                        requireContext(),
                        Gson().toJson(it.value)
                    )
                    addressViewModel.loadingState.value = true
                    requireContext().getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE)
                        .edit()
                        .remove("local_billing_data")
                        .apply()
                    requireContext().getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE)
                        .edit()
                        .remove("local_shipping_data")
                        .apply()
                    fetchUserAuthCookies(this)

                }

                is ApiResult.Failure -> {
                    message = it.errorBody?.message
                    ToastUtils.makeToast(
                        requireContext(), message ?: getString(R.string.some_error_occured)
                    ).show()
                }
            }

        }

        // Only Success is handled; failures and null are ignored, leaving the user on this screen.
        // Routing: updated with discount 0.0f goes to PaymentFragment with order_status
        // "processing"; updated with, say, 5.0f goes to PaymentMethodFragment; not updated goes to
        // ShippingMethodFragment.
        viewModel.authCookies.observe(viewLifecycleOwner) {
            if (it != null) {
                when (it) {
                    is ApiResult.Success -> {
                        if(ApiData.instance==null)
                            ApiData.instance = ApiData()
                        ApiData.saveAuthCookies(requireContext(), Gson().toJson(it.value))
                        if (AppUtils.updated) {
                            // This is an exact float comparison, so a discount such as 0.001f
                            // counts as non-zero.
                            if (discountAmount == 0.0f) {
                                val bundle = Bundle()
                                bundle.putString("order_status", "processing")
                                val paymentFragment = PaymentFragment()
                                paymentFragment.arguments = bundle
                                showFragment(paymentFragment)
                            } else
                                showFragment(PaymentMethodFragment())
                        } else
                            showFragment(ShippingMethodFragment())
                    }
                    else -> {}
                }
            }
        }

        // A Success result saves the returned profile, but cookies are requested for any non-null
        // result, success or not.
        viewModel.userProfileUpdate.observe(viewLifecycleOwner) {
            binding.progressBar.visibility = View.GONE
            it?.let {
                if (it is ApiResult.Success) {
                    if(ApiData.instance==null)
                        ApiData.instance = ApiData()
                    ApiData.saveUserProfileData(
                        requireContext(),
                        Gson().toJson(it.value)
                    )
                }
                fetchUserAuthCookies(this)

            }

        }

        // Kept in sync so the cookie observer can branch on the latest discount when it runs.
        cartViewModel.discountAmount.observe(viewLifecycleOwner) {
            discountAmount = it
        }
    }
    companion object {
        /**
         * Does nothing while loginData is null. Otherwise it sends the same "token_type
         * access_token" header to the cookie URL from defaultData, whose !! throws if that URL is
         * missing. The result arrives through viewModel.authCookies.
         */
        fun fetchUserAuthCookies(fragment: AdditionalFieldsFragment) {
            fragment.loginData?.let {
                (fragment.viewModel as LoginViewModel).getUserAuthCookies(
                    fragment.defaultData?.api_version_info?.api_ams_wc_get_user_auth_cookies?.apiUrl!!,
                    it.token_type + " " + it.access_token
                )
            }
        }
    }

}
