/*
 * Wires a one-layout country list: a ListDataHolder of item_country rows and a StrategyDataBinder
 * that maps that layout to CountryItemBinder.
 */
package unnamed;

import android.util.Pair;

import java.util.List;

class CountryListAdapter extends BindingAdapter
{
	private final ListDataHolder countryAdapter;

	public CountryListAdapter(CountryItemBinder.CountrySelectListener listener)
	{
		countryAdapter = new ListDataHolder(R.layout.item_country)
		{
			@Override protected int getItemIdAt(int position)
			{
				// Pair.hashCode combines both elements, so equal pairs get the same item id.
				return getItem(position).hashCode();
			}
		};

		setDataHolder(countryAdapter);
		CountryItemBinder itemBinder = new CountryItemBinder(listener);
		StrategyDataBinder dataBinder = new StrategyDataBinder();
		dataBinder.registerStrategy(R.layout.item_country, itemBinder);
		setDataBinder(dataBinder);
	}


	public void setCountries(List<Pair<String, String>> countries)
	{
		countryAdapter.setItems(countries);
	}
}
