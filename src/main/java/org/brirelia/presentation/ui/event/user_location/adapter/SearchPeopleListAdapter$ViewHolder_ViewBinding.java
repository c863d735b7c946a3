/*
 * Links a search result row's avatar and name views to the view holder's fields, and clears those
 * fields when unbound.
 */
package org.brirelia.presentation.ui.event.user_location.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.brirelia.R;
import org.brirelia.presentation.ui.taxi.view.RoundedImageView;

public class SearchPeopleListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SearchPeopleListAdapter.ViewHolder target;

  public SearchPeopleListAdapter$ViewHolder_ViewBinding(SearchPeopleListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.mUserAvatar = Utils.findRequiredViewAsType(source, R.id.user_avatar, "field 'mUserAvatar'", RoundedImageView.class);
    target.mUserName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'mUserName'", TextView.class);
  }

  @Override
  public void unbind() {
    SearchPeopleListAdapter.ViewHolder target = this.target;
    // Calling unbind twice throws instead of failing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mUserAvatar = null;
    target.mUserName = null;
  }
}
