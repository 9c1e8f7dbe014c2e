/*
 * Builds a checkout form at runtime from field definitions that the view model fetches. When the
 * view is created, the fragment loads stored default and settings data, decides which account rows
 * and which shipping section to show, and then requests the checkout fields. On a successful
 * result, each enabled billing or shipping field goes to an add method chosen by its type. That
 * method inflates a layout into the matching container through addFieldView and passes every value
 * change to a (String) -> Unit callback. Country and state fields are linked through the view
 * model's selectedCountry and states LiveData, and the isCountryTextDefault flag decides whether
 * the state field is prefilled or cleared.
 */
package app.ui

import app.utils.KoinHelper
import app.network.api.ApiService
import android.annotation.SuppressLint
import android.app.Application
import android.app.DatePickerDialog
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.InputType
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
import android.widget.DatePicker
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.activityViewModels
import androidx.viewbinding.ViewBindings
import com.obvomex.baselibrary.button.AMSButtonView
import com.obvomex.baselibrary.titlebar.AMSTitleBar
import com.lantaren.app877.R
import com.lantaren.app877.network.ApiData
import com.lantaren.app877.network.models.checkoutFields.CheckoutFieldData
import com.lantaren.app877.network.models.checkoutFields.CustomCheckoutField
import com.lantaren.app877.network.models.checkoutFields.MultipleOptionData
import com.lantaren.app877.network.models.countries.State
import com.lantaren.app877.network.models.defaultData.DefaultData
import com.lantaren.app877.network.models.settings.SettingsData
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import app.base.BaseFragment
import app.base.ContinueClickListener
import com.obvomex.baselibrary.titlebar.TitleBarListener
import com.lantaren.app877.databinding.RadioBinding
import app.forgotpassword.AccountClickListener
import app.forgotpassword.LoginClickListener

import app.network.api.ApiResult

import app.repository.FieldEditorRepository as RadioRepository
import app.ui.profile.ProgressClickListener
import app.ui.settings.NavClickListener
import app.ui.settings.ShipDiffClickListener
import app.ui.settings.ViewAllClickListener
import app.ui.shipping.ShipToggleClickListener
import app.viewmodel.AddressViewModel2
import app.viewmodel.FieldEditorViewModel as CheckoutFieldsViewModel
import java.util.Calendar

/**
 * Fragment built on BaseFragment with the field-editor view model, the RadioBinding view binding
 * and the field-editor repository. The add methods read `binding` and `viewModel`, so they are
 * only called after the view exists, from the response observer in onViewCreated.
 */
class CheckoutFieldsFragment : BaseFragment<CheckoutFieldsViewModel, RadioBinding, RadioRepository>() {
    /**
     * Assigned at the start of onViewCreated, before anything below it reads it.
     */
    lateinit var defaultData: DefaultData
    /**
     * Stays null when no settings are stored; the ship-to-destination check below is then skipped.
     */
    var settingsData: SettingsData? = null
    /**
     * Assigned only in the success branch of the checkout-fields observer.
     */
    lateinit var checkoutFields: CheckoutFieldData
    /**
     * Tracks whether the shipping container is shown; toggleShippingAddress and the
     * ship-to-destination handling in onViewCreated keep it in step with the container's
     * visibility and the radio icon.
     */
    var isShippingVisible = false
    /**
     * A single flag shared by the create-account row and the update-profile row; onViewCreated
     * sets it for whichever row it shows.
     */
    var isUpdateProfileChecked = false
    /**
     * Scoped to the activity, so isCreateAccountRequired set here can be read by other screens of
     * the same activity.
     */
    val addressViewModel: AddressViewModel2 by activityViewModels()
    /**
     * Set to false when the ship-to-destination setting is neither "shipping" nor "billing", or
     * cannot be read.
     */
    var showShipDiffAddress = true
    /**
     * Stays true until the country text first changes after its prefill; from then on the state
     * observer clears the state text instead of matching the stored state code.
     */
    var isCountryTextDefault = true

    /**
     * Returns the hosting activity's Application, so it must not be called while the fragment is
     * detached.
     */
    override fun getApp(): Application {
        return requireActivity().application
    }

