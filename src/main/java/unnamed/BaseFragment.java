package unnamed;

import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Fragment that keeps the view it created, for FragmentViewFinder to search.
 */
class BaseFragment extends Fragment {
    View fragmentView;
}
