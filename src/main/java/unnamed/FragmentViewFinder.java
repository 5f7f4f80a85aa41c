/*
 * Finds views inside a BaseFragment's fragmentView for ViewFinder; onFindViewById throws
 * IllegalStateException until the fragment has a view, which onHasView lets callers check.
 */
package unnamed;

import android.view.View;

class FragmentViewFinder extends ViewFinder {
	final BaseFragment fragment;
    
	FragmentViewFinder(BaseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public View onFindViewById(int id) {
		if (fragment.fragmentView != null) {
			return fragment.fragmentView.findViewById(id);
		} else {
			throw new IllegalStateException("Fragment does not have a view");
		}
	}

	@Override
	public boolean onHasView() {
		return fragment.fragmentView != null;
	}
}
