// Stands in for androidx.hilt.Assisted of androidx.hilt 1.0.0-alpha (hilt-common, not served):
// marks the view model constructor parameter its generated factory passes in (the SavedStateHandle).
package androidx.hilt;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.CLASS)
public @interface Assisted {
}
