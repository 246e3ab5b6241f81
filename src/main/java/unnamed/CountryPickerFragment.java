/*
 * Lists the countries from the account's consent form configuration, with the configured default
 * first and an Other entry last, then fetches the consent form for the row the user picks. Each
 * row pairs a map key, shown as the label and used for sorting, with its map value, which is sent
 * to getConsentForm. A loading view stays visible during the request. On success the form goes to
 * the host activity through ConsentLoadListener; on failure an error message is shown.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.caltevik.android.api.content.AccountConfiguration;
import com.caltevik.android.api.content.ConsentForm;
import com.caltevik.android.ui.widgets.itemdecoration.DividerItemDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class CountryPickerFragment extends RecyclerFragment implements CountryItemBinder.CountrySelectListener
{
	public interface ConsentLoadListener
	{
		void onConsentLoaded(ConsentForm consentForm);
	}

	private MessageToaster errorDialog;
	private View progressView;

	@Override protected RecyclerView.Adapter createDefaultAdapter()
	{
		return createCountryAdapter();
	}

	@Override public RecyclerView.Adapter getAdapter()
	{
		return getCountryAdapter();
	}

	@Override public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getActivity().setTitle(R.string.title_select_country);
		errorDialog = new MessageToaster(getContext());
		getCountryAdapter().setCountries(buildCountryList());
	}

	protected CountryListAdapter createCountryAdapter()
	{
		return new CountryListAdapter(this);
	}

	private List<Pair<String, String>> buildCountryList()
	{
		// With no configuration or no country map, the list holds only the Other entry.
		AccountConfiguration.ConsentFormConfiguration config = ProfileManager.getInstance().getAccountConfiguration().getConsentForm();

		List<Pair<String, String>> countries = new ArrayList<>();
		if(config != null) {
			Map<String, String> countryCodeMap = config.getCountries();
			if(countryCodeMap != null) {
				for(String code : countryCodeMap.keySet()) {
					String country = countryCodeMap.get(code);
					countries.add(new Pair<>(code, country));
				}

				// Sort, with "default" country at top of list.
				Collections.sort(countries, new Comparator<Pair<String, String>>()
				{
					@Override public int compare(Pair<String, String> p1, Pair<String, String> p2)
					{
						// The default key sorts first and the rest compare case-insensitively; for
						// example, keys "b", "A" and "c" with default "c" give c, A, b.
						if (TextUtils.equals(p1.first, config.getDefault()))
							return -1;
						if (TextUtils.equals(p2.first, config.getDefault()))
							return 1;

						return p1.first.compareToIgnoreCase(p2.first);
					}
				});
			}
		}

		// Appended after sorting so it is always last; its value is the "Other" marker that
		// onCountrySelected checks before requesting anything.
		countries.add(new Pair<>(getContext().getString(R.string.country_other), "Other"));
		return countries;
	}


	public CountryListAdapter getCountryAdapter()
	{
		// Assumes the adapter was made by createDefaultAdapter; any other adapter type makes this
		// cast throw.
		return (CountryListAdapter) super.getAdapter();
	}


	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment_country_picker, container, false);
	}


	@Override public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		// Configure RecyclerView
		DividerItemDecoration decor = new DividerItemDecoration(getActivity(), null);
		decor.setDividerSize(getResources().getDimensionPixelOffset(R.dimen.list_divider_height));
		decor.setDividerColor(DrawableUtils.getColor(getResources(), R.color.list_divider, null));
		getRecyclerView().addItemDecoration(decor);

		// Configure loading view
		progressView = view.findViewById(R.id.loading_view);
		progressView.setVisibility(View.GONE);
	}


	@Override public void onCountrySelected(ItemHolder holder, Pair<String, String> countryPair)
	{
		FragmentActivity activity = getActivity();
		if(activity != null) {
			if (countryPair.second.equals("Other")) {
				MessageHelper.INSTANCE.showToast(activity, R.string.country_other_short_message, Toast.LENGTH_LONG);
				return;
			}
		}

		progressView.setVisibility(View.VISIBLE);
		// Fetch the consent form for the selected country.
		ApiHelper.Companion.getInstance().getConsentForm(countryPair.second, new ApiRequest.Callback<ConsentForm>()
		{
			@Override public void onSuccess(ConsentForm form)
			{
				// The request is asynchronous, so both callbacks check isAdded before touching
				// views or the host activity.
				if(isAdded()) {
					progressView.setVisibility(View.GONE);
					getListener().onConsentLoaded(form);
				}
			}

			@Override public void onFailure(Exception e)
			{
				if(isAdded()) {
					progressView.setVisibility(View.GONE);
					errorDialog.showMessage(R.string.alert_consent_load_error_title, R.string.alert_consent_load_error_desc);
				}
			}
		});
	}

	private ConsentLoadListener getListener()
	{
		return (ConsentLoadListener) getActivity();
	}
}
