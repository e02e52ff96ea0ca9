/*
 * Registers AddEditTaskViewModel_AssistedFactory in a string-keyed map of view model factories,
 * installed in the activity-retained component.
 */
package com.garlero.riseliving.ui.staff.taskManager.addTask.viewmodel;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.multibindings.IntoMap;
import dagger.multibindings.StringKey;

@dagger.Module
@dagger.hilt.InstallIn(dagger.hilt.android.components.ActivityRetainedComponent.class)
public interface AddEditTaskViewModel_HiltModule {
  @Binds
  @IntoMap
  @StringKey("com.garlero.riseliving.ui.staff.taskManager.addTask.viewmodel.AddEditTaskViewModel")
  ViewModelAssistedFactory<? extends ViewModel> bind(AddEditTaskViewModel_AssistedFactory factory);
}
