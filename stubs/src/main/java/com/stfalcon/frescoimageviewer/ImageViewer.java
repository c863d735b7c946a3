// Stand-in for FrescoImageViewer (com.stfalcon.frescoimageviewer): a full-screen dialog with a swipeable pager of the
// given images (each item's toString() is its URL or URI), loaded with Picasso.
package com.stfalcon.frescoimageviewer;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.squareup.picasso.Picasso;

import java.util.List;

public class ImageViewer<T> {
    private final Dialog dialog;

    private ImageViewer(Context context, final List<? extends T> images) {
        ViewPager pager = new ViewPager(context);
        pager.setBackgroundColor(Color.BLACK);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Each page is a plain ImageView, without the pinch-to-zoom and swipe-to-dismiss
                // that FrescoImageViewer gives through Fresco.
                ImageView image = new ImageView(container.getContext());
                Picasso.get().load(String.valueOf(images.get(position))).into(image);
                container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(pager);
    }

    public void show() {
        dialog.show();
    }

    public static class Builder<T> {
        private final Context context;
        private final List<? extends T> images;

        public Builder(Context context, List<? extends T> images) {
            this.context = context;
            this.images = images;
        }

        public ImageViewer<T> show() {
            ImageViewer<T> viewer = new ImageViewer<>(context, images);
            viewer.show();
            return viewer;
        }
    }
}
