/*
 * Shows a list of checked-in people, each row with an avatar and a name, in a RecyclerView. add
 * replaces the whole list and redraws it. A single click listener from the caller is attached to
 * each row. Avatars load through Picasso, which falls back to a default image.
 */
package org.brirelia.presentation.ui.event.user_location.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.util.List;

import org.brirelia.R;
import org.brirelia.presentation.ui.activities.event.api.CheckInPeopleResponse;
import org.brirelia.presentation.ui.taxi.utility.Fonts;
import org.brirelia.presentation.ui.taxi.view.RoundedImageView;

public class SearchPeopleListAdapter extends RecyclerView.Adapter<SearchPeopleListAdapter.ViewHolder> {

    /**
     * Held weakly so the adapter does not keep the context alive; each use checks that it has not
     * been collected.
     */
    private WeakReference<Context> mWeakContext;
    private List<CheckInPeopleResponse>mUsers;
    private View.OnClickListener mOnClickListener;

    public SearchPeopleListAdapter(Context context, View.OnClickListener onClickListener) {
        mWeakContext = new WeakReference<>(context);
        mOnClickListener = onClickListener;
    }

    /**
     * Replaces the current list rather than appending to it, and the list is kept by reference,
     * not copied; passing null empties the view.
     */
    public void add(List<CheckInPeopleResponse> users)  {
        mUsers = users;
        this.notifyDataSetChanged();
    }


    @Override
    public SearchPeopleListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_search_user_item, parent, false);
        // The same listener serves every row, and it receives the clicked row view, not a position
        // or a user.
        view.setOnClickListener(mOnClickListener);
        return new SearchPeopleListAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SearchPeopleListAdapter.ViewHolder holder, int position) {
        // Leaves the row as it is when there is no data for this position.
        if (mUsers == null || mUsers.size() <= position)
            return;
        CheckInPeopleResponse user = mUsers.get(position);
        // Loads the avatar only when there is a URL and the context is still alive; the default
        // image appears while it loads and if it fails.
        if (!TextUtils.isEmpty(user.getAvatarUrl()) && mWeakContext.get() != null)
        Picasso.get().load(user.getAvatarUrl())
                .placeholder(R.drawable.default_avatar)
                .error(R.drawable.default_avatar)
                .into(holder.mUserAvatar);
        else {
            // Cancels any load still pending for a recycled holder so an earlier user's avatar
            // cannot land on this row, then shows the default image.
            Picasso.get().cancelRequest(holder.mUserAvatar);
            holder.mUserAvatar.setImageResource(R.drawable.default_avatar);
        }
        if(mWeakContext.get()!=null)
            Fonts.INSTANCE.setFontRobotoRegular(holder.mUserName,mWeakContext.get());
        holder.mUserName.setText(user.getName());

    }

    @Override
    public int getItemCount() {
        // Reports zero until add has been called with a list.
        return mUsers == null? 0 : mUsers.size();
    }


    protected static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.user_avatar)
        protected RoundedImageView mUserAvatar;

        @BindView(R.id.user_name)
        protected TextView mUserName;

        public ViewHolder(View view) {
            super(view);
            // Fills mUserAvatar and mUserName from the row view through the matching binding
            // class.
            ButterKnife.bind(this, view);
        }
    }
}
