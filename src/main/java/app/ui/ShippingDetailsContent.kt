package app.ui

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.utils.AppFonts
import com.lantaren.app877.R
import com.lantaren.app877.network.ApiData

/**
 * The shipping form of [fragment]: fields start from the shared address view model (local
 * shipping, else the profile's), country and state are picked from the store's shipping
 * countries, and continue hands them to [ShippingFormSubmitAction].
 */
@Composable
fun ShippingDetailsContent(fragment: ShippingDetailsFragment) {
    val context = fragment.requireContext()
    val addresses = fragment.viewModelLazy.value
    if (ApiData.instance == null) ApiData.instance = ApiData()
    val countries = ApiData.getShippingCountries(context)
    // The form checks and converts what is typed only when the store ships to listed countries.
    fragment.countryMatched = countries.isNotEmpty()
    val states = remember {
        addresses.setUseProfile(context.getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE).getBoolean("isLoggedIn", false))
        addresses.setProfile(ApiData.getUserProfileData(context))
        addresses.setCountries(fragment.mainCountriesList)
        addresses.setShipping(ApiData.getLocalShippingData(context))
        listOf(
            addresses.getShippingFirstName(), addresses.getShippingLastName(), addresses.getShippingCompany(),
            addresses.getShippingCountryName(), addresses.getShippingAddress1(), addresses.getShippingAddress2(),
            addresses.getShippingCity(), addresses.getShippingStateName(), addresses.getShippingPostcode()
        ).map { mutableStateOf(it) }
    }
    val (firstName, lastName, company, country, address, address2, city, state, zip) = states
    Column(Modifier.background(colorResource(R.color.white_seven)).verticalScroll(rememberScrollState())) {
        FormField(firstName, fragment.getString(R.string.fname_name))
        FormField(lastName, fragment.getString(R.string.lname_name))
        FormField(company, fragment.getString(R.string.companyOption))
        FormField(country, fragment.getString(R.string.country), countries.map { it.name }) { state.value = "" }
        FormField(address, fragment.getString(R.string.address_1))
        FormField(address2, fragment.getString(R.string.address_2))
        FormField(city, fragment.getString(R.string.shipping_city))
        FormField(state, fragment.getString(R.string.shipping_state), countries.firstOrNull { it.name == country.value }?.states?.map { it.name }.orEmpty())
        FormField(zip, fragment.getString(R.string.postcode))
        Box(
            Modifier.padding(horizontal = 16.dp, vertical = 20.dp).fillMaxWidth()
                .background(colorResource(R.color.black), RoundedCornerShape(6.dp))
                .clickable { ShippingFormSubmitAction(fragment, firstName, lastName, country, address, city, state, zip, company, address2).invoke() }
        ) {
            Text(fragment.getString(R.string.continue_), Modifier.align(Alignment.Center).padding(12.dp), color = Color.White, fontSize = 16.sp, fontFamily = AppFonts.defaultFontFamily)
        }
    }
}

private operator fun <T> List<T>.component6() = this[5]
private operator fun <T> List<T>.component7() = this[6]
private operator fun <T> List<T>.component8() = this[7]
private operator fun <T> List<T>.component9() = this[8]

/** One text field of the form; with [choices], tapping it opens them as a menu. */
@Composable
private fun FormField(value: MutableState<String>, label: String, choices: List<String> = emptyList(), onPicked: () -> Unit = {}) {
    val expanded = remember { mutableStateOf(false) }
    Box(Modifier.padding(start = 16.dp, top = 10.dp, end = 16.dp)) {
        OutlinedTextField(
            value = value.value,
            onValueChange = { value.value = it },
            modifier = Modifier.fillMaxWidth(),
            label = { Text(label, fontFamily = AppFonts.defaultFontFamily) },
            singleLine = true
        )
        if (choices.isNotEmpty()) {
            Box(Modifier.matchParentSize().clickable { expanded.value = true })
            DropdownMenu(expanded = expanded.value, onDismissRequest = { expanded.value = false }) {
                choices.forEach { choice ->
                    DropdownMenuItem(onClick = { value.value = choice; expanded.value = false; onPicked() }) { Text(choice) }
                }
            }
        }
    }
}
