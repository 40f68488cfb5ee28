/*
 * Shows a list of found apps in a Leanback BrowseFragment with headers off: one row per distinct
 * non-empty app type, sorted with ComparatorUtil.ComparatorName and titled with a capitalised
 * first letter. Clicking an App opens DetailsAppActivity, clicking an AppBean launches that
 * package. Selecting an App in the row with id 0 loads its icon as the window background and
 * slides in an info panel; selecting an App in any other row restores the default background and
 * slides the panel out. mLastClickTime throttles those slide animations to at most one per second.
 */
package com.talvavel.store.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.leanback.app.BackgroundManager;
import androidx.leanback.app.BrowseFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.talvavel.store.R;
import com.talvavel.store.pojo.AppBean;
import com.talvavel.store.presenter.AppsByNetworkPresenter;
import com.talvavel.store.util.ComparatorUtil;
import com.talvavel.store.views.AutoTextView;
import com.talvavel.tmsapi.retrofit2.entity.App;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SearchDetailActivity extends AppCompatActivity {

    protected BrowseFragment mBrowseFragment;

    private BackgroundManager mBackgroundManager;
    private DisplayMetrics mMetrics;
    private ArrayObjectAdapter rowsAdapter;

    /**
     * Time of the last show or hide animation; with TIME_INTERVAL of 1000 ms, a show or hide
     * within one second of it is skipped.
     */
    private long mLastClickTime;
    private final long TIME_INTERVAL = 1000;
    private List<App> searchAppEntityList = new ArrayList<>();

    private LinearLayout layoutAppContent;
    private ImageView appDeskLogo;
    private ImageView iconMouse;
    private ImageView iconRemote;
    private ImageView iconGoogle;
    private AutoTextView appName;
    private RatingBar ratingBar;
    private AutoTextView ratingBarNum;
    private AutoTextView appOtherInfo;
    private AutoTextView appDescribe;
    private Animation animLeftTopIn;
    private Animation animLeftTopOut;

    private Context mContext;

    //大类型
    private Set<String> typeList = new HashSet<>();
    //大类型由A到Z
    private List<String> typeA2ZList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_detail);
        mContext = this;
        // The fragment comes from the layout and is the platform BrowseFragment, so the platform
        // getFragmentManager is used to find it.
        mBrowseFragment = (BrowseFragment) getFragmentManager().findFragmentById(R.id.browse_fragment);
        mBrowseFragment.setHeadersState(BrowseFragment.HEADERS_DISABLED);
        initView();
        initData();
        // The selection listener reads mBackgroundManager, so it must be ready before the first
        // item is selected.
        prepareBackgroundManager();
        // With the headers off, selecting a row is what makes the fragment show the rows.
        mBrowseFragment.setSelectedPosition(0);
    }

    @SuppressWarnings("unchecked")
    private void initData() {
        // The list passed by SearchActivity under "searchAppEntityList".
        searchAppEntityList = (List<App>) getIntent().getSerializableExtra("searchAppEntityList");
        System.out.println("SearchDetailActivity initData:" + searchAppEntityList.toString());
        buildRowsAdapter();
    }

    private void initView() {
        layoutAppContent = findViewById(R.id.layout_app_content);
        appName = findViewById(R.id.app_name);
        appDeskLogo = findViewById(R.id.app_desk_logo);

        iconMouse = findViewById(R.id.icon_mouse);
        iconRemote = findViewById(R.id.icon_remote);
        iconGoogle = findViewById(R.id.icon_google);

        ratingBar = findViewById(R.id.rating_bar);
        ratingBarNum = findViewById(R.id.rating_bar_num);
        appOtherInfo = findViewById(R.id.app_other_info);
        appDescribe = findViewById(R.id.app_describe);
        animLeftTopIn = AnimationUtils.loadAnimation(mContext, R.anim.anim_left_top_in);
        animLeftTopOut = AnimationUtils.loadAnimation(mContext, R.anim.anim_left_top_out);
    }

    private void prepareBackgroundManager() {

        mBackgroundManager = BackgroundManager.getInstance(this);
        mBackgroundManager.attach(this.getWindow());
        mBackgroundManager.setDrawable(mContext.getResources().getDrawable(R.drawable.gecen_store_bg));
        mMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(mMetrics);
        System.out.println(mMetrics.toString());
    }

    private void buildRowsAdapter() {
        // Outer adapter holding one ListRow per app type.
        rowsAdapter = new ArrayObjectAdapter(new ListRowPresenter());
        if (searchAppEntityList != null && searchAppEntityList.size() > 0) {
            for (App app : searchAppEntityList) {
                // typeList is a HashSet, so each type is kept once; null and empty types are
                // skipped and those apps appear in no row.
                if (app.getAppType() != null && !app.getAppType().equals("")) {
                    typeList.add(app.getAppType());
                }
            }
        }
        //主界面列表数据初始化
        initMainApps();

        mBrowseFragment.setAdapter(rowsAdapter);

        mBrowseFragment.setOnItemViewClickedListener(new OnItemViewClickedListener() {
            @Override
            public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item,
                                      RowPresenter.ViewHolder rowViewHolder, Row row) {

                // Items are App for search results; an AppBean launches an installed package, and
                // a String does nothing.
                if (item instanceof App) {
                    App app = (App) item;
                    Intent intent = new Intent(mContext, DetailsAppActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("app", app);
                    intent.putExtra("bundle", bundle);
                    startActivity(intent);
                } else if (item instanceof AppBean) {
                    AppBean appBean = (AppBean) item;
                    // getLaunchIntentForPackage returns null when the package has no launch
                    // activity, in which case nothing happens.
                    Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(appBean.getPackageName());
                    if (intent != null) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                        ((Activity) mContext).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    }
                } else if (item instanceof String) {
                }
            }
        });

        mBrowseFragment.setOnItemViewSelectedListener(new OnItemViewSelectedListener() {
            @Override
            public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item,
                                       RowPresenter.ViewHolder rowViewHolder, Row row) {

                // One timestamp per selection is passed to both show and hide for the one-second
                // throttle.
                long tempTime = System.currentTimeMillis();
                // A ListRow's id comes from its HeaderItem, which initMainApps sets to the type's
                // sorted index, so id 0 is the first type's row.
                if (row.getId() == 0 && item instanceof App) {
                    final App app = (App) item;
                    // Glide loads the icon asynchronously, so the background changes only when the
                    // bitmap arrives, possibly after the panel text.
                    Glide.with(mContext)
                            .asBitmap()
                            .load(app.getIconUrl())
                            .centerCrop()
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                    mBackgroundManager.setBitmap(bitmap);
                                }
                            });
                    appInfoShow(app, tempTime);
                } else {
                    if (item instanceof App) {
                        mBackgroundManager.setDrawable(mContext.getResources().getDrawable(R.drawable.gecen_store_bg));
                        appInfoHide(tempTime);
                    } else {
                        mBackgroundManager.setDrawable(mContext.getResources().getDrawable(R.drawable.gecen_store_bg));
                    }
                }
            }
        });
    }

    private void initMainApps() {
        // Nothing is added when no app has a type, leaving the fragment with no rows.
        if (typeList.size() > 0) {
            typeA2ZList.addAll(typeList);
            // The set has no order, so it is copied into the list and sorted before rows are
            // built.
            Collections.sort(typeA2ZList, ComparatorUtil.ComparatorName);
            for (int i = 0; i < typeA2ZList.size(); i++) {
                String type = null;
                if (typeA2ZList.get(i) != null && !TextUtils.isEmpty(typeA2ZList.get(i))) {
                    type = typeA2ZList.get(i);
                }
                if (type != null) {
                    // Capitalises only the first character, e.g. "game" becomes "Game"; the type
                    // is non-empty here, so substring(0, 1) is safe.
                    String typeTitle = type.substring(0, 1).toUpperCase() + type.substring(1);

                    ArrayObjectAdapter listRowAdapter = new ArrayObjectAdapter(new AppsByNetworkPresenter());

                    // Scans the whole result list for each type, so building rows costs types
                    // times apps comparisons.
                    for (App app : searchAppEntityList) {
                        if (app.getAppType() != null && app.getAppType().equals(type)) {
                            listRowAdapter.add(app);
                        }
                    }

                    // Header id i is the type's index in typeA2ZList; the selection listener
                    // relies on this for row 0.
                    HeaderItem header = new HeaderItem(i, typeTitle);
                    rowsAdapter.add(new ListRow(header, listRowAdapter));
                }
            }
        }
    }

    /**
     * Fills the info panel from one App; a null app leaves the panel as it was.
     */
    private void showAppData(App app) {
        if (app != null) {
            appName.setText(app.getAppName());
            appDeskLogo.setVisibility(View.GONE);
            if (app.getSupportMouse() == 1) {
                iconMouse.setVisibility(View.VISIBLE);
            } else {
                iconMouse.setVisibility(View.GONE);
            }
            if (app.getSupportControl() == 1) {
                iconRemote.setVisibility(View.VISIBLE);
            } else {
                iconRemote.setVisibility(View.GONE);
            }
            if (app.getSupportGoogle() == 1) {
                iconGoogle.setVisibility(View.VISIBLE);
            } else {
                iconGoogle.setVisibility(View.GONE);
            }
            // The shown rating never drops below 4.0: a recommendStar of 3.5 shows 4.0, while 4.5
            // shows 4.5.
            float ratingBarNumFloat = 4.0f;
            if (app.getRecommendStar() < ratingBarNumFloat) {

            } else {
                ratingBarNumFloat = app.getRecommendStar();
            }
            ratingBar.setRating(ratingBarNumFloat);
            ratingBarNum.setText(Float.toString(ratingBarNumFloat));
            ratingBar.setVisibility(View.VISIBLE);
            ratingBarNum.setVisibility(View.VISIBLE);
            // For version "1.2", size 30 and 100 downloads this gives "Version: 1.2  Size: 30 M
            // Downloads: 100  " followed by the company.
            String otherInfo = "Version: " + app.getVersionName() + "  Size: " + app.getAppSize()
                    + " M" + "  Downloads: " + app.getDownTimes() + "  " + app.getDevelopmentCompany();
            appOtherInfo.setText(otherInfo);
            appDescribe.setText(app.getDescription());
        }
    }

    /**
     * The panel text is refreshed on every selection, but the slide-in runs only when the panel is
     * INVISIBLE and more than a second has passed; a panel in any other state, such as GONE, is
     * never animated in here.
     */
    private void appInfoShow(App app, long tempTime) {

        showAppData(app);
        if (layoutAppContent.getVisibility() == View.INVISIBLE && tempTime - mLastClickTime > TIME_INTERVAL) {

            layoutAppContent.setAnimation(animLeftTopIn);
            layoutAppContent.startAnimation(animLeftTopIn);

            animLeftTopIn.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation arg0) {
                    // The panel becomes visible when the slide-in starts, so it is seen during the
                    // animation.
                    layoutAppContent.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation arg0) {

                }

                @Override
                public void onAnimationEnd(Animation arg0) {
                }
            });
            mLastClickTime = tempTime;
        }
    }

    /**
     * Slides the panel out only when it is VISIBLE and more than a second has passed since the
     * last show or hide.
     */
    private void appInfoHide(long tempTime) {

        if (layoutAppContent.getVisibility() == View.VISIBLE && tempTime - mLastClickTime > TIME_INTERVAL) {
            layoutAppContent.setAnimation(animLeftTopOut);
            layoutAppContent.startAnimation(animLeftTopOut);

            animLeftTopOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation arg0) {
                }

                @Override
                public void onAnimationRepeat(Animation arg0) {

                }

                @Override
                public void onAnimationEnd(Animation arg0) {
                    // The panel turns INVISIBLE only when the slide-out ends, which is the state
                    // appInfoShow waits for.
                    layoutAppContent.setVisibility(View.INVISIBLE);
                }
            });
            mLastClickTime = tempTime;
        }
    }

    @Override
    public void onBackPressed() {
        // Opens MainActivity without finishing this activity.
        Intent intent = new Intent(SearchDetailActivity.this, MainActivity.class);
        startActivity(intent);
    }
}
