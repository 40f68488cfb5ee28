/*
 * Turns each row item into a focusable tile with an icon and a name for a leanback row.
 * onCreateViewHolder must run before any bind, because it stores the parent's context and loads
 * the two scale animations into fields that onBindViewHolder and its focus listener read later.
 * Binding picks the content by the item's runtime type. An App gets its icon from a URL through
 * Glide, an AppBean shows its stored drawable, and one of three known action strings gets a fixed
 * drawable. onUnbindViewHolder cancels the Glide load started for that tile.
 */
package com.talvavel.store.presenter;

import android.content.Context;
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

public class AppsByLocalPresenter extends Presenter {

    private Animation scaleBigAnimation;
    private Animation scaleSmallAnimation;

    private Context mContext;

    public AppsByLocalPresenter() {
        super();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        // Each new holder overwrites the context and both animations, so all tiles share the ones
        // loaded last. The focus listener reads these fields when focus changes, not at bind time.
        mContext = parent.getContext();
        scaleBigAnimation = AnimationUtils.loadAnimation(mContext, R.anim.anim_scale_big_item);
        scaleSmallAnimation = AnimationUtils.loadAnimation(mContext, R.anim.anim_scale_small_item);
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_apps_by_local, parent, false);
        // The tile itself takes focus, so the focus listener set at bind time gets called.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        View view = viewHolder.view;
        final ImageView appIcon = view.findViewById(R.id.app_icon);
        final AutoTextView appName = view.findViewById(R.id.app_text);
        final View appRoot = view.findViewById(R.id.app_bg);


        // An item of no matched type leaves the tile's text and icon as the previous bind left
        // them.
        if (item instanceof App) {
            App app = (App) item;
            appName.setText(app.getAppName());
            // SIZE_ORIGINAL on both axes loads the image at its own pixel size instead of fitting
            // the ImageView's measured size. The cross-fade blends it over whatever the view
            // showed before.
            Glide.with(mContext).load(app.getIconUrl())
                    .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(appIcon);
        } else if (item instanceof AppBean) {
            AppBean appBean = (AppBean) item;
            appIcon.setImageDrawable(appBean.getIcon());
            appName.setText(appBean.getName());
        } else if(item instanceof String){
            // The string is compared with the localized resource texts, so callers must pass those
            // same resource strings. A string matching none of the three leaves the text and icon
            // of the holder's previous item.
            if (item.toString().equals(mContext.getResources().getString(R.string.download_queue))){
                appName.setText(item.toString());
                appIcon.setImageResource(R.drawable.ic_download_queue);
            } else if (item.toString().equals(mContext.getResources().getString(R.string.check_update))){
                appName.setText(item.toString());
                appIcon.setImageResource(R.drawable.ic_update);
            } else if (item.toString().equals(mContext.getResources().getString(R.string.uninstall))){
                appName.setText(item.toString());
                appIcon.setImageResource(R.drawable.icon_delete);
            }

        }

        // A new listener replaces the one from the previous bind. Gaining focus plays the grow
        // animation with a light background, and losing it plays the shrink animation with a dark
        // background.
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (view.hasFocus()) {
                    view.setAnimation(scaleBigAnimation);
                    view.startAnimation(scaleBigAnimation);
                    appRoot.setBackgroundResource(R.drawable.item_rectangle_white_transparent1);
                } else {
                    view.setAnimation(scaleSmallAnimation);
                    view.startAnimation(scaleSmallAnimation);
                    appRoot.setBackgroundResource(R.drawable.item_rectangle_black_transparent);
                }
            }
        });
    }

    /**
     * Cancels a pending icon download, so it can't land on the holder's next item; the next bind
     * overwrites the text, the focus listener and, for matched items, the icon.
     */
    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
        Glide.with(mContext).clear((View) viewHolder.view.findViewById(R.id.app_icon));
    }
}
