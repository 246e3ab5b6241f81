/*
 * Base of the one-step direct-message screens. It inflates the shared dm_step layout into view,
 * then calls the subclass's setUp, whose helpers fill in and reveal only the parts that screen
 * needs. The helpers read view, so they work only from setUp onward.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.caltevik.android.ui.screens.dm.onboarding.OnboardingWizardActivity;

/**
 * A direct-message screen of one step: title, text, progress, a field, two check boxes and two
 * buttons (layout dm_step); subclasses show the parts they use in setUp.
 */
public abstract class DMStepFragment extends BaseFragment {
    protected View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.dm_step, container, false);
        setUp();
        return view;
    }

    protected abstract void setUp();

    /**
     * Sets the text and makes the view visible. Callers cast the result to the widget type the id
     * really has, as button() does with Button.
     */
    protected TextView text(int id, CharSequence text) {
        TextView textView = view.findViewById(id);
        textView.setText(text);
        textView.setVisibility(View.VISIBLE);
        return textView;
    }

    protected Button button(int id, int textId, View.OnClickListener listener) {
        Button button = (Button) text(id, getString(textId));
        button.setOnClickListener(listener);
        return button;
    }

    protected void showProgress(boolean show) {
        view.findViewById(R.id.dm_progress).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    protected OnboardingWizardActivity wizard() {
        return (OnboardingWizardActivity) getActivity();
    }
}
