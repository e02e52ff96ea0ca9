/*
 * Places the PackageLocationViewModel assisted factory into the ViewModel factory map of the
 * activity-retained component.
 */
package com.garlero.riseliving.ui.staff.packagesList.viewmodel;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.multibindings.IntoMap;
import dagger.multibindings.StringKey;

@dagger.Module
@dagger.hilt.InstallIn(dagger.hilt.android.components.ActivityRetainedComponent.class)
public interface PackageLocationViewModel_HiltModule {
  @Binds
  @IntoMap
  @StringKey("com.garlero.riseliving.ui.staff.packagesList.viewmodel.PackageLocationViewModel")
  ViewModelAssistedFactory<? extends ViewModel> bind(PackageLocationViewModel_AssistedFactory factory);
}
