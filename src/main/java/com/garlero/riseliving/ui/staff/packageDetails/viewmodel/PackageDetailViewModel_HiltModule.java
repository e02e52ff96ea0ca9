/*
 * Adds the PackageDetailViewModel assisted factory to the ViewModel factory map in the
 * activity-retained component.
 */
package com.garlero.riseliving.ui.staff.packageDetails.viewmodel;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.multibindings.IntoMap;
import dagger.multibindings.StringKey;

@dagger.Module
@dagger.hilt.InstallIn(dagger.hilt.android.components.ActivityRetainedComponent.class)
public interface PackageDetailViewModel_HiltModule {
  @Binds
  @IntoMap
  @StringKey("com.garlero.riseliving.ui.staff.packageDetails.viewmodel.PackageDetailViewModel")
  ViewModelAssistedFactory<? extends ViewModel> bind(PackageDetailViewModel_AssistedFactory factory);
}
