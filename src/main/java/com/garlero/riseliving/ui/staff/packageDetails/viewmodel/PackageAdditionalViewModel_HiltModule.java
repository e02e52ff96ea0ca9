/*
 * Registers the PackageAdditionalViewModel assisted factory in a map of ViewModel factories that
 * the activity-retained component makes available.
 */
package com.garlero.riseliving.ui.staff.packageDetails.viewmodel;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.multibindings.IntoMap;
import dagger.multibindings.StringKey;

@dagger.Module
@dagger.hilt.InstallIn(dagger.hilt.android.components.ActivityRetainedComponent.class)
public interface PackageAdditionalViewModel_HiltModule {
  @Binds
  @IntoMap
  @StringKey("com.garlero.riseliving.ui.staff.packageDetails.viewmodel.PackageAdditionalViewModel")
  ViewModelAssistedFactory<? extends ViewModel> bind(PackageAdditionalViewModel_AssistedFactory factory);
}
