package com.garlero.riseliving.ui.resident.discover.viewmodel;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.multibindings.IntoMap;
import dagger.multibindings.StringKey;

/**
 * <p>This module can be only used by Hilt library. It binds the assisted factory of this
 * {@link androidx.lifecycle.ViewModel} into a map keyed by the view model's class name.</p>
 *
 * <p>See {@link DiscoverViewModel}.</p>
 */
@dagger.Module
@dagger.hilt.InstallIn(dagger.hilt.android.components.ActivityRetainedComponent.class)
public interface DiscoverViewModel_HiltModule {
  /**
   * The key has to match the view model's fully qualified class name exactly. If the key and class
   * name drift apart, the lookup finds no factory for this view model.
   */
  @Binds
  @IntoMap
  @StringKey("com.garlero.riseliving.ui.resident.discover.viewmodel.DiscoverViewModel")
  ViewModelAssistedFactory<? extends ViewModel> bind(
      DiscoverViewModel_AssistedFactory factory);
}
