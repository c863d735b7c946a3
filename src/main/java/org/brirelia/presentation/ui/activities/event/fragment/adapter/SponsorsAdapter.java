/*
 * Shows one logo image per sponsor and reports a logo tap through an optional OnSponsorsClick. The
 * list is given at construction and kept by reference, and the listener can be set at any time.
 */
package org.brirelia.presentation.ui.activities.event.fragment.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.brirelia.R;
import org.brirelia.presentation.ui.activities.event.OnSponsorsClick;
import org.brirelia.presentation.ui.activities.event.fragment.entity.Sponsors;
import org.brirelia.presentation.ui.utils.PicassoLoader;

/** Sponsor logos of the open event. */
public class SponsorsAdapter extends RecyclerView.Adapter<SponsorsAdapter.SimpleViewHolder> {

    private final Context mContext;
    private List<Sponsors> mSponsorsList;
    private OnSponsorsClick onSponsorsClick;

    public static class SimpleViewHolder extends RecyclerView.ViewHolder {
        public final ImageView imageView;

        SimpleViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.sponsorImage);
        }
    }

    public SponsorsAdapter(Context context, List<Sponsors> sponsorsList) {
        mContext = context;
        mSponsorsList = sponsorsList;
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_sponsor_list, parent, false);
        return new SimpleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SimpleViewHolder holder, int position) {
        // Loads the image only when there is a context and a non-empty image path.
        if (mContext != null && !TextUtils.isEmpty(mSponsorsList.get(position).getImage())) {
            PicassoLoader.INSTANCE.loadImg(mContext, mSponsorsList.get(position).getImage(), holder.imageView);
        }

        // The listener is read at click time, and the sponsor is looked up by the position
        // captured when the row was bound.
        holder.imageView.setOnClickListener(view -> {
            if (onSponsorsClick != null) onSponsorsClick.sponsorClick(mSponsorsList.get(position));
        });
    }

    public void setOnSponsorsClick(OnSponsorsClick onSponsorsClick) {
        this.onSponsorsClick = onSponsorsClick;
    }

    @Override
    public int getItemCount() {
        return mSponsorsList.size();
    }
}
