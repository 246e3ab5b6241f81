package unnamed;

import androidx.fragment.app.Fragment;

/**
 * Base of the fragments that fill a screen's content area.
 */
public class ContentFragment extends Fragment {
}
