/*
 * An empty Fragment base that adds no members.
 */
package unnamed;

import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {
}
