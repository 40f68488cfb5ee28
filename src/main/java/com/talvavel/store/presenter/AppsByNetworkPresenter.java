/*
 * Renders each row item as a focusable tile for a leanback row, showing either a desk logo or a
 * plain icon along with the app name. onCreateViewHolder must run before any bind, because it
 * stores the context that Glide uses during binding. For an App, a non-empty desk logo URL loads
 * into the first ImageView, or else an icon URL loads into the second, and only the filled view is
 * left visible. An AppBean always uses the first view. Focus changes swap only the tile
 * background.
 */
package com.talvavel.store.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.leanback.widget.Presenter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.target.Target;
import com.talvavel.store.R;
import com.talvavel.store.pojo.AppBean;
import com.talvavel.store.views.AutoTextView;
import com.talvavel.tmsapi.retrofit2.entity.App;

public class AppsByNetworkPresenter extends Presenter {


    private Animation scaleBigAnimation;
    private Animation scaleSmallAnimation;

    private Context mContext;

    public AppsByNetworkPresenter() {
        super();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        mContext = parent.getContext();
        scaleBigAnimation = AnimationUtils.loadAnimation(mContext, R.anim.anim_scale_big_item);
        scaleSmallAnimation = AnimationUtils.loadAnimation(mContext, R.anim.anim_scale_small_item);
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_apps_by_network, parent, false);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        View view = viewHolder.view;
        final ImageView appIcon = view.findViewById(R.id.app_icon);
        final ImageView appIcon1 = view.findViewById(R.id.app_icon1);
        final AutoTextView appName = view.findViewById(R.id.app_text);
        final View appRoot = view.findViewById(R.id.app_bg);


        if (item instanceof App) {
            App app = (App) item;
            appName.setText(app.getAppName());
            // The desk logo wins when both URLs are set, so an App with both loads only the logo
            // into appIcon. With neither URL set, the name is updated, but the images and their
            // visibility stay as the previous bind left them.
            if (app.getDeskLogoUrl() != null && !TextUtils.isEmpty(app.getDeskLogoUrl())) {
                Glide.with(mContext).load(app.getDeskLogoUrl())
                        .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(appIcon);
                // Only one of the two image slots is kept on screen, since a recycled tile may
                // have shown the other slot last time.
                appIcon.setVisibility(View.VISIBLE);
                appIcon1.setVisibility(View.GONE);
            }else if (app.getIconUrl() != null && !TextUtils.isEmpty(app.getIconUrl())){
                Glide.with(mContext).load(app.getIconUrl())
                        .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(appIcon1);
                appIcon.setVisibility(View.GONE);
                appIcon1.setVisibility(View.VISIBLE);
            }
        } else if (item instanceof AppBean) {
            AppBean appBean = (AppBean) item;
            // The drawable is set directly, with no Glide load. The visibility reset undoes an
            // earlier App bind that showed the second slot.
            appIcon.setImageDrawable(appBean.getIcon());
            appName.setText(appBean.getName());
            appIcon.setVisibility(View.VISIBLE);
            appIcon1.setVisibility(View.GONE);
        }

        // Replaces the previous bind's listener. Focus gives a light frame, and losing focus gives
        // a transparent one.
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (view.hasFocus()) {
                    appRoot.setBackgroundResource(R.drawable.item_rectangle_white_transparent1);
                } else {
                    appRoot.setBackgroundResource(R.drawable.item_transparent);
                }
            }
        });
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {

    }
}
