/*
 * Exposes ViewModelFactory as the ViewModelProvider.Factory injected wherever a factory is
 * requested.
 */
package com.garderio.shared.dagger

import androidx.lifecycle.ViewModelProvider
import dagger.Binds
import dagger.Module

@Module
internal abstract class ViewModelFactoryModule {

    @Binds
    internal abstract fun viewModelFactory(factory: ViewModelFactory): ViewModelProvider.Factory
}
