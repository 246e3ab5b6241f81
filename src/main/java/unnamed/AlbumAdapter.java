/*
 * Adapts a list of album names and a map from each name to its image Uris for a spinner-style
 * widget. The closed view shows only the album name. Each dropdown row shows the name, the number
 * of images in that album and a thumbnail of that album's first image. setData replaces both
 * collections and notifies observers, so every name passed in needs a non-empty Uri list in the
 * map.
 */
package unnamed;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.R;

import java.util.List;
import java.util.Locale;
import java.util.Map;

public class AlbumAdapter extends BaseAdapter {

    private List<String> names;
    private Map<String, List<Uri>> uriMap;

    @Override
    public Object getItem(int position) {
        return getName(position);
    }

    public void setData(List<String> names, Map<String, List<Uri>> uriMap) {
        this.names = names;
        this.uriMap = uriMap;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Before setData is called the adapter reports zero rows, so no view method runs against
        // the null collections.
        return names != null ? names.size() : 0;
    }

    public String getName(int position) {
        return names.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids come from the name's hash, so two albums with equal names share an id.
        return getName(position).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view;

        // A recycled view is reused as is, and only its text is reset below.
        if (convertView == null) {
            view = (TextView) LayoutInflater.from(parent.getContext()).
                       inflate(R.layout.gallery_album_dropdown_toggle, parent, false);
        } else {
            view = (TextView) convertView;
        }

        view.setText(getName(position));

        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        AlbumViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).
                              inflate(R.layout.gallery_album_dropdown, parent, false);

            // The holder caches the three child lookups on the row through its tag, so
            // findViewById runs only when a row is first inflated.
            holder = new AlbumViewHolder((TextView) convertView.findViewById(R.id.title),
                    (TextView) convertView.findViewById(R.id.subtitle),
                    (ImageView) convertView.findViewById(R.id.thumbnail));

            convertView.setTag(holder);
        } else {
            holder = (AlbumViewHolder) convertView.getTag();
        }

        String name = getName(position);
        List<Uri> uris = uriMap.get(name);

        holder.title.setText(name);
        // The subtitle is the image count, formatted in the device locale; an album mapped to 12
        // Uris shows "12".
        holder.subtitle.setText(String.format(Locale.getDefault(), "%d", uris.size()));

        // set the thumbnail
        final int size = 104;
        // The album's first Uri supplies the thumbnail, requested square at 104 by 104 and
        // center-cropped.
        ImageLoader2.buildRequest(parent.getContext(), uris.get(0).toString(),
                ImageSize.closestAtLeast(size), size, size).centerCrop().into(holder.thumbnail);

        return convertView;
    }

    static class AlbumViewHolder {
        final TextView title;
        final TextView subtitle;
        final ImageView thumbnail;

        private AlbumViewHolder(TextView title, TextView subtitle, ImageView thumbnail) {
            this.title = title;
            this.subtitle = subtitle;
            this.thumbnail = thumbnail;
        }
    }
}
