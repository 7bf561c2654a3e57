// Stand-in for androidx.viewbinding:viewbinding (not served by the registry here): the interface
// that every generated or hand-written view binding implements.
package androidx.viewbinding;

import android.view.View;

import androidx.annotation.NonNull;

public interface ViewBinding {
  /** The outermost view of the bound layout. */
  @NonNull
  View getRoot();
}
