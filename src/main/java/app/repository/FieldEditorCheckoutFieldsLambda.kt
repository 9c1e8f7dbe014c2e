/*
 * Requests checkout field definitions for FieldEditorRepository using headers built without an id.
 */
package app.repository

class FieldEditorCheckoutFieldsLambda(
    private val repository: FieldEditorRepository,
    private val path: String
) {
    suspend operator fun invoke() = repository.apiInterface.getCheckoutFields(path, repository.buildHeaders())
}
