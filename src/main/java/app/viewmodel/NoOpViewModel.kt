/*
 * A view model with no state or behaviour; it takes an ApiRepository and ignores it.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel
import app.repository.ApiRepository

class NoOpViewModel(
        @Suppress("UNUSED_PARAMETER") apiRepository: ApiRepository
    ) : ViewModel()
