package com.garlero.riseliving.ui.resident.home.viewmodel;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.multibindings.IntoMap;
import dagger.multibindings.StringKey;

/**
 * <p>This module can be only used by Hilt library. It binds the assisted factory of this
 * {@link androidx.lifecycle.ViewModel} into a map keyed by the view model's class name.</p>
 *
 * <p>See {@link QuickActionViewModel}.</p>
 */
@dagger.Module
@dagger.hilt.InstallIn(dagger.hilt.android.components.ActivityRetainedComponent.class)
public interface QuickActionViewModel_HiltModule {
  /**
   * The key must match the view model's fully qualified class name, because lookups go by that
   * exact string.
   */
  @Binds
  @IntoMap
  @StringKey("com.garlero.riseliving.ui.resident.home.viewmodel.QuickActionViewModel")
  ViewModelAssistedFactory<? extends ViewModel> bind(
      QuickActionViewModel_AssistedFactory factory);
}
