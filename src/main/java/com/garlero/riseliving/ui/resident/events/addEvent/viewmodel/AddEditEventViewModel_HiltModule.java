package com.garlero.riseliving.ui.resident.events.addEvent.viewmodel;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.multibindings.IntoMap;
import dagger.multibindings.StringKey;

/**
 * <p>This module can be only used by Hilt library. It binds the assisted factory of this
 * {@link androidx.lifecycle.ViewModel} into a map keyed by the view model's class name.</p>
 *
 * <p>See {@link AddEditEventViewModel}.</p>
 */
@dagger.Module
@dagger.hilt.InstallIn(dagger.hilt.android.components.ActivityRetainedComponent.class)
public interface AddEditEventViewModel_HiltModule {
    /**
     * This map key must equal the view model's fully qualified class name. It is looked up by that
     * name, so a mismatch means no factory is found.
     */
    @Binds
    @IntoMap
    @StringKey("com.garlero.riseliving.ui.resident.events.addEvent.viewmodel.AddEditEventViewModel")
    ViewModelAssistedFactory<? extends ViewModel> bind(AddEditEventViewModel_AssistedFactory factory);
}
