/*
 * Shows an editable billing-address form in Jetpack Compose for a BillingDetailsFragment and hands
 * the entered values back to it. Each composition first loads the login flag, profile, countries
 * and locally stored billing data into the fragment's shared view model, and only then seeds one
 * remembered text state per field from the view model's getters. Country and state become
 * read-only dropdowns when lists exist, or free-text fields otherwise. Picking a country clears
 * the state and rebuilds the state list on the next recomposition. The continue button passes all
 * eleven values to fragment.saveBillingDetails and takes its colours from the fragment's theme
 * data.
 */
package app.ui

import android.content.Context
import android.graphics.Color
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Icon
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.Color as ComposeColor
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.toSize
import app.utils.ColorUtils
import app.utils.AppFonts
import com.lantaren.app877.R
import com.lantaren.app877.network.ApiData
import com.lantaren.app877.network.models.countries.CountryDataItem

/**
 * Holds no state of its own; all data goes through the fragment passed in, which must be attached,
 * since requireContext is called while composing.
 */
class CountryStateContent(private val fragment : BillingDetailsFragment) {


    /**
     * Builds the whole form in one scrolling Column. Because the Column is inline, every field
     * state read here belongs to this function's recompose scope. Any keystroke therefore reruns
     * the whole body, including the view-model setters, the ApiData lookups and the list building
     * below. The remembered states keep the user's edits across those reruns. The view model only
     * seeds them on first composition, so later view-model changes do not reach the fields.
     */
    @Composable
    fun Content() {

        // verticalScroll lets the long form fit short screens, and the grey background shows in
        // the gaps between the white field rows.
        Column(
            modifier = Modifier
                .background(colorResource(R.color.white_seven))
                .verticalScroll(rememberScrollState())
        ) {

            // The flag comes from the private shared-preferences file and defaults to false when
            // the key was never written.
            fragment.sharedViewModel.setUseProfile(
                fragment.requireContext().getSharedPreferences(
                    "CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE
                ).getBoolean("isLoggedIn", false)
            )

            // ApiData.instance is created lazily before any ApiData call. Three checks in this
            // body repeat this, so each lookup below runs with an instance present, whatever order
            // the calls come in.
            if (ApiData.instance == null) {
                ApiData.instance = ApiData()
            }

            // These setters must run before the remember blocks further down. On first composition
            // the getters read whatever these calls stored, so moving them below the text states
            // would seed the fields from older view-model data.
            fragment.sharedViewModel.setProfile(
                ApiData.getUserProfileData(
                    fragment.requireContext()
                )
            )

            // A null fragment.countries is replaced by an empty list, so the view model always
            // receives a non-null list.
            fragment.sharedViewModel.setCountries(
                fragment.countries ?: arrayListOf()
            )

            if (ApiData.instance == null) {
                ApiData.instance = ApiData()
            }

            // Locally saved billing data is loaded last. Getters such as getBillingFirstName read
            // their values after this call on the first composition.
            fragment.sharedViewModel.setBilling(
                ApiData.getLocalBillingData(
                    fragment.requireContext()
                )
            )

            // Each billing value gets its own remembered state, filled from the view model once.
            // From then on, only the field's onValueChange, or a dropdown choice for country and
            // state, changes it.
            var billingFirstName by remember {
                mutableStateOf(
                    fragment.sharedViewModel.getBillingFirstName()
                )
            }
            var billingLastName by remember {
                mutableStateOf(
                    fragment.sharedViewModel.getBillingLastName()
                )
            }
            var billingCompany by remember {
                mutableStateOf(
                    fragment.sharedViewModel.getBillingCompany()
                )
            }
            var billingAddress1 by remember {
                mutableStateOf(
                    fragment.sharedViewModel.getBillingAddress1()
                )
            }
            var billingAddress2 by remember {
                mutableStateOf(
                    fragment.sharedViewModel.getBillingAddress2()
                )
            }
            // Besides being shown, billingCountryName is the key used below to look up which
            // states to offer. Changing it changes the state dropdown on the next recomposition.
            var billingCountryName by remember {
                mutableStateOf(
                    fragment.sharedViewModel.getBillingCountryName()
                )
            }
            var billingCity by remember {
                mutableStateOf(
                    fragment.sharedViewModel.getBillingCity()
                )
            }
            var billingEmail by remember {
                mutableStateOf(
                    fragment.sharedViewModel.getBillingEmail()
                )
            }
            var billingPhone by remember {
                mutableStateOf(
                    fragment.sharedViewModel.getBillingPhone()
                )
            }
            // Reset to an empty string whenever a country is picked from the dropdown, so a state
            // from the previous country is not kept.
            var billingStateName by remember {
                mutableStateOf(
                    fragment.sharedViewModel.getBillingStateName()
                )
            }
            var billingPostcode by remember {
                mutableStateOf(
                    fragment.sharedViewModel.getBillingPostcode()
                )
            }

            // Opens and closes the country menu; the separate expanded flag below belongs to the
            // state menu.
            var countryExpanded by remember { mutableStateOf(false) }

            if (ApiData.instance == null) {
                ApiData.instance = ApiData()
            }


            // The dropdown uses ApiData.getAllCountries, not the fragment.countries ?: arrayListOf() handed
            // to the view model above. This list and the name list below are rebuilt on every
            // recomposition.
            val countries =
                ApiData.getAllCountries(fragment.requireContext())

            // Names are copied in list order, so the dropdown shows countries in the order
            // getAllCountries returns them; a null name stays null here and is shown as a blank
            // item.
            var countriesAsString = java.util.ArrayList<String?>()
            countries.map {
                countriesAsString.add(it.name)
            }
            // Opens and closes the state menu.
            var expanded by remember { mutableStateOf(false) }

            // Remembered, unlike the country name list, so it keeps its last value when no country
            // matches. It starts empty on the first composition until a matching country is found.
            var statesAsString = remember { mutableStateOf(java.util.ArrayList<String?>()) }

            // States offered in the dropdown belong to the currently selected country
            var requiredCountries = java.util.ArrayList<CountryDataItem>()
            // Collects every country whose name equals the current selection. With duplicate
            // names, only the first match's states are used below.
            countries.map {
                if (it.name == billingCountryName) {
                    requiredCountries.add(it)
                }
            }


            // When nothing matches, for example a typed country name absent from the list or an
            // empty name, statesAsString is left unchanged.
            if (requiredCountries.isNotEmpty()) {
                // Example: if the selected country has three states, three names are copied and
                // the state field switches from free text to a dropdown with three items. If it
                // has none, the list becomes empty and the field returns to free text.
                var states = requiredCountries.first().states

                var states_asStrings = ArrayList<String?>()

                states.map {
                    states_asStrings.add(it.name)
                }

                // Assigning a new list to the state object triggers a recomposition. The list is
                // built from the current country's states every time this block runs.
                statesAsString.value = states_asStrings

            }


            // Size of the text field the dropdown menus are laid out against
            var mTextFieldSize by remember { mutableStateOf(Size.Zero) }

            // The first group of fields: first name, last name and company. Every field row uses
            // the same pattern: a white row, a full-width OutlinedTextField with its own 1 dp grey
            // rounded border and transparent built-in outline, a fixed 52 dp height and
            // single-line input.
            Row(
                modifier = Modifier
                    .padding(start = 16.dp, top = 19.7.dp, end = 16.dp, bottom = 0.dp)
                    .background(colorResource(R.color.white))
            ) {
                // The label comes from fragment.getString, while the placeholder uses
                // stringResource. Both resolve the same resource id, so the text is the same.
                OutlinedTextField(
                    value = billingFirstName,
                    onValueChange = { billingFirstName = it },
                    modifier = Modifier
                        .fillMaxWidth()
                        .border(BorderStroke(1.dp, colorResource(R.color.grey_1)), RoundedCornerShape(5.dp))
                        .height(52.dp),
                    textStyle = TextStyle(
                        color = colorResource(R.color.black),
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Normal,
                        fontFamily = AppFonts.defaultFontFamily
                    ),
                    label = { Text(text = fragment.getString(R.string.first_name)) },
                    placeholder = { Text(text = stringResource(R.string.first_name)) },
                    singleLine = true,
                    colors = TextFieldDefaults.outlinedTextFieldColors(
                        backgroundColor = ComposeColor.Transparent,
                        cursorColor = ComposeColor.Black,
                        focusedBorderColor = ComposeColor.Transparent,
                        unfocusedBorderColor = ComposeColor.Transparent,
                        focusedLabelColor = colorResource(R.color.grey_1)
                    )
                )
            }

            Row(
                modifier = Modifier
                    .padding(start = 16.dp, top = 10.dp, end = 16.dp, bottom = 0.dp)
                    .background(colorResource(R.color.white))
            ) {
                OutlinedTextField(
                    value = billingLastName,
                    onValueChange = { billingLastName = it },
                    modifier = Modifier
                        .fillMaxWidth()
                        .border(BorderStroke(1.dp, colorResource(R.color.grey_1)), RoundedCornerShape(5.dp))
                        .height(52.dp),
                    textStyle = TextStyle(
                        color = colorResource(R.color.black),
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Normal,
                        fontFamily = AppFonts.defaultFontFamily
                    ),
                    label = { Text(text = fragment.getString(R.string.last_name)) },
                    placeholder = { Text(text = stringResource(R.string.last_name)) },
                    singleLine = true,
                    colors = TextFieldDefaults.outlinedTextFieldColors(
                        backgroundColor = ComposeColor.Transparent,
                        cursorColor = ComposeColor.Black,
                        focusedBorderColor = ComposeColor.Transparent,
                        unfocusedBorderColor = ComposeColor.Transparent,
                        focusedLabelColor = colorResource(R.color.grey_1)
                    )
                )
            }

            Row(
                modifier = Modifier
                    .padding(start = 16.dp, top = 10.dp, end = 16.dp, bottom = 0.dp)
                    .background(colorResource(R.color.white))
            ) {
                OutlinedTextField(
                    value = billingCompany,
                    onValueChange = { billingCompany = it },
                    modifier = Modifier
                        .fillMaxWidth()
                        .border(BorderStroke(1.dp, colorResource(R.color.grey_1)), RoundedCornerShape(5.dp))
                        .height(52.dp),
                    textStyle = TextStyle(
                        color = colorResource(R.color.black),
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Normal,
                        fontFamily = AppFonts.defaultFontFamily
                    ),
                    label = { Text(text = fragment.getString(R.string.company)) },
                    placeholder = { Text(text = stringResource(R.string.company)) },
                    singleLine = true,
                    colors = TextFieldDefaults.outlinedTextFieldColors(
                        backgroundColor = ComposeColor.Transparent,
                        cursorColor = ComposeColor.Black,
                        focusedBorderColor = ComposeColor.Transparent,
                        unfocusedBorderColor = ComposeColor.Transparent,
                        focusedLabelColor = colorResource(R.color.grey_1)
                    )
                )
            }

            // A 1 dp light-grey divider drawn across the full padded width separates the name
            // group from the address group.
            Canvas(
                modifier = Modifier
                    .padding(horizontal = 16.dp, vertical = 19.dp)
                    .fillMaxWidth()
                    .height(1.dp)
            ) {
                drawLine(
                    color = ComposeColor.LightGray,
                    start = Offset(0f, 0f),
                    end = Offset(size.width, 0f)
                )
            }

            Row(
                modifier = Modifier
                    .padding(start = 16.dp, top = 0.dp, end = 16.dp, bottom = 0.dp)
                    .background(colorResource(R.color.white))
            ) {
                OutlinedTextField(
                    value = billingAddress1,
                    onValueChange = { billingAddress1 = it },
                    modifier = Modifier
                        .fillMaxWidth()
                        .border(BorderStroke(1.dp, colorResource(R.color.grey_1)), RoundedCornerShape(5.dp))
                        .height(52.dp),
                    textStyle = TextStyle(
                        color = colorResource(R.color.black),
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Normal,
                        fontFamily = AppFonts.defaultFontFamily
                    ),
                    label = { Text(text = fragment.getString(R.string.address_1)) },
                    placeholder = { Text(text = stringResource(R.string.address_1)) },
                    singleLine = true,
                    colors = TextFieldDefaults.outlinedTextFieldColors(
                        backgroundColor = ComposeColor.Transparent,
                        cursorColor = ComposeColor.Black,
                        focusedBorderColor = ComposeColor.Transparent,
                        unfocusedBorderColor = ComposeColor.Transparent,
                        focusedLabelColor = colorResource(R.color.grey_1)
                    )
                )
            }

            Row(
                modifier = Modifier
                    .padding(start = 16.dp, top = 10.dp, end = 16.dp, bottom = 0.dp)
                    .background(colorResource(R.color.white))
            ) {
                // This field is set to a numeric keyboard type; the entered text is still stored
                // as a plain string in billingAddress2.
                OutlinedTextField(
                    value = billingAddress2,
                    onValueChange = { billingAddress2 = it },
                    modifier = Modifier
                        .fillMaxWidth()
                        .border(BorderStroke(1.dp, colorResource(R.color.grey_1)), RoundedCornerShape(5.dp))
                        .height(52.dp),
                    textStyle = TextStyle(
                        color = colorResource(R.color.black),
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Normal,
                        fontFamily = AppFonts.defaultFontFamily
                    ),
                    label = { Text(text = fragment.getString(R.string.address_2)) },
                    placeholder = { Text(text = stringResource(R.string.address_2)) },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                    singleLine = true,
                    colors = TextFieldDefaults.outlinedTextFieldColors(
                        backgroundColor = ComposeColor.Transparent,
                        cursorColor = ComposeColor.Black,
                        focusedBorderColor = ComposeColor.Transparent,
                        unfocusedBorderColor = ComposeColor.Transparent,
                        focusedLabelColor = colorResource(R.color.grey_1)
                    )
                )
            }

            // A second divider separates the address lines from the country, city, contact and
            // state fields.
            Canvas(
                modifier = Modifier
                    .padding(horizontal = 16.dp, vertical = 19.dp)
                    .fillMaxWidth()
                    .height(1.dp)
            ) {
                drawLine(
                    color = ComposeColor.LightGray,
                    start = Offset(0f, 0f),
                    end = Offset(size.width, 0f)
                )
            }

            // A Box rather than a Row, so the invisible click overlay can be stacked exactly over
            // the text field with matchParentSize.
            Box(
                modifier = Modifier
                    .padding(start = 16.dp, top = 0.dp, end = 16.dp, bottom = 0.dp)
                    .background(colorResource(R.color.white))
            ) {
                // The choice of widget depends on the list built in this composition. An empty
                // result from getAllCountries gives free-text entry, and any non-empty result
                // gives a dropdown.
                if (countriesAsString.isEmpty()) {
                    // No country list available: the country is typed in freely
                    OutlinedTextField(
                        value = billingCountryName,
                        onValueChange = { billingCountryName = it },
                        modifier = Modifier
                            .fillMaxWidth()
                            .border(BorderStroke(1.dp, colorResource(R.color.grey_1)), RoundedCornerShape(5.dp))
                            .height(52.dp),
                        textStyle = TextStyle(
                            color = colorResource(R.color.black),
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Normal,
                            fontFamily = AppFonts.defaultFontFamily
                        ),
                        label = { Text(text = fragment.getString(R.string.country)) },
                        placeholder = { Text(text = stringResource(R.string.country)) },
                        singleLine = true,
                        colors = TextFieldDefaults.outlinedTextFieldColors(
                            backgroundColor = ComposeColor.Transparent,
                            cursorColor = ComposeColor.Black,
                            focusedBorderColor = ComposeColor.Transparent,
                            unfocusedBorderColor = ComposeColor.Transparent,
                            focusedLabelColor = colorResource(R.color.grey_1)
                        )
                    )
                } else {
                    // Read-only so the value can only change through the menu.
                    // onGloballyPositioned records the field's measured size, so the menu below
                    // opens at the same width as the field.
                    OutlinedTextField(
                        value = billingCountryName,
                        onValueChange = { billingCountryName = it },
                        modifier = Modifier
                            .fillMaxWidth()
                            .border(BorderStroke(1.dp, colorResource(R.color.grey_1)), RoundedCornerShape(5.dp))
                            .onGloballyPositioned { coordinates ->
                                mTextFieldSize = coordinates.size.toSize()
                            }
                            .height(52.dp),
                        readOnly = true,
                        textStyle = TextStyle(
                            color = colorResource(R.color.black),
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Normal,
                            fontFamily = AppFonts.defaultFontFamily
                        ),
                        label = { Text(text = fragment.getString(R.string.country)) },
                        placeholder = { Text(text = stringResource(R.string.country)) },
                        trailingIcon = { Icon(Icons.Filled.ArrowDropDown, contentDescription = null) },
                        singleLine = true,
                        colors = TextFieldDefaults.outlinedTextFieldColors(
                            backgroundColor = ComposeColor.Transparent,
                            cursorColor = ComposeColor.Black,
                            focusedBorderColor = ComposeColor.Transparent,
                            unfocusedBorderColor = ComposeColor.Transparent,
                            focusedLabelColor = colorResource(R.color.grey_1)
                        )
                    )

                    // Invisible overlay that opens the country dropdown
                    Box(
                        modifier = Modifier
                            .matchParentSize()
                            .alpha(0f)
                            .clickable {
                                // The list is always non-empty in this branch, so a tap always
                                // toggles the menu. A second tap closes it again.
                                if (countriesAsString.isNotEmpty()) {
                                    countryExpanded = !countryExpanded
                                }
                            }
                    )

                    // The width is converted from pixels to dp with the current density. For
                    // example, 1080 px at density 3 gives a 360 dp menu. mTextFieldSize is written
                    // by both the country and the state dropdown fields, so each menu uses
                    // whichever size was stored last. Height is capped at 500 dp.
                    DropdownMenu(
                        expanded = countryExpanded,
                        onDismissRequest = { countryExpanded = false },
                        modifier = Modifier
                            .width(with(LocalDensity.current) { mTextFieldSize.width.toDp() })
                            .heightIn(max = 500.dp)
                    ) {
                        // A choice writes the country, closes the menu and clears the state. The
                        // next recomposition then matches the new name and rebuilds
                        // statesAsString. A null name is stored as an empty string.
                        countriesAsString.forEach { name ->
                            DropdownMenuItem(onClick = {
                                billingCountryName = name ?: ""
                                countryExpanded = false
                                billingStateName = ""
                            }) {
                                Text(text = name ?: "")
                            }
                        }
                    }
                }
            }

            // City, email and phone fields follow the same pattern as the rows above, with default
            // keyboards.
            Row(
                modifier = Modifier
                    .padding(start = 16.dp, top = 10.dp, end = 16.dp, bottom = 0.dp)
                    .background(colorResource(R.color.white))
            ) {
                OutlinedTextField(
                    value = billingCity,
                    onValueChange = { billingCity = it },
                    modifier = Modifier
                        .fillMaxWidth()
                        .border(BorderStroke(1.dp, colorResource(R.color.grey_1)), RoundedCornerShape(5.dp))
                        .height(52.dp),
                    textStyle = TextStyle(
                        color = colorResource(R.color.black),
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Normal,
                        fontFamily = AppFonts.defaultFontFamily
                    ),
                    label = { Text(text = fragment.getString(R.string.city)) },
                    placeholder = { Text(text = stringResource(R.string.city)) },
                    singleLine = true,
                    colors = TextFieldDefaults.outlinedTextFieldColors(
                        backgroundColor = ComposeColor.Transparent,
                        cursorColor = ComposeColor.Black,
                        focusedBorderColor = ComposeColor.Transparent,
                        unfocusedBorderColor = ComposeColor.Transparent,
                        focusedLabelColor = colorResource(R.color.grey_1)
                    )
                )
            }

            Row(
                modifier = Modifier
                    .padding(start = 16.dp, top = 10.dp, end = 16.dp, bottom = 0.dp)
                    .background(colorResource(R.color.white))
            ) {
                OutlinedTextField(
                    value = billingEmail,
                    onValueChange = { billingEmail = it },
                    modifier = Modifier
                        .fillMaxWidth()
                        .border(BorderStroke(1.dp, colorResource(R.color.grey_1)), RoundedCornerShape(5.dp))
                        .height(52.dp),
                    textStyle = TextStyle(
                        color = colorResource(R.color.black),
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Normal,
                        fontFamily = AppFonts.defaultFontFamily
                    ),
                    label = { Text(text = fragment.getString(R.string.email)) },
                    placeholder = { Text(text = stringResource(R.string.email)) },
                    singleLine = true,
                    colors = TextFieldDefaults.outlinedTextFieldColors(
                        backgroundColor = ComposeColor.Transparent,
                        cursorColor = ComposeColor.Black,
                        focusedBorderColor = ComposeColor.Transparent,
                        unfocusedBorderColor = ComposeColor.Transparent,
                        focusedLabelColor = colorResource(R.color.grey_1)
                    )
                )
            }

            Row(
                modifier = Modifier
                    .padding(start = 16.dp, top = 10.dp, end = 16.dp, bottom = 0.dp)
                    .background(colorResource(R.color.white))
            ) {
                OutlinedTextField(
                    value = billingPhone,
                    onValueChange = { billingPhone = it },
                    modifier = Modifier
                        .fillMaxWidth()
                        .border(BorderStroke(1.dp, colorResource(R.color.grey_1)), RoundedCornerShape(5.dp))
                        .height(52.dp),
                    textStyle = TextStyle(
                        color = colorResource(R.color.black),
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Normal,
                        fontFamily = AppFonts.defaultFontFamily
                    ),
                    label = { Text(text = fragment.getString(R.string.phone)) },
                    placeholder = { Text(text = stringResource(R.string.phone)) },
                    singleLine = true,
                    colors = TextFieldDefaults.outlinedTextFieldColors(
                        backgroundColor = ComposeColor.Transparent,
                        cursorColor = ComposeColor.Black,
                        focusedBorderColor = ComposeColor.Transparent,
                        unfocusedBorderColor = ComposeColor.Transparent,
                        focusedLabelColor = colorResource(R.color.grey_1)
                    )
                )
            }

            // The state row mirrors the country row. Free text is used when no state names are
            // known for the selected country, and a read-only-style dropdown is used otherwise.
            Box(
                modifier = Modifier
                    .padding(start = 16.dp, top = 10.dp, end = 16.dp, bottom = 0.dp)
                    .background(colorResource(R.color.white))
            ) {
                if (statesAsString.value.isEmpty()) {
                    // The selected country has no known states: the state is typed in freely
                    OutlinedTextField(
                        value = billingStateName,
                        onValueChange = { billingStateName = it },
                        modifier = Modifier
                            .fillMaxWidth()
                            .border(BorderStroke(1.dp, colorResource(R.color.grey_1)), RoundedCornerShape(5.dp))
                            .height(52.dp),
                        textStyle = TextStyle(
                            color = colorResource(R.color.black),
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Normal,
                            fontFamily = AppFonts.defaultFontFamily
                        ),
                        label = { Text(text = fragment.getString(R.string.state)) },
                        placeholder = { Text(text = stringResource(R.string.state)) },
                        singleLine = true,
                        colors = TextFieldDefaults.outlinedTextFieldColors(
                            backgroundColor = ComposeColor.Transparent,
                            cursorColor = ComposeColor.Black,
                            focusedBorderColor = ComposeColor.Transparent,
                            unfocusedBorderColor = ComposeColor.Transparent,
                            focusedLabelColor = colorResource(R.color.grey_1)
                        )
                    )
                } else {
                    // Unlike the country dropdown field, this one is not marked readOnly. The
                    // overlay box on top still takes the taps, so the value is normally changed by
                    // choosing from the menu.
                    OutlinedTextField(
                        value = billingStateName,
                        onValueChange = { billingStateName = it },
                        modifier = Modifier
                            .fillMaxWidth()
                            .border(BorderStroke(1.dp, colorResource(R.color.grey_1)), RoundedCornerShape(5.dp))
                            .onGloballyPositioned { coordinates ->
                                mTextFieldSize = coordinates.size.toSize()
                            }
                            .height(52.dp),
                        textStyle = TextStyle(
                            color = colorResource(R.color.black),
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Normal,
                            fontFamily = AppFonts.defaultFontFamily
                        ),
                        label = { Text(text = fragment.getString(R.string.state)) },
                        placeholder = { Text(text = stringResource(R.string.state)) },
                        trailingIcon = { Icon(Icons.Filled.ArrowDropDown, contentDescription = null) },
                        singleLine = true,
                        colors = TextFieldDefaults.outlinedTextFieldColors(
                            backgroundColor = ComposeColor.Transparent,
                            cursorColor = ComposeColor.Black,
                            focusedBorderColor = ComposeColor.Transparent,
                            unfocusedBorderColor = ComposeColor.Transparent,
                            focusedLabelColor = colorResource(R.color.grey_1)
                        )
                    )

                    // Invisible overlay that opens the state dropdown
                    Box(
                        modifier = Modifier
                            .matchParentSize()
                            .alpha(0f)
                            .clickable {
                                // Toggles only the state menu's flag, so the country and state
                                // menus open independently.
                                if (statesAsString.value.isNotEmpty()) {
                                    expanded = !expanded
                                }
                            }
                    )

                    // Same sizing rules as the country menu: the width comes from the shared
                    // mTextFieldSize, and the height is capped at 500 dp.
                    DropdownMenu(
                        expanded = expanded,
                        onDismissRequest = { expanded = false },
                        modifier = Modifier
                            .width(with(LocalDensity.current) { mTextFieldSize.width.toDp() })
                            .heightIn(max = 500.dp)
                    ) {
                        // The menu lists the names of the selected country's states. Choosing one
                        // stores it, or an empty string for a null name, and closes the menu; the
                        // country is not touched.
                        statesAsString.value.forEach { name ->
                            DropdownMenuItem(onClick = {
                                billingStateName = name ?: ""
                                expanded = false
                            }) {
                                Text(text = name ?: "")
                            }
                        }
                    }
                }
            }

            // The postcode is the last text field and is passed to saveBillingDetails with the
            // rest.
            Row(
                modifier = Modifier
                    .padding(start = 16.dp, top = 10.dp, end = 16.dp, bottom = 0.dp)
                    .background(colorResource(R.color.white))
            ) {
                OutlinedTextField(
                    value = billingPostcode,
                    onValueChange = { billingPostcode = it },
                    modifier = Modifier
                        .fillMaxWidth()
                        .border(BorderStroke(1.dp, colorResource(R.color.grey_1)), RoundedCornerShape(5.dp))
                        .height(52.dp),
                    textStyle = TextStyle(
                        color = colorResource(R.color.black),
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Normal,
                        fontFamily = AppFonts.defaultFontFamily
                    ),
                    label = { Text(text = fragment.getString(R.string.postcode)) },
                    placeholder = { Text(text = stringResource(R.string.postcode)) },
                    singleLine = true,
                    colors = TextFieldDefaults.outlinedTextFieldColors(
                        backgroundColor = ComposeColor.Transparent,
                        cursorColor = ComposeColor.Black,
                        focusedBorderColor = ComposeColor.Transparent,
                        unfocusedBorderColor = ComposeColor.Transparent,
                        focusedLabelColor = colorResource(R.color.grey_1)
                    )
                )
            }

            // The default-address toggle is shown only when the fragment asks for it. It writes
            // straight to fragment.isDefaultAddress rather than to the view model.
            if (fragment.showDefaultOption) {
                // Seeded from the fragment on first composition. If the fragment's value changes
                // elsewhere, this picture does not follow it until the toggle is tapped.
                var radioData by remember { mutableStateOf(fragment.isDefaultAddress) }

                Row(
                    modifier = Modifier
                        .padding(start = 16.dp, top = 20.dp, end = 16.dp, bottom = 0.dp)
                        .clickable {
                            // The fragment's flag is set first, to the inverse of what is shown,
                            // and then the local state copies it back. The radio image therefore
                            // always shows what the fragment now holds. For example, a shown false
                            // becomes true in both places.
                            fragment.isDefaultAddress = !radioData
                            radioData = fragment.isDefaultAddress
                        },
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Picks the checked or unchecked radio drawable from radioData. It has an
                    // empty content description.
                    Image(
                        painter = painterResource(
                            if (radioData) R.drawable.ic_radio_checked_2 else R.drawable.ic_radio_unchecked
                        ),
                        contentDescription = "",
                        modifier = Modifier.size(20.dp)
                    )
                    Text(
                        text = fragment.getString(R.string.setDefault),
                        modifier = Modifier.padding(start = 6.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Normal,
                        fontFamily = AppFonts.defaultFontFamily
                    )
                }
            }


            // Black is the fallback when the theme has no colour list or the list is empty.
            var buttonTextColor = ComposeColor.Black
            // Every step of the theme path is nullable. A missing theme, base style, colour
            // object, app data or colour list leaves the text black.
            val textColors = fragment.defaultData.theme?.base_style?.button_text_color_object?.app_data?.colors
            if (textColors != null) {
                if (textColors.isNotEmpty()) {
                    // Only the first colour entry is used. Its hex value goes through
                    // android.graphics.Color.parseColor, which accepts strings such as "#RRGGBB"
                    // or "#AARRGGBB" and throws IllegalArgumentException on anything it cannot
                    // parse.
                    buttonTextColor = ComposeColor(
                        Color.parseColor(textColors.first().hex.toString())
                    )
                }
            }

            val buttonTextStyle = TextStyle(
                color = buttonTextColor,
                fontSize = 14.sp,
                fontWeight = FontWeight.SemiBold,
                fontFamily = AppFonts.defaultFontFamily
            )


            // Built from the theme's button colour object through ColorUtils.fromAppData. The
            // result stays null when any part of the path is missing.
            val buttonColor = fragment.defaultData.theme?.base_style?.button_color_object?.app_data?.let {
                ColorUtils.fromAppData(it)
            }


            // The plain button_color string is parsed with parseColor, under the same format rules
            // as the text colour, and is only used when no colour object was found.
            val buttonBorderColor = fragment.defaultData.theme?.base_style?.button_color?.let {
                ComposeColor(Color.parseColor(it))
            }

            // A configured gradient wins over a plain button colour
            var buttonBrush: Brush = SolidColor(ComposeColor.Black)
            // Fallback order: ColorUtils.toBrush of the colour object first, then a solid brush of
            // the plain colour string, and black otherwise. For example, with no colour object and
            // button_color "#FF0000", the button is solid red.
            if (buttonColor != null) {
                buttonBrush = ColorUtils.toBrush(buttonColor)
            } else if (buttonBorderColor != null) {
                buttonBrush = SolidColor(buttonBorderColor)
            }

            // The brush is painted as a rounded 6 dp background before clickable. The clip comes
            // after clickable, so it shapes the content drawn inside rather than the touch area.
            Box(
                modifier = Modifier
                    .padding(horizontal = 16.dp, vertical = 20.dp)
                    .fillMaxWidth()
                    .background(buttonBrush, RoundedCornerShape(6.dp))
                    .clickable {
                        // Passes the current remembered values in the parameter order
                        // saveBillingDetails expects. This order is not the on-screen order: city
                        // comes after country, and company and email come last. The
                        // default-address choice is not passed, because the toggle already wrote
                        // it to the fragment.
                        fragment.saveBillingDetails(
                            billingFirstName,
                            billingLastName,
                            billingAddress1,
                            billingAddress2,
                            billingCountryName,
                            billingCity,
                            billingPhone,
                            billingStateName,
                            billingPostcode,
                            billingCompany,
                            billingEmail
                        )
                    }
                    .clip(RoundedCornerShape(6.dp))
            ) {
                // The label is resolved through the fragment on every composition, then drawn
                // centred with the theme-derived text style; the 16 sp fontSize given here
                // overrides the 14 sp in that style.
                val continueButton = fragment.getString(R.string.continue_)
                Text(
                    text = continueButton,
                    modifier = Modifier
                        .align(Alignment.Center)
                        .padding(12.3.dp),
                    fontSize = 16.sp,
                    style = buttonTextStyle
                )
            }
        }

    }

}
