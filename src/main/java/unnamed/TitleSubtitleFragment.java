/*
 * Base list screen with a title and subtitle above the list, both taken from the fragment
 * arguments. The list uses a SurveySelectionAdapter that reports select-all toggles back to this
 * fragment, whose onToggled does nothing unless a subclass overrides it.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public abstract class TitleSubtitleFragment extends BaseListFragment implements SurveyOptionBinder.SurveyOptionListener {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_title_subtitle, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView title = view.findViewById(com.facebook.R.id.title);
        TextView subtitle = view.findViewById(R.id.subtitle);
        String mainTitle = getArguments().getString("PARAM_TITLE");
        String subTitle = getArguments().getString("PARAM_SUBTITLE");
        CaptionFormatter.setTextOrHide(title, mainTitle);
        CaptionFormatter.setTextOrHide(subtitle, subTitle);
    }

    protected SurveySelectionAdapter createListAdapter() {
        // Subclasses can override this to supply another adapter, because createDefaultAdapter
        // always calls it.
        return new SurveySelectionAdapter(this);
    }

    @Override
    public RecyclerView.Adapter createDefaultAdapter() {
        return createListAdapter();
    }

    @Override
    public void onToggled(boolean checked) {
    }
}
