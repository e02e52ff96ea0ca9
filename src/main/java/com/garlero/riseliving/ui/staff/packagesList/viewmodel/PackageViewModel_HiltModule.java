/*
 * Binds the PackageViewModel assisted factory into the ViewModel factory map of the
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
public interface PackageViewModel_HiltModule {
  @Binds
  @IntoMap
  @StringKey("com.garlero.riseliving.ui.staff.packagesList.viewmodel.PackageViewModel")
  ViewModelAssistedFactory<? extends ViewModel> bind(PackageViewModel_AssistedFactory factory);
}
