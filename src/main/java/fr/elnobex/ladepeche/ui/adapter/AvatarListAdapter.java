/*
 * BaseAdapter that shows a list of image address strings as full-width image rows. Picasso loads
 * each address into an ImageView, which is reused when the list recycles the row. The position
 * also serves as the item id.
 */
package fr.elnobex.ladepeche.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.List;

public class AvatarListAdapter extends BaseAdapter {

    private final Context context;
    private final List<String> avatars;

    public AvatarListAdapter(Context context, List<String> avatars) {
        this.context = context;
        this.avatars = avatars;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so getView is never asked for a row.
        return avatars == null ? 0 : avatars.size();
    }

    @Override
    public Object getItem(int position) {
        return avatars.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(context);
            // The height is 80 density-independent pixels: at density 2.0 that is 160 pixels, cast
            // down to an int.
            imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) (80 * context.getResources().getDisplayMetrics().density)));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        imageView.setContentDescription(avatars.get(position));
        // Each bind starts a new load for the row's current address, so a recycled view gets the
        // image for its new position.
        Picasso.with(context).load(avatars.get(position)).into(imageView);
        return imageView;
    }
}
