/*
 * Adds WorkorderManagerViewModel_AssistedFactory to the string-keyed map of ViewModel factories
 * held by the activity-retained component. Its type is widened to ViewModelAssistedFactory<?
 * extends ViewModel> so that every entry shares one value type.
 */
package com.garlero.riseliving.ui.staff.workordersManager.workorderDetails;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.multibindings.IntoMap;
import dagger.multibindings.StringKey;

@dagger.Module
@dagger.hilt.InstallIn(dagger.hilt.android.components.ActivityRetainedComponent.class)
public interface WorkorderManagerViewModel_HiltModule {
  @Binds
  @IntoMap
  @StringKey("com.garlero.riseliving.ui.staff.workordersManager.workorderDetails.WorkorderManagerViewModel")
  ViewModelAssistedFactory<? extends ViewModel> bind(WorkorderManagerViewModel_AssistedFactory factory);
}
