/*
 * Registers TaskListViewModel_AssistedFactory in the string-keyed view model factory map for the
 * activity-retained component.
 */
package com.garlero.riseliving.ui.staff.taskManager.taskList.viewModel;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.multibindings.IntoMap;
import dagger.multibindings.StringKey;

@dagger.Module
@dagger.hilt.InstallIn(dagger.hilt.android.components.ActivityRetainedComponent.class)
public interface TaskListViewModel_HiltModule {
  @Binds
  @IntoMap
  @StringKey("com.garlero.riseliving.ui.staff.taskManager.taskList.viewModel.TaskListViewModel")
  ViewModelAssistedFactory<? extends ViewModel> bind(TaskListViewModel_AssistedFactory factory);
}
