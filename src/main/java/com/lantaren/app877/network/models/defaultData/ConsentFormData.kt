package com.lantaren.app877.network.models.defaultData

data class ConsentFormData(
    val form_bool: Int? = null,
    val form_title: String? = null,
    val form_description: String? = null,
    val consent_form_layout: String? = null,
    val consent_form_bg_image: String? = null,
    val consent_form_accept_button_text: String? = null,
    val consent_form_close_button_text: String? = null,
    val consent_form_button_colour_object: ColorObject? = null,
    val consent_form_button_text_colour_object: ColorObject? = null,
    val consent_form_primary_text_colour_object: ColorObject? = null,
    val consent_form_secondary_text_colour_object: ColorObject? = null
)
