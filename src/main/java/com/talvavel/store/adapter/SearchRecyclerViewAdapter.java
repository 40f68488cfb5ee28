/*
 * Shows search-history strings as focusable rows, one text view per string. Clicking a row passes
 * its string to the click listener. Gaining or losing focus plays one of two scale animations,
 * which are loaded once and shared by all rows. The list is read from the public field at bind and
 * event time, and a null list gives zero rows.
 */
package com.talvavel.store.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.recyclerview.widget.RecyclerView;

import com.talvavel.store.R;
import com.talvavel.store.views.AutoTextView;

import java.util.List;

/**
 * 描述：搜索记录的Adapter
 */
public class SearchRecyclerViewAdapter extends RecyclerView.Adapter<SearchRecyclerViewAdapter.MyTVHolder> {
    private final LayoutInflater mLayoutInflater;
    private final Context mContext;
    private PackageManager mPackageManager;
    private OnItemClickListener onItemClickListener;
    /**
     * Public and read directly on each bind and click, so the rows reflect whatever list this
     * field holds.
     */
    public List<String> searchNameList;

    public interface OnItemClickListener {
        void onItemClick(String data);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private Animation scaleBigAnimation;
    private Animation scaleSmallAnimation;

    /**
     * The enlarge and shrink animations are loaded once here and reused by every row's focus
     * listener.
     */
    public SearchRecyclerViewAdapter(Context context, List<String> searchNameList) {
        mLayoutInflater = LayoutInflater.from(context);
        mContext = context;
        mPackageManager = mContext.getPackageManager();
        this.searchNameList = searchNameList;
        scaleBigAnimation = AnimationUtils.loadAnimation(mContext, R.anim.anim_scale_big_item);
        scaleSmallAnimation = AnimationUtils.loadAnimation(mContext, R.anim.anim_scale_small_item);
    }

    @Override
    public MyTVHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyTVHolder(mLayoutInflater.inflate(R.layout.item_search_view, parent, false));
    }

    @Override
    public void onBindViewHolder(final MyTVHolder holder, final int position) {
        // Text is set on every bind because a recycled holder may still show an earlier row's
        // string.
        holder.searchName.setText(searchNameList.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a click does nothing; otherwise the string at this bind's
                // position is passed on.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(searchNameList.get(position));
                }
            }
        });
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Chooses the animation from the view's current focus: enlarge on gain, shrink on
                // loss.
                if (v.hasFocus()) {
                    v.setAnimation(scaleBigAnimation);
                    v.startAnimation(scaleBigAnimation);
                } else {
                    v.setAnimation(scaleSmallAnimation);
                    v.startAnimation(scaleSmallAnimation);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return searchNameList == null ? 0 : searchNameList.size();
    }

    class MyTVHolder extends RecyclerView.ViewHolder {
        AutoTextView searchName;

        MyTVHolder(View itemView) {
            super(itemView);
            searchName = itemView.findViewById(R.id.search_name);
        }
    }
}
