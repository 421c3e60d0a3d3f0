/*
 * Declares a single callback that receives a container view group and an integer index.
 */
package unnamed;

import android.view.ViewGroup;

public interface ViewBinder {
    void bind(ViewGroup container, int index);

}
