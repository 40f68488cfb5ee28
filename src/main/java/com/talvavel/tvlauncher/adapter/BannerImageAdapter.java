/*
 * Shows a list of image URLs in a banner carousel: onCreateHolder builds one full-size ImageView
 * per page, and onBindView loads the page's URL into it with Glide.
 */
package com.talvavel.tvlauncher.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.talvavel.store.R;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

public class BannerImageAdapter extends BannerAdapter<String, BannerImageAdapter.BannerViewHolder> {

    /**
     * Context passed to Glide.with, which ties each image load to that context's lifecycle.
     */
    private Context mContext;

    public BannerImageAdapter(Context context, List<String> datas){
        super(datas);
        mContext = context;
    }

    @Override
    public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        //注意，必须设置为match_parent，这个是viewpager2强制要求的
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return new BannerViewHolder(imageView);
    }

    @Override
    public void onBindView(BannerViewHolder holder, String data, int position, int size) {
        // fitCenter scales the image to fit inside the view; if loading fails, the icon_fail
        // drawable is shown instead.
        RequestOptions options = new RequestOptions().fitCenter();

        Glide.with(mContext)
                .load(data)
                .apply(options)
                .error(R.drawable.icon_fail)
                .into(holder.imageView);

    }

    /**
     * The ImageView is both the item root and the only field, so binding needs no view lookup.
     */
    static class BannerViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public BannerViewHolder(ImageView imageView) {
            super(imageView);
            this.imageView = imageView;
        }
    }
}
