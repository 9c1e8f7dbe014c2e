/*
 * Loads custom checkout fields by invoking FieldEditorCheckoutFieldsLambda within safeApiCall for
 * the given path.
 */
package app.repository

import app.base.BaseRepository
import app.network.api.ApiService

class FieldEditorRepository(val apiInterface: ApiService): BaseRepository() {

    suspend fun getCustomFields(path: String) = safeApiCall { FieldEditorCheckoutFieldsLambda(this, path)() }
}
