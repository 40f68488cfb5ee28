/*
 * Shows a list of AppScreenshot items as focusable tiles. Each tile loads its screenshot through
 * Glide and shows the item's name only when the constructor flag allows it. The constructor loads
 * two scale animations once, and every tile shares them. On focus, a tile plays the enlarge
 * animation, highlights its frame and name, and reports its item to the focus listener. On losing
 * focus, it plays the shrink animation and restores the frame and colour. A click plays the
 * enlarge animation and passes the item to the click listener. Listener fields are read when an
 * event fires, so they can be set before or after binding.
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
import com.talvavel.tmsapi.retrofit2.entity.AppScreenshot;

import java.util.List;

/**
 * 描述：应用截图的Adapter
 */
public class ScreenshotRecyclerViewAdapter extends RecyclerView.Adapter<ScreenshotRecyclerViewAdapter.MyTVHolder> {
    private static final String TAG = "AppsRecyclerViewAdapter";
    private final LayoutInflater mLayoutInflater;
    private final Context mContext;
    /**
     * Public and read at bind time and on every click or focus event, so the adapter always sees
     * the current contents; a null list counts as zero items.
     */
    public List<AppScreenshot> apps;
    private OnItemFocusListener onItemFocusListener;
    private OnItemClickListener onItemClickListener;

    private Animation scaleBigAnimation;
    private Animation scaleSmallAnimation;

    /**
     * Set once in the constructor; it decides for every row whether the name view is shown with
     * text or set to GONE.
     */
    private boolean isShowName = false;

    /**
     * The checked exception a listener throws is caught and printed inside the focus handler, so
     * it never reaches the view's event dispatch.
     */
    public interface OnItemFocusListener {
        void onItemFocus(AppScreenshot data) throws PackageManager.NameNotFoundException;
    }

    public void setOnItemFocusListener(OnItemFocusListener onItemFocusListener) {
        this.onItemFocusListener = onItemFocusListener;
    }

    public interface OnItemClickListener {
        void onItemClick(AppScreenshot data) throws PackageManager.NameNotFoundException;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public ScreenshotRecyclerViewAdapter(Context context, List<AppScreenshot> apps,boolean isShowName) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        this.apps = apps;
        this.isShowName = isShowName;
        // Both animations are loaded once here and the same instances are reused by every row, for
        // focus and for clicks.
        scaleBigAnimation = AnimationUtils.loadAnimation(mContext, R.anim.anim_scale_big_item);
        scaleSmallAnimation = AnimationUtils.loadAnimation(mContext, R.anim.anim_scale_small_item);
    }

    @Override
    public MyTVHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyTVHolder(mLayoutInflater.inflate(R.layout.layout_item_app_details, parent, false));
    }

    @Override
    public void onBindViewHolder(final MyTVHolder holder, final int position) {
        // Listeners are set again on each bind because holders are recycled; each closure uses the
        // position passed to this bind call.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setAnimation(scaleBigAnimation);
                v.startAnimation(scaleBigAnimation);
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
            public void onFocusChange(View v, boolean hasFocus) {
                // Reads the view's current focus state to pick the branch, so focus gain enlarges
                // and highlights, and focus loss shrinks and restores.
                if (v.hasFocus()) {
                    v.setAnimation(scaleBigAnimation);
                    v.startAnimation(scaleBigAnimation);
                    // The frame background and, further down, the name colour switch together with
                    // focus, so a focused tile shows a white frame and white text and an unfocused
                    // one shows a transparent frame and grey text.
                    holder.layoutAppLogo.setBackgroundResource(R.drawable.item_rectangle_white_transparent1);
                    if (onItemFocusListener != null) {
                        try {
                            onItemFocusListener.onItemFocus(apps.get(position));
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                    holder.appName.setTextColor(mContext.getResources().getColor(R.color.white));
                } else {
                    v.setAnimation(scaleSmallAnimation);
                    v.startAnimation(scaleSmallAnimation);
                    holder.layoutAppLogo.setBackgroundResource(R.drawable.item_rectangle_transparent);
                    holder.appName.setTextColor(mContext.getResources().getColor(R.color.grey));
                }
            }
        });

        // A Glide request is made only for a non-null, non-empty URL; otherwise no request is made
        // and the image view is left as it is.
        if (apps.get(position).getScreenshotUrl() != null
                        && !TextUtils.isEmpty(apps.get(position).getScreenshotUrl())) {
            // Shows the loading drawable while the request runs and the fail drawable if it
            // errors; SIZE_ORIGINAL asks for the image at its full pixel size rather than one
            // fitted to the view.
            Glide.with(mContext)
                            .load(apps.get(position).getScreenshotUrl())
                    .placeholder(R.drawable.icon_loading).error(R.drawable.icon_fail)
                    .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).into(
                            holder.appLogo);

        }
        // GONE, not INVISIBLE, so a hidden name takes no space in the tile.
        if (isShowName)
        {
            holder.appName.setText(apps.get(position).getScreenshotName());
            holder.appName.setVisibility(View.VISIBLE);
        }else
            {
                holder.appName.setVisibility(View.GONE);
            }

    }

    @Override
    public int getItemCount() {
        // Null list yields 0 rows instead of throwing.
        return apps == null ? 0 : apps.size();
    }

    /**
     * Looks up the frame, image and name views once when the holder is created, so binds reuse
     * them without searching the layout again.
     */
    class MyTVHolder extends RecyclerView.ViewHolder {
        RoundAngleFrameLayout layoutAppLogo;
        ImageView appLogo;
        AutoTextView appName;

        MyTVHolder(View itemView) {
            super(itemView);
            layoutAppLogo = itemView.findViewById(R.id.layout_app_logo);
            appLogo = itemView.findViewById(R.id.app_logo);
            appName = itemView.findViewById(R.id.app_name);

        }
    }
}
