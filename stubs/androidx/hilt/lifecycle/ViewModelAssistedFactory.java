// Stands in for androidx.hilt.lifecycle.ViewModelAssistedFactory of androidx.hilt 1.0.0-alpha
// (hilt-lifecycle-viewmodel, not served): the factory each generated *_AssistedFactory implements.
package androidx.hilt.lifecycle;

import androidx.annotation.NonNull;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

public interface ViewModelAssistedFactory<T extends ViewModel> {

    @NonNull
    T create(@NonNull SavedStateHandle handle);
}
