/*
 * Shows the consent body, merged with the user's input, as HTML in a WebView, with Decline and
 * Agree menu items whose titles come from the form. Either choice is reported to the host activity
 * through ConsentReviewListener; Agree passes along the form and input it received.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.caltevik.android.api.content.ConsentForm;
import com.caltevik.android.api.content.ConsentInput;

public class ConsentReviewFragment extends ContentFragment
{
	public interface ConsentReviewListener
	{
		void onDeclined();
		void onAgreed(ConsentForm consentForm, ConsentInput consentInput);
	}

	private ConsentForm consentForm;
	private ConsentInput consentInput;
	
	@Override public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);

		// Both parcelables must be in the arguments; onViewCreated and the menu titles read them
		// without null checks.
		consentForm = getArguments().getParcelable("PARAM_CONSENT_FORM");
		consentInput = getArguments().getParcelable("PARAM_CONSENT_INPUT");
		getActivity().setTitle(consentForm.consentTitle);
	}


	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment_consent_review, container, false);
	}

	@Override public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		WebView consentContentView = view.findViewById(R.id.consent_content);
		// With a null base URL WebView uses about:blank, so relative links in the body resolve
		// against no server; the body is decoded as UTF-8 HTML.
		consentContentView.loadDataWithBaseURL(null, consentForm.getConsentBodyWithInput(consentInput).toString(),
				"text/html; charset=utf-8", "UTF-8", null);
	}

	@Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.consent_review, menu);
	}

	@Override public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		menu.findItem(R.id.action_consent_decline).setTitle(consentForm.declineBtnText);
		menu.findItem(R.id.action_consent_agree).setTitle(consentForm.agreeBtnText);
	}

	@Override public boolean onOptionsItemSelected(MenuItem item)
	{
		int i = item.getItemId();
		if (i == R.id.action_consent_decline) {
			getListener().onDeclined();
			return true;
		} else if (i == R.id.action_consent_agree) {
			getListener().onAgreed(consentForm, consentInput);
			return true;
		} else
			return super.onOptionsItemSelected(item);
	}

	private ConsentReviewListener getListener()
	{
		// The host activity must implement ConsentReviewListener; otherwise this cast throws when
		// a menu item is chosen.
		return (ConsentReviewListener) getActivity();
	}
}
