/*
 * Adds AssignmentsViewModel_AssistedFactory to a multibound map of ViewModelAssistedFactory
 * entries in the activity-retained component, keyed by the view model's fully qualified class
 * name.
 */
package com.garlero.riseliving.ui.common.assignments.viewModel;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.multibindings.IntoMap;
import dagger.multibindings.StringKey;

@dagger.Module
@dagger.hilt.InstallIn(dagger.hilt.android.components.ActivityRetainedComponent.class)
public interface AssignmentsViewModel_HiltModule {
  /**
   * The key has to equal the view model's class name exactly; a lookup under any other string will
   * not find this factory.
   */
  @Binds
  @IntoMap
  @StringKey("com.garlero.riseliving.ui.common.assignments.viewModel.AssignmentsViewModel")
  ViewModelAssistedFactory<? extends ViewModel> bind(AssignmentsViewModel_AssistedFactory factory);
}
