/*
 * Returns a new FrontPageViewModel for every request and ignores modelClass, so the cast holds
 * only for that class.
 */
package com.vivo.remoteassistant.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class FrontPageViewModelFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return FrontPageViewModel() as T
    }
}
