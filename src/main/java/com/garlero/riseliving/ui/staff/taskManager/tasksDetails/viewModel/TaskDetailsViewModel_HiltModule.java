/*
 * Registers TaskDetailsViewModel_AssistedFactory in a multibound map of ViewModel factories for
 * the activity-retained component, keyed by the ViewModel's fully qualified class name.
 */
package com.garlero.riseliving.ui.staff.taskManager.tasksDetails.viewModel;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.multibindings.IntoMap;
import dagger.multibindings.StringKey;

@dagger.Module
@dagger.hilt.InstallIn(dagger.hilt.android.components.ActivityRetainedComponent.class)
public interface TaskDetailsViewModel_HiltModule {
  @Binds
  @IntoMap
  @StringKey("com.garlero.riseliving.ui.staff.taskManager.tasksDetails.viewModel.TaskDetailsViewModel")
  ViewModelAssistedFactory<? extends ViewModel> bind(TaskDetailsViewModel_AssistedFactory factory);
}
