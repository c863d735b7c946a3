/*
 * Shows a single image full screen. newInstance stores the url in the arguments, and onCreateView
 * reads it back after binding the views with ButterKnife, loading it with Picasso only when it is
 * non-empty. The toolbar arrow calls the host activity's onBackPressed, and onDestroyView releases
 * the binding made in onCreateView.
 */
package org.brirelia.presentation.ui.activities.event.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import org.brirelia.R;

/** Shows one picture (its url in the arguments) over the whole screen, with a toolbar to go back. */
public class ImageFragment extends Fragment {

    /**
     * Argument key written by newInstance and read back in onCreateView.
     */
    private static final String IMAGE_URL = "image_url";

    @BindView(R.id.image)
    ImageView image;
    @BindView(furniture.expo.R.id.toolbar)
    Toolbar toolbar;

    /**
     * Set in onCreateView and released in onDestroyView, so the bound views are not held after the
     * fragment's view is gone.
     */
    private Unbinder unbinder;

    public static ImageFragment newInstance(String imageUrl) {
        Bundle args = new Bundle();
        args.putString(IMAGE_URL, imageUrl);
        ImageFragment fragment = new ImageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image, container, false);
        unbinder = ButterKnife.bind(this, view);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_white);
        // Going back through the activity lets the host pop a back stack entry for this fragment.
        toolbar.setNavigationOnClickListener(v -> requireActivity().onBackPressed());
        String url = getArguments() != null ? getArguments().getString(IMAGE_URL) : null;
        // With a null or empty url nothing is loaded, and the ImageView keeps its content from the
        // layout.
        if (!TextUtils.isEmpty(url)) {
            Picasso.get().load(url).into(image);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
