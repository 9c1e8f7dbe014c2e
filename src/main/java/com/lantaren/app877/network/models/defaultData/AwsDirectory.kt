package com.lantaren.app877.network.models.defaultData

/**
 * Folder names under aws_url where the app's images are kept.
 */
data class AwsDirectory(
    val icons: AwsIcons? = null,
    val consent: AwsConsent? = null,
    val loginRegister: AwsLoginRegister? = null,
    val countriesFlagUrl: AwsCountriesFlagUrl? = null,
    val appIcon: AwsAppIcon? = null
)
