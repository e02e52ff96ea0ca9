/*
 * Adds UnitResidentViewModel's assisted factory to a Dagger map of view model factories keyed by
 * string, installed in ActivityRetainedComponent so that it lasts across activity configuration
 * changes.
 */
package com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsShedule.unitresident.viewmodel;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.multibindings.IntoMap;
import dagger.multibindings.StringKey;

@dagger.Module
@dagger.hilt.InstallIn(dagger.hilt.android.components.ActivityRetainedComponent.class)
public interface UnitResidentViewModel_HiltModule {
  /**
   * The key is the view model's fully qualified class name written as a literal, so renaming or
   * moving the class does not update it.
   */
  @Binds
  @IntoMap
  @StringKey("com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsShedule.unitresident.viewmodel.UnitResidentViewModel")
  ViewModelAssistedFactory<? extends ViewModel> bind(UnitResidentViewModel_AssistedFactory factory);
}
