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
 * <p>See {@link WeatherViewModel}.</p>
 */
@dagger.Module
@dagger.hilt.InstallIn(dagger.hilt.android.components.ActivityRetainedComponent.class)
public interface WeatherViewModel_HiltModule {
  /**
   * The key has to match the view model's fully qualified class name exactly, since lookups go by
   * that string.
   */
  @Binds
  @IntoMap
  @StringKey("com.garlero.riseliving.ui.resident.home.viewmodel.WeatherViewModel")
  ViewModelAssistedFactory<? extends ViewModel> bind(
      WeatherViewModel_AssistedFactory factory);
}
