/*
 * Shows one image per stand from a list given to the constructor and used as is, with no setter to
 * replace it. Each image is loaded through PicassoLoader, and a tap on it sends that stand to an
 * optional OnStandClick callback.
 */
package org.brirelia.presentation.ui.activities.event.fragment.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.brirelia.R;
import org.brirelia.presentation.ui.activities.event.OnStandClick;
import org.brirelia.presentation.ui.activities.event.fragment.entity.Stands;
import org.brirelia.presentation.ui.utils.PicassoLoader;

public class StandsAdapter extends RecyclerView.Adapter<StandsAdapter.SimpleViewHolder> {

    private final Context mContext;
    /**
     * Read at every bind and count, so its size sets the number of rows.
     */
    private List<Stands> mStandsList;
    private OnStandClick onStandClick;

    public static class SimpleViewHolder extends RecyclerView.ViewHolder {
        public final ImageView imageView;

        SimpleViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.sponsorImage);
        }
    }

    public StandsAdapter(Context context, List<Stands> standsList) {
        mContext = context;
        mStandsList = standsList;
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_sponsor_list, parent, false);
        return new SimpleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SimpleViewHolder holder, int position) {
        // Skips loading when there is no context or when the image address is null or empty; in
        // that case the view keeps whatever it showed before.
        if (mContext != null && !TextUtils.isEmpty(mStandsList.get(position).getImage())) {
            Log.v("SponsorsAdapter", "" + mStandsList.get(position).getImage());
            PicassoLoader.INSTANCE.loadImg(mContext, mStandsList.get(position).getImage(), holder.imageView);
        }

        // The callback is checked when the tap happens, so a listener set after binding still
        // receives clicks.
        holder.imageView.setOnClickListener(view -> {
            if (onStandClick != null) onStandClick.standClick(mStandsList.get(position));
        });
    }

    /**
     * Registers the receiver for stand taps; passing null turns tap handling off.
     */
    public void setOnSponsorsClick(OnStandClick onStandClick) {
        this.onStandClick = onStandClick;
    }

    @Override
    public int getItemCount() {
        return mStandsList.size();
    }

}
