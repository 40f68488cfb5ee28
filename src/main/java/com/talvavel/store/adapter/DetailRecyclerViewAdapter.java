/*
 * Shows tmsapi App entries as focusable tiles with a logo and, optionally, a name. Binding chooses
 * the desk logo URL first and the icon URL second, and loads the chosen one with Glide at its
 * original size into one of two ImageViews. Focus changes scale the tile, swap the frame
 * background and the text colour, and forward the focused App to an optional OnItemFocusListener.
 * Clicks forward the App to an optional OnItemClickListener. Both callbacks may throw
 * NameNotFoundException, which the adapter catches and prints.
 */
package com.talvavel.store.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.talvavel.store.R;
import com.talvavel.store.views.AutoTextView;
import com.talvavel.store.views.RoundAngleFrameLayout;
import com.talvavel.tmsapi.retrofit2.entity.App;

import java.util.List;

public class DetailRecyclerViewAdapter extends RecyclerView.Adapter<DetailRecyclerViewAdapter.MyTVHolder> {

    private static final String TAG = "AppsRecyclerViewAdapter";
    public List<App> apps;
    private final LayoutInflater mLayoutInflater;
    private final Context mContext;
    private Animation scaleBigAnimation, scaleSmallAnimation;
    /**
     * Fixed at construction. When false, the name view is hidden and its text is never set.
     */
    private boolean isShowName = false;
    private OnItemClickListener onItemClickListener;
    private OnItemFocusListener onItemFocusListener;


    public DetailRecyclerViewAdapter(Context mContext, List<App> apps, boolean isShowName) {
        this.mContext = mContext;
        mLayoutInflater = LayoutInflater.from(mContext);
        this.apps = apps;
        this.isShowName = isShowName;
        scaleBigAnimation = AnimationUtils.loadAnimation(mContext, R.anim.anim_scale_big_item);
        scaleSmallAnimation = AnimationUtils.loadAnimation(mContext, R.anim.anim_scale_small_item);
    }

    /**
     * Both listeners are read when an event fires, so they may be set after binding. A null
     * listener turns off forwarding for that event.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemFocusListener(OnItemFocusListener onItemFocusListener) {
        this.onItemFocusListener = onItemFocusListener;
    }


    @Override
    public MyTVHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyTVHolder(mLayoutInflater.inflate(R.layout.layout_item_app_details, parent, false));
    }

    @Override
    public void onBindViewHolder(MyTVHolder holder, final int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A click plays the enlarge animation before the App is handed to the listener.
                view.setAnimation(scaleBigAnimation);
                view.startAnimation(scaleBigAnimation);
                System.out.println(apps.get(position).getAppName());
                if (onItemClickListener != null) {
                    try {
                        onItemClickListener.onItemClick(apps.get(position));
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // When focus is gained, the tile enlarges, gets the highlighted frame, notifies
                // the listener and turns its text white. When focus is lost, it shrinks, gets a
                // transparent frame and turns grey. Both states set every property because
                // recycled holders keep their last look.
                if (view.hasFocus()) {
                    view.setAnimation(scaleBigAnimation);
                    view.startAnimation(scaleBigAnimation);
                    holder.layoutAppLogo.setBackgroundResource(R.drawable.item_rectangle_white_transparent1);
                    if (onItemFocusListener != null) {
                        try {
                            onItemFocusListener.onItemFocus(apps.get(position));
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                    //设置获得焦点时的文字颜色
                    holder.appName.setTextColor(mContext.getResources().getColor(R.color.white));
                } else {
                    view.setAnimation(scaleSmallAnimation);
                    view.startAnimation(scaleSmallAnimation);
                    holder.layoutAppLogo.setBackgroundResource(R.drawable.item_rectangle_transparent);
                    holder.appName.setTextColor(mContext.getResources().getColor(R.color.grey));
                }
            }
        });
        // A URL counts as usable only if it is non-null, non-empty and not the literal text
        // "null". For example, a desk logo URL of "null" falls through to the icon URL branch.
        if ((apps.get(position).getDeskLogoUrl() != null) && (!"null".equals(apps.get(position).getDeskLogoUrl()))
                && (!TextUtils.isEmpty(apps.get(position).getDeskLogoUrl()))) {
            // SIZE_ORIGINAL loads the image at its source dimensions instead of the view's size.
            // icon_loading shows while the image loads, and icon_fail shows if the load fails.
            Glide.with(mContext)
                    .load(apps.get(position).getDeskLogoUrl())
                    .placeholder(R.drawable.icon_loading)
                    .error(R.drawable.icon_fail)
                    .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                    .into(holder.appLogo);

            // The desk logo goes into appLogo and the icon goes into appLogo1. Each branch sets
            // both views' visibility so that only the chosen one shows on a reused holder.
            holder.appLogo.setVisibility(View.VISIBLE);
            holder.appLogo1.setVisibility(View.GONE);
        } else if ((apps.get(position).getIconUrl() != null) && (!"null".equals(apps.get(position).getIconUrl()))
                && (!TextUtils.isEmpty(apps.get(position).getIconUrl()))) {

            Glide.with(mContext)
                    .load(apps.get(position).getIconUrl())
                    .placeholder(R.drawable.icon_loading)
                    .error(R.drawable.icon_fail)
                    .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                    .into(holder.appLogo1);

            holder.appLogo.setVisibility(View.GONE);
            holder.appLogo1.setVisibility(View.VISIBLE);
        } else {
            // No usable URL: a recycled holder shows no image of its previous app.
            holder.appLogo.setVisibility(View.GONE);
            holder.appLogo1.setVisibility(View.GONE);
        }
        // The text is set only when the name is shown.
        if (isShowName) {
            holder.appName.setText(apps.get(position).getAppName());
            holder.appName.setVisibility(View.VISIBLE);
        } else {
            holder.appName.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return apps == null ? 0 : apps.size();
    }

    /**
     * Holds the tile's frame, its two logo views and its name view, looked up once per inflated
     * layout.
     */
    class MyTVHolder extends RecyclerView.ViewHolder {
        ImageView appLogo, appLogo1;
        AutoTextView appName;
        RoundAngleFrameLayout layoutAppLogo;

        MyTVHolder(View itemView) {
            super(itemView);
            layoutAppLogo = itemView.findViewById(R.id.layout_app_logo);
            appLogo = itemView.findViewById(R.id.app_logo);
            appLogo1 = itemView.findViewById(R.id.app_logo1);
            appName = itemView.findViewById(R.id.app_name);
        }
    }

    /**
     * The callback receives the App itself, not its position, and may throw NameNotFoundException,
     * which the click handler catches.
     */
    public interface OnItemClickListener {
        void onItemClick(App app) throws PackageManager.NameNotFoundException;
    }

    /**
     * Called only when a tile gains focus, not when it loses focus. Its NameNotFoundException is
     * caught in the focus handler.
     */
    public interface OnItemFocusListener {
        void onItemFocus(App app) throws PackageManager.NameNotFoundException;
    }

}
