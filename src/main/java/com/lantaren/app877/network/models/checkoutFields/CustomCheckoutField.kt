package com.lantaren.app877.network.models.checkoutFields

import android.content.Context
import com.lantaren.app877.network.models.userProfile.Billing
import com.lantaren.app877.network.models.userProfile.Shipping

/**
 * A field of the store's checkout form (WooCommerce checkout field editor); userInput holds what
 * the customer entered.
 */
data class CustomCheckoutField(
    val field_name: String? = null,
    val label: String? = null,
    val type: String? = null,
    val placeholder: String? = null,
    val options: ArrayList<String>? = null,
    val enabled: Boolean = false,
    val isDefaultField: Boolean = false,
    var userInput: String? = null
) {
    @JvmName("updateUserInput")
    fun setUserInput(input: String?) {
        userInput = input
    }

    /** What a form shows for a field: its label, its starting text and its input type. */
    data class CustomField(val fieldName: String, val fieldText: String, val fieldType: String)

    /**
     * The field's label; its text is the customer's input, else, for a billing_* or shipping_*
     * field, the matching value of the saved address; a "tel" field is typed "number".
     */
    @Suppress("UNUSED_PARAMETER")
    fun getCustomField(context: Context, billing: Billing? = null, shipping: Shipping? = null): CustomField {
        val name = field_name.orEmpty()
        val saved = when {
            name.startsWith("billing_") && billing != null -> billing.valueOf(name.removePrefix("billing_"))
            name.startsWith("shipping_") && shipping != null -> shipping.valueOf(name.removePrefix("shipping_"))
            else -> null
        }
        val text = userInput?.takeIf { it.isNotEmpty() } ?: saved.orEmpty()
        return CustomField(label ?: placeholder.orEmpty(), text, if (type == "tel") "number" else type.orEmpty())
    }

    private fun Billing.valueOf(key: String) = when (key) {
        "first_name" -> first_name
        "last_name" -> last_name
        "company" -> company
        "address_1" -> address_1
        "address_2" -> address_2
        "city" -> city
        "state" -> state
        "postcode" -> postcode
        "country" -> country
        "email" -> email
        "phone" -> phone
        else -> null
    }

    private fun Shipping.valueOf(key: String) = when (key) {
        "first_name" -> first_name
        "last_name" -> last_name
        "company" -> company
        "address_1" -> address_1
        "address_2" -> address_2
        "city" -> city
        "state" -> state
        "postcode" -> postcode
        "country" -> country
        else -> null
    }
}
