/*
 * Callback for a click on a view, passed together with an int position.
 */
package unnamed;

import android.view.View;

public interface OnViewClickListener {

    void onViewClicked(View view, int position);

}
