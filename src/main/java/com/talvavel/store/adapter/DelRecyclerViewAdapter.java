/*
 * Lists installed apps, each as an AppBean's icon and name, in a RecyclerView. A tap on a row
 * opens the system uninstall screen for that app's package, applies a fade transition, and then
 * sends a Constants.DELETE_APP broadcast. The adapter reads the public apps list directly on every
 * bind and count, so the owner must notify the adapter after changing the list.
 */
package com.talvavel.store.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvavel.store.R;
import com.talvavel.store.pojo.AppBean;
import com.talvavel.store.retrofit2.api.Constants;
import com.talvavel.store.views.AutoTextView;

import java.util.ArrayList;

public class DelRecyclerViewAdapter extends RecyclerView.Adapter<DelRecyclerViewAdapter.MyTVHolder> {

    private static final String TAG = "DelRecyclerViewAdapter";
    public ArrayList<AppBean> apps;
    private final LayoutInflater mLayoutInflater;
    private final Context mContext;
    private Animation scaleBigAnimation, scaleSmallAnimation;


    /**
     * The two scale animations are loaded from the context here, once per adapter rather than once
     * per row.
     */
    public DelRecyclerViewAdapter(Context mContext, ArrayList<AppBean> apps) {
        mLayoutInflater = LayoutInflater.from(mContext);
        this.mContext = mContext;
        scaleBigAnimation = AnimationUtils.loadAnimation(mContext, R.anim.anim_scale_big_item);
        scaleSmallAnimation = AnimationUtils.loadAnimation(mContext, R.anim.anim_scale_small_item);
        this.apps = apps;
    }


    @Override
    public MyTVHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyTVHolder(mLayoutInflater.inflate(R.layout.item_dialog_bottom_view, parent, false));
    }

    @Override
    public void onBindViewHolder(MyTVHolder holder, final int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //卸载APP
                Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + apps.get(position).getPackageName()));
                mContext.startActivity(intent);
                ((Activity) mContext).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                closeDelDialog();


            }
        });
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
            }
        });

        holder.imageView.setImageDrawable(apps.get(position).getIcon());
        holder.autoTextView.setText(apps.get(position).getName());

    }

    /**
     * Broadcasts an intent with only the Constants.DELETE_APP action and no extras, so receivers
     * learn that an uninstall was started but not which app.
     */
    private void closeDelDialog() {
        Intent intent = new Intent(Constants.DELETE_APP);
        mContext.sendBroadcast(intent);
    }


    @Override
    public int getItemCount() {
        // A null list shows no rows instead of throwing.
        return apps == null ? 0 : apps.size();
    }

    /**
     * Looks up the row's views once per inflated layout, so later binds of a recycled row reuse
     * them.
     */
    class MyTVHolder extends RecyclerView.ViewHolder {
        View view;
        ImageView imageView;
        AutoTextView autoTextView;

        MyTVHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.app_icon);
            autoTextView = itemView.findViewById(R.id.app_text);
            view = itemView.findViewById(R.id.app_bg);
        }
    }

}
