/*
 * Binds a (label, value) pair to a TextView row: it shows the first element, bolds the row at
 * position 0 and forwards each click, with the pair read at click time, to a
 * CountrySelectListener.
 */
package unnamed;

import android.graphics.Typeface;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

public class CountryItemBinder extends ContentSection<Pair<String, String>>
{
	public interface CountrySelectListener
	{
		void onCountrySelected(ItemHolder holder, Pair<String, String> country);
	}

	private final CountrySelectListener listener;

	public CountryItemBinder(CountrySelectListener listener)
	{
		this.listener = listener;
	}

	@Override public void onAttached(final ItemHolder holder)
	{
		super.onAttached(holder);
		holder.getItemView().setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View v)
			{
				listener.onCountrySelected(holder, readValue(holder));
			}
		});
	}


	@Override public void bindTo(Pair<String, String> value, ItemHolder holder)
	{
		super.bindTo(value, holder);

		TextView titleView = (TextView) holder.getItemView();
		// Position 0 holds the default country when buildCountryList finds one; both typefaces are
		// set explicitly because recycled views keep their last one.
		if(holder.getItemPosition() == 0) {
			titleView.setTypeface(null, Typeface.BOLD);
		}
		else {
			titleView.setTypeface(null, Typeface.NORMAL);
		}

		titleView.setText(value.first);
	}
}
