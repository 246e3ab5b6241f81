/*
 * Feeds an autocomplete field with mention suggestions. The list of tags is loaded through getTags
 * into items. The filter runs off the main thread: it takes the text before the first '@' of the
 * typed constraint as a prefix, builds prefix + '@' + item for each tag, and keeps the tags whose
 * text starts with the whole constraint. publishResults then stores the prefix in query and the
 * matches in filteredItems, and each row shows query + '@' + tag. For example, constraint "hi @ca"
 * with tags cat and dog keeps only cat, whose row reads "hi @cat".
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class MentionSuggestionAdapter extends BaseAdapter implements Filterable {

  /**
   * volatile because setItems swaps the reference on one thread while performFiltering reads it on
   * another; the list is replaced, never mutated, so a read sees a whole list.
   */
  private volatile List<String> items = new ArrayList<>();
  private List<String> filteredItems;
  private String query;

  @Override
  public Object getItem(int position) {
    return getItemText(position);
  }

  public void setItems(List<String> items) {
    // Copied so the caller's later changes cannot reach the list being filtered. The new tags
    // appear only after the filter runs again, because rows come from filteredItems.
    this.items = new ArrayList<>(items);
    notifyDataSetChanged();
  }

  @Override
  public int getCount() {
    // filteredItems stays null until the first results are published, so there are no rows before
    // then.
    return filteredItems != null ? filteredItems.size() : 0;
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  public String getItemText(int position) {
    // Uses the query from the same publish as filteredItems, so the displayed text matches what
    // was filtered.
    return formatItem(filteredItems.get(position));
  }

  protected String formatItem(String item) {
    return query + '@' + item;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    TextView view = (TextView) convertView;
    if (view == null) {
      LayoutInflater inflater = LayoutInflater.from(parent.getContext());
      // The inflated layout root must be a TextView, or this cast fails.
      view = (TextView) inflater.inflate(R.layout.adapter_mention_suggestion, parent, false);
    }
    view.setText(getItemText(position));
    return view;
  }

  @Override
  public Filter getFilter() {
    return filter;
  }

  private final Filter filter = new Filter() {

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
      // A null constraint keeps the previous query.
      if (constraint != null) {
        MentionSuggestionAdapter.this.query = prefixOf(constraint);
      }
      // The cast holds because values is always the list built in performFiltering.
      filteredItems = (List<String>) results.values;
      notifyDataSetChanged();
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
      String query = prefixOf(constraint);
      // getItemText reads the query field when showing rows; it is set when results are published.
      // Filtering runs off the main thread.
      List<String> items = MentionSuggestionAdapter.this.items;

      List<String> matches = new ArrayList<>();
      for (int i = 0, e = items.size(); i < e; ++i) {
        String item = items.get(i);
        String text = query + '@' + item;
        // A constraint without '@', such as "hi", makes the prefix "hi" and the text "hi@cat", so
        // every tag matches.
        if (text != null && constraint != null && text.startsWith(constraint.toString())) {
          matches.add(item);
        }
      }
      FilterResults results = new FilterResults();
      results.count = matches.size();
      results.values = matches;
      return results;
    }
  };

  /** The text before the first '@', or the whole text without one. */
  private static String prefixOf(CharSequence constraint) {
    // For "x@y@z" this returns "x", because only the first '@' counts.
    String text = constraint.toString();
    int delim = text.indexOf('@');
    return delim >= 0 ? text.substring(0, delim) : text;
  }

  public void loadSuggestions(Context context) {
    ApiHelper api = ApiHelper.companion.getInstance();
    // On success the whole tag list is replaced. On failure the current list is kept.
    api.getTags(new Api.ApiCallback<List<String>>() {
      @Override
      public void onSuccess(List<String> response) {
        setItems(response);
      }

      @Override
      public void onFailure(Exception t) {
      }
    });
  }

}