    /**
     * Checks every required child of the inflated layout and throws NullPointerException with the
     * missing resource name. A layout that lacks one of these ids therefore fails here with a
     * readable message before RadioBinding.bind runs.
     */
    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): RadioBinding {
        val view = inflater.inflate(R.layout.fragment_checkout_field_editor, container, false)
        val amsButton = ViewBindings.findChildViewById<AMSButtonView>(view, R.id.ams_button)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.ams_button)
            )
        val amsTitleBar = ViewBindings.findChildViewById<AMSTitleBar>(view, R.id.ams_title_bar)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.ams_title_bar)
            )
        val clCreateAccount = ViewBindings.findChildViewById<RelativeLayout>(view, R.id.cl_create_account)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.cl_create_account)
            )
        ViewBindings.findChildViewById<RelativeLayout>(view, R.id.cl_parent)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.cl_parent)
            )
        val clShipDiffAddress = ViewBindings.findChildViewById<RelativeLayout>(view, R.id.cl_ship_diff_address)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.cl_ship_diff_address)
            )
        val clUpdateAccount = ViewBindings.findChildViewById<RelativeLayout>(view, R.id.cl_update_account)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.cl_update_account)
            )
        val ivCreateAccount = ViewBindings.findChildViewById<ImageView>(view, R.id.iv_create_account)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.iv_create_account)
            )
        val ivShipDiffAddress = ViewBindings.findChildViewById<ImageView>(view, R.id.iv_ship_diff_address)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.iv_ship_diff_address)
            )
        val ivUpdateAccount = ViewBindings.findChildViewById<ImageView>(view, R.id.iv_update_account)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.iv_update_account)
            )
        val llContainerBilling = ViewBindings.findChildViewById<LinearLayout>(view, R.id.ll_container_billing)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.ll_container_billing)
            )
        val llContainerShipping = ViewBindings.findChildViewById<LinearLayout>(view, R.id.ll_container_shipping)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.ll_container_shipping)
            )
        val nestedScrollView = ViewBindings.findChildViewById<NestedScrollView>(view, R.id.nested_scroll_view)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.nested_scroll_view)
            )
        val progressBar = ViewBindings.findChildViewById<ProgressBar>(view, R.id.progress_bar)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.progress_bar)
            )
        ViewBindings.findChildViewById<RelativeLayout>(view, R.id.rl_button)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.rl_button)
            )
        val tvBillingLabel = ViewBindings.findChildViewById<TextView>(view, R.id.tv_billing_label)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.tv_billing_label)
            )
        val tvShipDiffAddress = ViewBindings.findChildViewById<TextView>(view, R.id.tv_ship_diff_address)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.tv_ship_diff_address)
            )
        val tvShippingLabel = ViewBindings.findChildViewById<TextView>(view, R.id.tv_shipping_label)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.tv_shipping_label)
            )
        val tvUpdateProfileRadio = ViewBindings.findChildViewById<TextView>(view, R.id.tv_update_profile_radio)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.tv_update_profile_radio)
            )
        // The binding wraps the same view that was inflated without attaching it; attaching it to
        // the container is left to the caller.
        return RadioBinding.bind(view)
    }

    override fun createRepository(): RadioRepository {
        // The repository gets its ApiService from KoinHelper, keyed with `subscriptions`, and the
        // result is cast to ApiService.
        return RadioRepository(KoinHelper.get(subscriptions) as ApiService)
    }

    override fun getViewModelClass(): Class<CheckoutFieldsViewModel> {
        return CheckoutFieldsViewModel::class.java
    }

    /**
     * Inflates with the container as parent, so the view gets that container's layout params, but
     * with attachToRoot false. It then appends the view explicitly, so fields show in the order
     * the add methods are called, which follows the order of the response lists. Returns the new
     * row so the caller can look up its children.
     */
    fun addFieldView(layoutId: Int, isBilling: Boolean): View {
        return if (isBilling) {
            val view = layoutInflater.inflate(layoutId, binding.llContainerBilling, false)
            binding.llContainerBilling.addView(view)
            view
        } else {
            val view = layoutInflater.inflate(layoutId, binding.llContainerShipping, false)
            binding.llContainerShipping.addView(view)
            view
        }
    }


    fun addTextField(
        field: CustomCheckoutField,
        isBilling: Boolean,
        onValueChange: (String) -> Unit
    ) {
        val view = addFieldView(R.layout.layout_custom_field_textview, isBilling)
        val til = view.findViewById<TextInputLayout>(R.id.til_label)
        val editText = view.findViewById<TextInputEditText>(R.id.et_value)

        // Logged-in users get the field resolved against the stored profile's billing and shipping
        // data, which can supply a prefilled fieldText; guests get the field resolved without
        // profile data.
        val userProfile = if (requireContext().getSharedPreferences(
                "CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE
            ).getBoolean("isLoggedIn", false)
        ) {
            //if user is logged in
            if (ApiData.instance == null) {
                // Creates the shared ApiData instance if there is none yet, before the stored
                // profile is read.
                ApiData.instance = ApiData()
            }
            val userProfileData = ApiData.getUserProfileData(requireContext())
            field.getCustomField(
                requireContext(),
                userProfileData?.billing,
                userProfileData?.shipping
            )
        } else
        //if user is not logged in
            field.getCustomField(requireContext())

        til.hint = userProfile.fieldName
        // An empty fieldText leaves the input blank and sends no callback. A non-empty one is
        // shown and also reported, because the text watcher is attached only further down and
        // would not see this setText.
        if (userProfile.fieldText.isNotEmpty()) {
            editText.setText(userProfile.fieldText)
            onValueChange(userProfile.fieldText)
        }

        // Maps the resolved fieldType onto keyboard behaviour. "number" uses the phone class,
        // which also accepts phone symbols. Any other or unknown type falls back to multi-line
        // plain text.
        when (userProfile.fieldType) {
            "number" -> editText.inputType = InputType.TYPE_CLASS_PHONE
            "email" -> editText.inputType =
                InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS

            "password" -> {
                // For passwords, the variation flag, the transformation method and the end icon
                // together hide the characters and let the user reveal them with the toggle.
                editText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                editText.transformationMethod = PasswordTransformationMethod()
                til.endIconMode = TextInputLayout.END_ICON_PASSWORD_TOGGLE
            }

            else -> editText.inputType =
                InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
        }

        // Handle input changes
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Reports the full current text after every edit made after the prefill, so the
            // callback always holds the latest value rather than a delta.
            override fun afterTextChanged(s: Editable?) {
                s?.let {
                    onValueChange(it.toString())
                }
            }
        })
    }

    /**
     * Builds a pick-only list. The hint comes from the field resolved without profile data, so
     * this row is never prefilled, and a value is reported only when an item is chosen.
     */
    @SuppressLint("ClickableViewAccessibility")
    fun addDropdownField(
        field: CustomCheckoutField,
        isBilling: Boolean,
        onValueChange: (String) -> Unit
    ) {
        val view = addFieldView(R.layout.layout_custom_field_dropdown, isBilling)
        val til = view.findViewById<TextInputLayout>(R.id.til_label)
        val autoCompleteTextView: AutoCompleteTextView = view.findViewById(R.id.tv_value)

        til.hint = field.getCustomField(requireContext()).fieldName

        // A null options list gives an empty adapter, so the list opens with no entries.
        val options = field.options ?: arrayListOf()
        val adapter = ArrayAdapter(requireContext(), R.layout.layout_item_dropdown, options)
        // Reports the chosen item's string form, which for these options is the option text
        // itself.
        autoCompleteTextView.setOnItemClickListener { parent, _, position, _ ->
            onValueChange(parent.getItemAtPosition(position).toString())
        }
        autoCompleteTextView.setAdapter(adapter)
        adapter.notifyDataSetChanged()
        // Returning true consumes every touch, so the normal editing behaviour of
        // AutoCompleteTextView never starts. On finger up, focus is cleared and the full list is
        // opened, which makes the list the only way to enter a value.
        autoCompleteTextView.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                autoCompleteTextView.clearFocus()
                autoCompleteTextView.showDropDown()
            }
            return@setOnTouchListener true
        }
    }

    /**
     * Builds a date input that is filled only through a DatePickerDialog; the stored value is the
     * yyyy-MM-dd text from DatePickedListener.
     */
    @SuppressLint("SetTextI18n", "ClickableViewAccessibility")
    fun addDateField(field: CustomCheckoutField, isBilling: Boolean, onValueChange: (String) -> Unit) {
        val view = addFieldView(R.layout.layout_custom_field_dateview, isBilling)
        val til = view.findViewById<TextInputLayout>(R.id.til_label)
        val editText = view.findViewById<TextInputEditText>(R.id.et_value)
        til.hint = field.getCustomField(requireContext()).fieldName

        // Disable keyboard input
        editText.inputType = InputType.TYPE_NULL

        // A tap opens the picker. The chosen date is shown, focus is dropped, and the same string
        // is reported.
        editText.setOnClickListener {
            showDatePicker { dateStr ->
                editText.setText(dateStr)
                editText.clearFocus()
                onValueChange(dateStr)
            }
        }

        // Gaining focus also opens the picker, and focus is cleared straight away, so the next
        // time the field gains focus it fires again instead of staying focused.
        editText.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                showDatePicker { dateStr ->
                    editText.setText(dateStr)
                    onValueChange(dateStr)
                }
                editText.clearFocus()
            }
        }

    }

    /**
     * Opens the picker on the current date from the device's default Calendar and passes the
     * chosen date, already formatted, to callback.
     */
    fun showDatePicker(callback: (String) -> Unit) {
        val calendar = Calendar.getInstance()
        val year = calendar.get(Calendar.YEAR)
        val month = calendar.get(Calendar.MONTH)
        val day = calendar.get(Calendar.DAY_OF_MONTH)

        val datePicker = DatePickerDialog(
            requireContext(),
            DatePickedListener(callback),
            year,
            month,
            day,
        )

        datePicker.show()
    }

    /**
     * Bridges DatePickerDialog's listener interface to a plain string callback.
     */
    class DatePickedListener(private val callback: (String) -> Unit) :
        DatePickerDialog.OnDateSetListener {
        override fun onDateSet(view: DatePicker?, year: Int, month: Int, day: Int) {
            // DatePicker months are zero-based, so 1 is added: a month index of 0 is written as
            // "01", and a day of 5 as "05". The year is zero-padded to four digits.
            val selectedDate = String.format("%04d-%02d-%02d", year, month + 1, day)
            callback(selectedDate)
        }
    }

    /**
     * Builds the state input. Its list starts from the states the view model returns now and is
     * replaced each time the view model's states LiveData emits.
     */
    @SuppressLint("ClickableViewAccessibility")
    fun addStateField(field: CustomCheckoutField, isBilling: Boolean, onValueChange: (String) -> Unit) {
        val view = addFieldView(R.layout.layout_custom_field_country, isBilling)
        val til = view.findViewById<TextInputLayout>(R.id.til_country)
        val autoCompleteTextView = view.findViewById<AutoCompleteTextView>(R.id.tv_country)

        // Ensures the shared ApiData instance exists before the stored profile is read for
        // prefill.
        if (ApiData.instance == null) {
            ApiData.instance = ApiData()
        }
        val userProfileData = ApiData.getUserProfileData(requireContext())
        val customField = field.getCustomField(
            requireContext(),
            userProfileData?.billing,
            userProfileData?.shipping
        )
        til.hint = customField.fieldName

        // The first element of the pair from getCountryStates is cast to a nullable list of State;
        // null gives an empty list of names.
        val initialStates = viewModel.getCountryStates().first as ArrayList<State>?
        val stateItems = initialStates?.map { it.name } ?: arrayListOf()

        // Set adapter for state AutoCompleteTextView
        val adapter = ArrayAdapter(
            requireContext(), R.layout.layout_item_dropdown, stateItems
        )
        autoCompleteTextView.setAdapter(adapter)
        adapter.notifyDataSetChanged()

        // Runs on every emission of states and, because LiveData delivers its latest value to a
        // new observer, also once after the observer starts. While the country has not been
        // changed by hand, it looks for a state in the list captured above whose code matches the
        // stored fieldText ignoring case. For example, a fieldText of "ca" matches code "CA", and
        // that state's name is shown and reported. After a country change the old state would no
        // longer fit, so the text is cleared.
        viewModel.states.observe(viewLifecycleOwner) {
            val states = it as ArrayList<State>?
            if (isCountryTextDefault) {
                if (initialStates != null) {
                    // Matches against initialStates, the list captured when the row was built, not
                    // against the list just emitted.
                    val matchedStates = initialStates.filter { state ->
                        state.code.equals(customField.fieldText, true)
                    }
                    if (matchedStates.isNotEmpty()) {
                        autoCompleteTextView.setText(matchedStates.first().name)
                        onValueChange(matchedStates.first().name)
                    }
                }
            } else {
                // Clearing the text also triggers StateTextWatcher, so an empty string is reported
                // for this field.
                autoCompleteTextView.setText("")
            }

            // Set adapter for state AutoCompleteTextView
            val stateNames = states?.map { state -> state.name } ?: arrayListOf()
            // The adapter is rebuilt from the emitted list every time, so the list always shows
            // the states of the last country pushed into the view model.
            val adapter2 = ArrayAdapter(
                requireContext(), R.layout.layout_item_dropdown, stateNames
            )
            autoCompleteTextView.setAdapter(adapter2)
            adapter2.notifyDataSetChanged()
        }

        // Every text change is reported as typed or set, which means the reported value is the
        // state's name, not its code.
        autoCompleteTextView.addTextChangedListener(StateTextWatcher(onValueChange))

        // Consumes every touch and opens the full list on finger up, the same as the dropdown
        // field.
        autoCompleteTextView.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                autoCompleteTextView.clearFocus()
                autoCompleteTextView.showDropDown()
            }
            return@setOnTouchListener true
        }
    }

    /**
     * Forwards the whole text after each change. Because Kotlin's toString on a null receiver
     * gives "null", a null Editable would be reported as that text.
     */
    class StateTextWatcher(private val onValueChange: (String) -> Unit) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable?) {
            onValueChange(s.toString())
        }
    }

    /**
     * Builds the country input. Prefill looks up the stored country code among all countries,
     * while the selectable list shows only the billing countries.
     */
    @SuppressLint("ClickableViewAccessibility")
    fun addCountryField(
        field: CustomCheckoutField,
        isBilling: Boolean,
        onValueChange: (String) -> Unit
    ) {
        val view: View = addFieldView(R.layout.layout_custom_field_country, isBilling)
        val til = view.findViewById<TextInputLayout>(R.id.til_country)
        val autoCompleteTextView = view.findViewById<AutoCompleteTextView>(R.id.tv_country)

        // Ensures the shared ApiData instance exists before the stored profile and country lists
        // are read.
        if (ApiData.instance == null) {
            ApiData.instance = ApiData()
        }
        val userProfileData = ApiData.getUserProfileData(requireContext())
        val customCheckoutFields = field.getCustomField(
            requireContext(),
            userProfileData?.billing,
            userProfileData?.shipping
        )
        til.hint = customCheckoutFields.fieldName

        if (ApiData.instance == null) {
            ApiData.instance = ApiData()
        }
        // This list feeds both the adapter and the first element of every selectedCountry pair set
        // in this method.
        val countries = ApiData.getBillingCountries(requireContext())
        // Only a non-empty stored value triggers the code lookup. A country whose code is null
        // never matches, and no match leaves the field empty with no value reported.
        if (customCheckoutFields.fieldText.isNotEmpty()) {
            if (ApiData.instance == null) {
                ApiData.instance = ApiData()
            }
            val matchedCountries =
                ApiData.getAllCountries(requireContext()).filter {
                    it.code?.equals(
                        customCheckoutFields.fieldText,
                        true
                    ) ?: false
                }
            if (matchedCountries.isNotEmpty()) {
                val country = matchedCountries.first()
                // This setText runs before the text watcher below is attached, so the prefill
                // reports its value directly here and leaves isCountryTextDefault true.
                autoCompleteTextView.setText(country.name)
                onValueChange(country.name)
                // selectedCountry is assigned before getCountryStates is called, the same order
                // used in the text watcher below. The new list is then pushed into the states
                // LiveData that addStateField observes.
                viewModel.selectedCountry = Pair(countries, country.name)
                val s = viewModel.getCountryStates().first as ArrayList<State>?
                s?.let {
                    // A null list is not pushed, so the states LiveData keeps its previous value.
                    viewModel.states.value = it
                }
            }
        }

        // The list shows names, and the country callbacks receive names; a country's code is used
        // only for the prefill lookup above.
        val countryItems = countries.map { it.name }

        // Set adapter for country AutoCompleteTextView
        val adapter = ArrayAdapter(requireContext(), R.layout.layout_item_dropdown, countryItems)
        autoCompleteTextView.setAdapter(adapter)
        adapter.notifyDataSetChanged()
        // Consumes touches and opens the full list on finger up, so a country is chosen from the
        // list rather than typed.
        autoCompleteTextView.setOnTouchListener(CountryTouchListener(autoCompleteTextView))

        autoCompleteTextView.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Any later change marks the country as changed by the user, so the state observer
            // stops prefilling. It then recomputes the states for the new name, pushes them to the
            // state field and reports the name.
            override fun afterTextChanged(s: Editable?) {
                isCountryTextDefault = false
                viewModel.selectedCountry = Pair(countries, s.toString())
                val state = viewModel.getCountryStates().first as ArrayList<State>?
                state?.let {
                    viewModel.states.value = it
                }
                onValueChange(s.toString())
            }
        })
    }

    /**
     * Touch handler that turns the country input into a pick-only list. A null event matches no
     * branch but is still consumed.
     */
    class CountryTouchListener(
        private val autoCompleteTextView: AutoCompleteTextView
    ) :
        View.OnTouchListener {
        @SuppressLint("ClickableViewAccessibility")
        override fun onTouch(view: View?, event: MotionEvent?): Boolean {
            when (event?.action) {
                MotionEvent.ACTION_UP -> {
                    autoCompleteTextView.clearFocus()
                    autoCompleteTextView.showDropDown()
                }
            }
            return true
        }
    }

    /**
     * Builds a multi-select input. Every option starts unselected, and the option states live in a
     * list that is shared with the click handler.
     */
    @SuppressLint("ClickableViewAccessibility")
    fun addMultiselectField(
        field: CustomCheckoutField,
        isBilling: Boolean,
        onValueChange: (String) -> Unit
    ) {

        val view = addFieldView(R.layout.layout_custom_field_multiselect, isBilling)
        val til = view.findViewById<TextInputLayout>(R.id.til_label)
        val editText = view.findViewById<EditText>(R.id.et_value)
        til.hint = field.getCustomField(requireContext()).fieldName

        // Options are cast to a nullable list of strings; null gives an empty option list.
        val options =
            field.options as ArrayList<String>? ?: arrayListOf()
        val filteredList = arrayListOf<MultipleOptionData>()
        options.forEach {
            filteredList.add(MultipleOptionData(it, false))
        }

        // MultiSelectClickListener receives the input, the option-state list, this fragment and
        // the field's callback, and handles every tap on the input.
        editText.setOnClickListener(MultiSelectClickListener(editText, filteredList, this, onValueChange))
    }

    /**
     * Builds a multi-line input whose label sits in its own TextView, with the field's placeholder
     * as the in-box hint; it is never prefilled.
     */
    fun addTextAreaField(
        field: CustomCheckoutField,
        isBilling: Boolean,
        onValueChange: (String) -> Unit
    ) {
        val view = addFieldView(R.layout.layout_custom_field_textarea, isBilling)
        val tvTitle = view.findViewById<TextView>(R.id.tv_label)
        val editText = view.findViewById<EditText>(R.id.et_value)

        tvTitle.text = field.getCustomField(requireContext()).fieldName
        editText.hint = field.placeholder
        editText.addTextChangedListener(TextAreaWatcher(onValueChange))
    }

    /**
     * Reports the whole text after each edit; a null Editable is skipped.
     */
    class TextAreaWatcher(private val onValueChange: (String) -> Unit) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable?) {
            s?.let { onValueChange(it.toString()) }
        }
    }

    /**
     * Builds a radio group with one button per option. If options is null, the group stays empty
     * and no selection listener is attached.
     */
    @SuppressLint("ClickableViewAccessibility")
    fun addRadioField(field: CustomCheckoutField, isBilling: Boolean, onValueChange: (String) -> Unit) {
        val view = addFieldView(R.layout.layout_custom_field_radio, isBilling)
        val tvTitle = view.findViewById<TextView>(R.id.tv_label)
        val radioGroup = view.findViewById<RadioGroup>(R.id.radio_group)
        tvTitle.text = field.getCustomField(requireContext()).fieldName
        // Set dynamic radio options
        field.options?.let { options ->
            options.forEach { option ->
                val radioButton = RadioButton(requireContext()).apply {
                    // RadioGroup keeps track of the checked button by view id, so each button
                    // needs an id that is unique in the hierarchy.
                    id = View.generateViewId()
                    layoutParams = RadioGroup.LayoutParams(
                        RadioGroup.LayoutParams.MATCH_PARENT,
                        RadioGroup.LayoutParams.WRAP_CONTENT
                    ).apply {
                        // setMargins and setPadding take raw pixels, so the 30 px top gap and the
                        // 15 px text inset look different on screens of different density; the
                        // text size, by contrast, is in sp.
                        setMargins(0, 30, 0, 0)
                    }
                    setPadding(15, 0, 0, 0)
                    text = option
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                    setButtonDrawable(R.drawable.bg_radio_button)
                }
                radioGroup.addView(radioButton)
            }
            // RadioSelectListener gets the same options list that the buttons were created from,
            // in the same order.
            radioGroup.setOnCheckedChangeListener(RadioSelectListener(options, onValueChange))
        }
    }

    /**
     * Builds a single checkbox labelled with the field name; CheckboxListener turns changes of its
     * checked state into calls to the callback.
     */
    fun addCheckboxField(
        field: CustomCheckoutField,
        isBilling: Boolean,
        onValueChange: (String) -> Unit
    ) {
        val view = addFieldView(R.layout.layout_custom_field_checkbox, isBilling)
        val checkbox = view.findViewById<CheckBox>(R.id.checkbox)
        checkbox.text = field.getCustomField(requireContext()).fieldName

        checkbox.setOnCheckedChangeListener(CheckboxListener(onValueChange))
    }

    /**
     * Adds a label-only row that has no value and therefore no callback.
     */
    fun addHeadingField(field: CustomCheckoutField, isBilling: Boolean) {
        val view = addFieldView(R.layout.layout_custom_field_heading, isBilling)

        val headingText = view.findViewById<TextView>(R.id.tv_heading)
        headingText.text = field.getCustomField(requireContext()).fieldName
    }

    /** Flips the create-account or update-profile choice and its radio [icon] together. */
    fun toggleUpdateProfile(icon: ImageView = binding.ivUpdateAccount) {
        // The create-account row also uses isUpdateProfileChecked, as set in onViewCreated, so
        // this toggle flips whichever of the two rows is shown.
        isUpdateProfileChecked = !isUpdateProfileChecked
        icon.setImageDrawable(
            ContextCompat.getDrawable(
                requireContext(),
                if (isUpdateProfileChecked) R.drawable.ic_radio_checked_2 else R.drawable.ic_radio_unchecked
            )
        )
    }

    /**
     * Flips the shipping section between hidden with an unchecked icon and shown with a checked
     * icon. These are the same two states that the "shipping" and "billing" values set in
     * onViewCreated.
     */
    fun toggleShippingAddress() {
        if (isShippingVisible) {
            isShippingVisible = false
            binding.llContainerShipping.visibility = View.GONE
            binding.ivShipDiffAddress.setImageDrawable(
                ContextCompat.getDrawable(
                    requireContext(),
                    R.drawable.ic_radio_unchecked
                )
            )
        } else {
            isShippingVisible = true
            binding.llContainerShipping.visibility = View.VISIBLE
            binding.ivShipDiffAddress.setImageDrawable(
                ContextCompat.getDrawable(
                    requireContext(),
                    R.drawable.ic_radio_checked_2
                )
            )
        }
    }

    /**
     * The order of the steps matters: the stored data is loaded first, then the account rows and
     * shipping section are set up, and only then are the fields requested, while a progress bar is
     * shown until the response arrives.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (ApiData.instance == null) {
            ApiData.instance = ApiData()
        }
        defaultData = ApiData.getDefaultData(requireContext())
        if (ApiData.instance == null) {
            ApiData.instance = ApiData()
        }
        settingsData = ApiData.getSettingsData(requireContext())
        // Only title-bar button clicks are handled, by passing them on to setTitleBarButton;
        // search and icon events are ignored.
        binding.amsTitleBar.setTitleBarListener(object : TitleBarListener {
            override fun onTitleBarButtonClick(button: AMSTitleBar.TitleBarAction) {
                setTitleBarButton(button, this@CheckoutFieldsFragment)
            }

            override fun onSearchOpened() {}
            override fun onTitleBarIconClick(icon: AMSTitleBar.RightButton) {
            }

            override fun onSearchClosed() {}
            override fun onSearchTextChanged(text: String) {}
        })
        binding.amsButton.setButtonText(getString(R.string.continue_))
        // The continue button is handled by ContinueClickListener, built with this fragment and
        // the code 1.
        binding.amsButton.setOnClickListener(ContinueClickListener(this, 1))

        // Account options of the checkout; a later setting with the same id overrides an earlier one
        var isGuestAllowed = false
        var isCheckoutLoginEnabled = false
        var isToogleFlag = false
        defaultData.account_settings?.forEach {
            when (it.id) {
                "woocommerce_enable_checkout_login_reminder" -> isCheckoutLoginEnabled = it.value == "yes"
                "woocommerce_enable_guest_checkout" -> isGuestAllowed = it.value == "yes"
                "woocommerce_enable_signup_and_login_from_checkout" -> isToogleFlag = it.value == "yes"
            }
        }
        // These two expressions simplify: checkCreateAcc is isGuestAllowed && isToogleFlag, and
        // enableCheckoutLoginReminder is !isGuestAllowed && isToogleFlag, whatever the
        // login-reminder setting is. For example, guest "yes" with signup "yes" gives
        // checkCreateAcc true, and guest "no" with signup "yes" gives the reminder flag true. The
        // combination isCreateAccountChecked therefore equals isToogleFlag.
        val checkCreateAcc =
            (isGuestAllowed && isCheckoutLoginEnabled && isToogleFlag) || (isGuestAllowed && !isCheckoutLoginEnabled && isToogleFlag)
        val enableCheckoutLoginReminder =
            (!isGuestAllowed && isCheckoutLoginEnabled && isToogleFlag) || (!isGuestAllowed && !isCheckoutLoginEnabled && isToogleFlag)
        val isCreateAccountChecked = checkCreateAcc || enableCheckoutLoginReminder

        // An account is required only for users who are not logged in, when guest checkout is off
        // and signup from checkout is on. The flag is published through the activity-scoped view
        // model.
        addressViewModel.isCreateAccountRequired.value =
            !requireContext().getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE)
                .getBoolean("isLoggedIn", false) && enableCheckoutLoginReminder

        // A null anywhere in the chain counts as disabled. Only a value of 1 enables the
        // update-profile row.
        val rdbEnabled =
            defaultData.theme?.app_settings?.checkout_settings?.show_update_profile_toogle_on_checkout?.let { it == 1 } ?: false

        // When checkCreateAcc is true, a logged-in user gets the update row only if rdbEnabled is
        // true, and it starts checked; a guest gets the create-account row, with its icon and flag
        // set from isCreateAccountChecked. When only rdbEnabled is true, a guest sees neither row
        // and a logged-in user sees the update row checked. When both are false, both rows are
        // hidden.
        if (checkCreateAcc.or(rdbEnabled)) {
            if (checkCreateAcc) {
                if (requireContext().getSharedPreferences(
                        "CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE
                    ).getBoolean("isLoggedIn", false)
                ) {
                    binding.clCreateAccount.visibility = View.GONE
                    binding.clUpdateAccount.visibility = View.GONE
                    isUpdateProfileChecked = false
                    if (rdbEnabled) {
                        binding.clUpdateAccount.visibility = View.VISIBLE
                        isUpdateProfileChecked = true
                        binding.ivUpdateAccount.setImageDrawable(
                            ContextCompat.getDrawable(
                                requireContext(),
                                R.drawable.ic_radio_checked_2
                            )
                        )
                    }
                } else {
                    binding.clCreateAccount.visibility = View.VISIBLE
                    binding.clUpdateAccount.visibility = View.GONE
                    if (isCreateAccountChecked) {
                        binding.ivCreateAccount.setImageDrawable(
                            ContextCompat.getDrawable(
                                requireContext(),
                                R.drawable.ic_radio_checked_2
                            )
                        )
                        isUpdateProfileChecked = true
                    } else {
                        isUpdateProfileChecked = false
                        binding.ivCreateAccount.setImageDrawable(
                            ContextCompat.getDrawable(
                                requireContext(),
                                R.drawable.ic_radio_unchecked
                            )
                        )
                    }
                }
            } else {
                if (!requireContext().getSharedPreferences(
                        "CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE
                    ).getBoolean("isLoggedIn", false)
                ) {
                    binding.clCreateAccount.visibility = View.GONE
                    binding.clUpdateAccount.visibility = View.GONE
                    isUpdateProfileChecked = false
                } else {
                    binding.clCreateAccount.visibility = View.GONE
                    binding.clUpdateAccount.visibility = View.VISIBLE
                    isUpdateProfileChecked = true
                    binding.ivUpdateAccount.setImageDrawable(
                        ContextCompat.getDrawable(
                            requireContext(),
                            R.drawable.ic_radio_checked_2
                        )
                    )
                }
            }
        } else {
            binding.clCreateAccount.visibility = View.GONE
            binding.clUpdateAccount.visibility = View.GONE
        }

        binding.ivCreateAccount.setOnClickListener(ViewAllClickListener(this, 4))
        binding.clCreateAccount.setOnClickListener(NavClickListener(this, 5))

        binding.ivUpdateAccount.setOnClickListener(ShipDiffClickListener(this, 3))
        binding.clUpdateAccount.setOnClickListener(LoginClickListener(this, 4))
        binding.tvUpdateProfileRadio.setOnClickListener(AccountClickListener(this, 4))

        // Uses the first setting with id woocommerce_ship_to_destination, with the value compared
        // ignoring case. "shipping" starts the shipping section hidden and unchecked, and
        // "billing" starts it shown and checked. Any other value hides the shipping label, the
        // container and the ship-to-different-address row, and sets the ApiData loading flag. When
        // no such setting exists, the layout's own visibility is kept.
        settingsData?.let {
            val list = it.filter { settingsDataItem ->
                (settingsDataItem.id == "woocommerce_ship_to_destination")
            }

            if (list.isNotEmpty()) {
                try {
                    val value = list.first().value.toString()
                    when {
                        value.equals("shipping", true) -> {
                            isShippingVisible = false
                            binding.llContainerShipping.visibility = View.GONE
                            binding.ivShipDiffAddress.setImageDrawable(
                                ContextCompat.getDrawable(
                                    requireContext(),
                                    R.drawable.ic_radio_unchecked
                                )
                            )
                        }

                        value.equals("billing", true) -> {
                            isShippingVisible = true
                            binding.llContainerShipping.visibility = View.VISIBLE
                            binding.ivShipDiffAddress.setImageDrawable(
                                ContextCompat.getDrawable(
                                    requireContext(),
                                    R.drawable.ic_radio_checked_2
                                )
                            )
                        }

                        else -> {
                            if (ApiData.instance == null) {
                                ApiData.instance = ApiData()
                            }
                            ApiData.instance!!.loading = true
                            showShipDiffAddress = false
                            binding.tvShippingLabel.visibility = View.GONE
                            binding.llContainerShipping.visibility = View.GONE
                            binding.clShipDiffAddress.visibility = View.GONE
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    if (ApiData.instance == null) {
                        ApiData.instance = ApiData()
                    }
                    ApiData.instance!!.loading = true
                    showShipDiffAddress = false
                    binding.tvShippingLabel.visibility = View.GONE
                    binding.llContainerShipping.visibility = View.GONE
                    binding.clCreateAccount.visibility = View.GONE
                    binding.clUpdateAccount.visibility = View.GONE
                }
            }
        }

        binding.ivShipDiffAddress.setOnClickListener(ShipToggleClickListener(this, 2))
        binding.tvShipDiffAddress.setOnClickListener(ProgressClickListener(this, 3))
        // Loading state: only the progress bar is visible until the observer below receives a
        // result.
        binding.progressBar.visibility = View.VISIBLE
        binding.nestedScrollView.visibility = View.GONE
        binding.amsButton.visibility = View.GONE
        // The endpoint comes from the stored API version info. If any link of that chain is null,
        // the !! throws NullPointerException and view creation stops here.
        viewModel.getCheckoutFields(
            defaultData.api_version_info?.api_ams_wc_get_checkout_fields?.apiUrl!!,
        )
        // A success shows the form and builds it. Any other result hides the progress bar and the
        // button but still shows the scroll view, which then holds no fields.
        viewModel.checkoutFieldsResponse.observe(viewLifecycleOwner) {
            when (it) {
                is ApiResult.Success -> {
                    binding.progressBar.visibility = View.GONE
                    binding.nestedScrollView.visibility = View.VISIBLE
                    binding.amsButton.visibility = View.VISIBLE
                    if (ApiData.instance == null) {
                        ApiData.instance = ApiData()
                    }
                    // The definitions are stored through ApiData before any field view is built
                    // from them.
                    ApiData.saveCheckoutFields(requireContext(), it.value as CheckoutFieldData)

                    checkoutFields = it.value as CheckoutFieldData

                    // Billing fields are added in response order, and only enabled ones. Each gets
                    // a callback object built for that field, so a value lands on the field it
                    // came from. "password" reuses addTextField, where the resolved fieldType sets
                    // the masking, and any type not listed here adds nothing.
                    checkoutFields.checkout_billing_fields?.forEach { field ->
                        if (field.enabled) { // Add only enabled fields
                            when (field.type) {
                                "text" -> addTextField(
                                    field,
                                    true,
                                    CheckoutFieldUpdater2(field)
                                )

                                "textarea" -> addTextAreaField(
                                    field,
                                    true,
                                    CheckoutFieldUpdater(field)
                                )

                                "select" -> addDropdownField(
                                    field,
                                    true,
                                    UserInputSetter(field)
                                )

                                "radio" -> addRadioField(
                                    field,
                                    true,
                                    SetUserInputAction(field)
                                )

                                "checkbox" -> addCheckboxField(
                                    field,
                                    true,
                                    UserInputSetter(field)
                                )

                                "date" -> addDateField(field, true, UserInputSetter(field))
                                "password" -> addTextField(
                                    field,
                                    true,
                                    UserInputSetter(field)
                                )

                                "country" -> addCountryField(
                                    field,
                                    true,
                                    CheckoutFieldInputAction(field)
                                )

                                "state" -> addStateField(
                                    field,
                                    true,
                                    CheckoutFieldInputHandler(field)
                                )

                                "multiselect" -> addMultiselectField(
                                    field,
                                    true,
                                    FieldInputSetter(field)
                                )

                                "heading" -> addHeadingField(field, true)

                                else -> {}
                            }
                        }
                    }

                    // The shipping fields follow the same dispatch into the shipping container,
                    // with isBilling false and a callback object built for each field.
                    checkoutFields.checkout_shipping_fields?.forEach { field ->
                        if (field.enabled) { // Add only enabled fields
                            when (field.type) {
                                "text" -> addTextField(
                                    field,
                                    false,
                                    CustomCheckoutFieldCallback(field)
                                )

                                "textarea" -> addTextAreaField(
                                    field,
                                    false,
                                    CheckoutFieldInputLambda(field)
                                )

                                "select" -> addDropdownField(
                                    field,
                                    false,
                                    CheckoutFieldInputSetter(field)
                                )

                                "radio" -> addRadioField(
                                    field,
                                    false,
                                    CheckoutFieldInputListener(field)
                                )

                                "checkbox" -> addCheckboxField(
                                   field,
                                   false,
                                   CheckoutFieldInputSetter2(field)
                                )

                                "date" -> addDateField(
                                    field,
                                    false,
                                    UserInputSetter(field)
                                )

                                "password" -> addTextField(
                                    field,
                                    false,
                                    UserInputSetter(field)
                                )

                                "country" -> addCountryField(
                                    field,
                                    false,
                                    CheckoutFieldInputSetter3(field)
                                )

                                "state" -> addStateField(
                                    field,
                                    false,
                                    UserInputSetter(field)
                                )

                                "multiselect" -> addMultiselectField(
                                    field,
                                    false,
                                    CheckoutFieldUpdater3(field)
                                )

                                "heading" -> addHeadingField(field, false)

                                else -> {}
                            }
                        }
                    }
                    // Only a null list hides a section's label and container. An empty list, or
                    // one with every field disabled, leaves the heading visible above an empty
                    // container.
                    if (checkoutFields.checkout_billing_fields == null) {
                        binding.tvBillingLabel.visibility = View.GONE
                        binding.llContainerBilling.visibility = View.GONE
                    }
                    if (checkoutFields.checkout_shipping_fields == null) {
                        binding.tvShippingLabel.visibility = View.GONE
                        binding.llContainerShipping.visibility = View.GONE
                    }
                }

                else -> {
                    // On any non-success result, the continue button stays hidden, so the user
                    // cannot continue from an empty form.
                    binding.progressBar.visibility = View.GONE
                    binding.amsButton.visibility = View.GONE
                    binding.nestedScrollView.visibility = View.VISIBLE
                }
            }
        }
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
