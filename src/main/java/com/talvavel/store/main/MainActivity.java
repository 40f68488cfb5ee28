/*
 * Runs a TV-style store home screen: it fetches one user's app catalogue through Tms, groups the
 * apps by type into Leanback rows sorted by name, and then appends a row of launchable installed
 * apps and a settings row. A side navigation bar and an app detail panel slide in and out on D-pad
 * keys and focus changes. One shared timestamp, mLastClickTime, throttles those animations. For
 * self-update, the code finds this app's own package in the catalogue and offers a dialog, then
 * downloads the archive and reports progress through uiHandler. It installs the archive only if
 * its package name and signatures match the installed app. Two receivers are registered in
 * onCreate and released in onDestroy; they close dialogs and delete downloaded archives.
 */
package com.talvavel.store.main;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.leanback.app.BackgroundManager;
import androidx.leanback.app.BrowseFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.HorizontalGridView;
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
import com.talvavel.store.adapter.DelRecyclerViewAdapter;
import com.talvavel.store.install.InstallUtils;
import com.talvavel.store.localapp.AppManage;
import com.talvavel.store.pojo.AppBean;
import com.talvavel.store.presenter.AppsByLocalPresenter;
import com.talvavel.store.presenter.AppsByNetworkPresenter;
import com.talvavel.store.retrofit2.api.Constants;
import com.talvavel.store.util.AppList;
import com.talvavel.store.util.AppListBiz;
import com.talvavel.store.util.AppStoreAnimationUtils;
import com.talvavel.store.util.ComparatorUtil;
import com.talvavel.store.util.FileUtil;
import com.talvavel.tmsapi.utils.LogUtils;
import com.talvavel.store.views.AutoTextView;
import com.talvavel.tmsapi.Tms;
import com.talvavel.tmsapi.listener.ResultListener;
import com.talvavel.tmsapi.retrofit2.entity.App;
import com.talvavel.tmsapi.retrofit2.entity.Results;
import com.ixuea.android.downloader.DownloadService;
import com.ixuea.android.downloader.callback.DownloadListener;
import com.ixuea.android.downloader.callback.DownloadManager;
import com.ixuea.android.downloader.domain.DownloadInfo;
import com.ixuea.android.downloader.exception.DownloadException;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Implements OnFocusChangeListener so the search box and the four navigation entries share the one
 * onFocusChange handler below.
 */
public class MainActivity extends AppCompatActivity implements View.OnFocusChangeListener {

    protected BrowseFragment mBrowseFragment;
    private BackgroundManager mBackgroundManager;
    private DisplayMetrics mMetrics;
    /**
     * Holds the rows in a fixed order: one row per catalogue type, then the local apps row, then
     * the settings row. onFocusChange depends on this order when it computes row indexes.
     */
    private ArrayObjectAdapter rowsAdapter;
    private Context mContext;
    //返回App数据
    private List<App> initAppEntity4UserId = new ArrayList<>();

    //类型
    private Set<String> typeList = new HashSet<>();
    /**
     * Sorted copy of typeList. Its size equals the number of catalogue rows, so the local apps row
     * sits at index size and the settings row at size + 1.
     */
    private List<String> typeA2ZList = new ArrayList<>();

    //应用列表
    private AppList mAppList;

    //自定义View控件
    private FrameLayout topSearch;
    private ImageView iconTopSearch;
    /**
     * Its visibility, GONE or VISIBLE, decides in onKeyDown whether LEFT slides the bar in or
     * RIGHT slides it out.
     */
    private RelativeLayout layoutNavigation;
    private FrameLayout navigationExplore;
    private FrameLayout navigationCategory;
    private FrameLayout navigationMyapp;
    private FrameLayout navigationSetting;
    private LinearLayout layoutContent;
    /**
     * The detail panel. appInfoShow acts only while it is INVISIBLE and appInfoHide only while it
     * is VISIBLE, so each animation starts from the matching state.
     */
    private LinearLayout layoutAppContent;
    private ImageView iconMouse;
    private ImageView iconRemote;
    private ImageView iconGoogle;
    private RatingBar ratingBar;
    private AutoTextView ratingBarNum;
    private AutoTextView appOtherInfo;
    private AutoTextView appDescribe;
    private AutoTextView appName;
    private ImageView appDeskLogo;
    /**
     * Both animations are shared by every show and hide call, and each call replaces their
     * listener.
     */
    private Animation animLeftTopIn, animLeftTopOut;

    /**
     * Shown in initView. Hidden when the catalogue request fails or answers with a non-null
     * response; a null response leaves it on screen.
     */
    private RelativeLayout loadingLayout;

    //默认页面数据
    private static App firstRowAppEntity = new App();

    /**
     * Static, so the value outlives this activity instance. initMainApps sets it to the first app
     * of row 0, and requestFocus reads it when focus returns to the explore entry.
     */
    public static App getFirstRowAppEntity() {
        return firstRowAppEntity;
    }

    public static void setFirstRowAppEntity(App firstRowAppEntity) {
        MainActivity.firstRowAppEntity = firstRowAppEntity;
    }

    /**
     * One timestamp shared by the navigation slide and the app panel animations.
     */
    private long mLastClickTime = 0;
    /**
     * Time of the BACK press that showed the exit hint.
     */
    private long mLastBackTime = 0;
    //Dialog
    private Dialog mDeleteDialog, mUpdateDialog;

    //广播接收
    private CustomBroadcastReceiver customBroadcastReceiver;
    /**
     * Minimum gap in milliseconds between two panel or bar animations, tested with a strict
     * greater-than. A call 1500 ms after the last animation runs; a call 1000 ms or 800 ms after
     * is ignored.
     */
    private final long TIME_INTERVAL = 1000;

    //按键测试[5  6]
    private int key5_times = 0;
    /**
     * Counts 6 presses made while key5_times is exactly 4; see dispatchKeyEvent.
     */
    private int key6_times = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mContext = MainActivity.this;
        // Besides binding views, initView creates downloadManager and mAppList, which the dialogs
        // and downloads use later.
        initView();
        // The fragment comes from the layout inflated by setContentView, so that call has to
        // happen first.
        mBrowseFragment = (BrowseFragment) getFragmentManager()
                .findFragmentById(R.id.browse_fragment);
        // With headers disabled the fragment shows no title column, and the custom navigation bar
        // moves between rows instead.
        mBrowseFragment.setHeadersState(BrowseFragment.HEADERS_DISABLED);
        // Must run before buildRowsAdapter, because the selection listener uses mBackgroundManager.
        prepareBackgroundManager();
        // Only starts the catalogue request; the rows themselves are added later, when the
        // response arrives.
        buildRowsAdapter();
        // Registered once here; onDestroy unregisters.
        initReceiver();
    }

    private void initView() {
        // Taken with the application context, so the manager does not hold on to this activity.
        downloadManager = DownloadService.getDownloadManager(getApplicationContext());

        loadingLayout = findViewById(R.id.loading_layout);
        // Covers the screen until the catalogue request answers.
        loadingLayout.setVisibility(View.VISIBLE);

        topSearch = findViewById(R.id.top_search);
        // The search box gets both the shared focus handler, which swaps its icon, and the click
        // listener that opens SearchActivity.
        topSearch.setOnFocusChangeListener(this);
        topSearch.setOnClickListener(onClickListener);
        iconTopSearch = findViewById(R.id.icon_top_search);

        layoutNavigation = findViewById(R.id.layout_navigation);
        navigationExplore = findViewById(R.id.navigation_explore);
        navigationExplore.setOnFocusChangeListener(this);
        navigationCategory = findViewById(R.id.navigation_category);
        navigationCategory.setOnFocusChangeListener(this);
        navigationMyapp = findViewById(R.id.navigation_myapp);
        navigationMyapp.setOnFocusChangeListener(this);
        navigationSetting = findViewById(R.id.navigation_setting);
        navigationSetting.setOnFocusChangeListener(this);

        layoutContent = findViewById(R.id.layout_content);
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
        //初始化list
        mAppList = new AppList(mContext);
    }

    /**
     * Only the search box uses this listener; any other view id does nothing.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.top_search) {
                System.out.println("search");
                Intent intent = new Intent(MainActivity.this, SearchActivity.class);
                startActivity(intent);
            }
        }
    };

    /**
     * Registers two receivers: one for the app's own DELETE_APP action, and one for package added,
     * removed and replaced events.
     */
    private void initReceiver() {
        /*注册广播接收者*/
        customBroadcastReceiver = new CustomBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constants.DELETE_APP);
        this.registerReceiver(customBroadcastReceiver, intentFilter);


        /*注册应用更新广播的接收者*/
        IntentFilter installIntentFilter = new IntentFilter();
        installIntentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        installIntentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        installIntentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        // The package broadcasts carry a package: data URI. A filter that names no data scheme
        // would not match them.
        installIntentFilter.addDataScheme("package");
        this.registerReceiver(installReceiver, installIntentFilter);
    }

    private void prepareBackgroundManager() {
        // The manager is attached to this window before a drawable is set, because
        // BackgroundManager draws into the attached window.
        mBackgroundManager = BackgroundManager.getInstance(this);
        mBackgroundManager.attach(this.getWindow());
        mBackgroundManager.setDrawable(mContext.getResources().getDrawable(R.drawable.gecen_store_bg));
        mMetrics = new DisplayMetrics();
        // Fills mMetrics from the default display; the values are only printed.
        this.getWindowManager().getDefaultDisplay().getMetrics(mMetrics);
        System.out.println(mMetrics.toString());
    }

    private void buildRowsAdapter() {
        // This empty adapter is handed to the fragment at once. initMainApps adds rows to the same
        // instance later, and each add is shown as it happens.
        rowsAdapter = new ArrayObjectAdapter(new ListRowPresenter());
        getAppsByUserId();
        mBrowseFragment.setAdapter(rowsAdapter);

        // Dispatches on the item's type: an App opens its details, an AppBean launches the
        // installed app, and a String is a settings entry.
        mBrowseFragment.setOnItemViewClickedListener(new OnItemViewClickedListener() {
            @Override
            public void onItemClicked(Presenter.ViewHolder itemViewHolder,
                                      Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
                if (item instanceof App) {
                    App app = (App) item;
                    Intent intent = new Intent(MainActivity.this, DetailsAppActivity.class);
                    Bundle bundle = new Bundle();
                    // The App is put into a Bundle under the key "app", and that Bundle goes into
                    // the intent as the extra "bundle".
                    bundle.putSerializable("app", app);
                    intent.putExtra("bundle", bundle);
                    startActivity(intent);
                } else if (item instanceof AppBean) {
                    PackageManager pm = mContext.getPackageManager();
                    // getLaunchIntentForPackage returns null when the package has no launcher
                    // activity, and then the click does nothing.
                    Intent openIntent = pm
                            .getLaunchIntentForPackage(((AppBean) item).getPackageName());
                    if (openIntent != null) {
                        // NEW_TASK lets the launched app start in its own task rather than on top
                        // of this store's task.
                        openIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(openIntent);
                    }
                } else if (item instanceof String) {
                    //删除应用
                    if (item.toString().equals(mContext.getResources().getString(R.string.uninstall))) {
                        // The dialog is rebuilt on every click, so its list shows the apps
                        // installed at that moment.
                        initDelDialog();
                        mDeleteDialog.show();
                    } else if (item.toString().equals(mContext.getResources().getString(R.string.check_update))) {
                        checkAppUpdate();
                    }
                }
            }
        });

        mBrowseFragment.setOnItemViewSelectedListener(new OnItemViewSelectedListener() {
            @Override
            public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
                // Read once, so the same timestamp goes to whichever of appInfoShow or appInfoHide
                // runs.
                long currentTime = System.currentTimeMillis();
                // row.getId() is the HeaderItem id. The first catalogue row has id 0, but so do
                // the local apps row and the settings row. The instanceof App test keeps those two
                // out, because they hold AppBean and String items.
                if (row.getId() == 0 && (item instanceof App)) {
                    App app = (App) item;
                    // Loads the background asynchronously and replaces it in onResourceReady. When
                    // the selection moves quickly, several loads can be in flight, and the last
                    // one to finish sets the background.
                    Glide.with(mContext)
                            .asBitmap()
                            .load(app.getBackgroundUrl())
                            .centerCrop()
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                    mBackgroundManager.setBitmap(resource);
                                }
                            });
                    appInfoShow(app, currentTime);
                } else {
                    //Item is not an App of the first row
                    if (item instanceof App) {
                        // An App in any other catalogue row restores the default background and
                        // slides the detail panel out.
                        mBackgroundManager.setDrawable(mContext.getResources().getDrawable(R.drawable.gecen_store_bg));
                        appInfoHide(currentTime);
                    } else {
                        // A local app or a settings entry only restores the background; the panel
                        // is left as it is.
                        mBackgroundManager.setDrawable(mContext.getResources().getDrawable(R.drawable.gecen_store_bg));
                    }
                }
            }
        });
    }

    private void getAppsByUserId() {
        // A new client is built for each call, with the server base fixed in code.
        Tms tmsClient = new Tms.Builder()
                .setBaseUrl("http://store-server.example/")
                .build();
        tmsClient.getAppsUseByUserId(Constants.USER_ID, new ResultListener<Results<App>>() {
            @Override
            public void onResponse(Call<Results<App>> call, final Response<Results<App>> response) {
                // An early return here leaves the loading overlay visible and builds no rows.
                if (response == null) {
                    return;
                }
                loadingLayout.setVisibility(View.GONE);
                Results<App> appResults = response.body();
                // Only a non-empty list replaces the field. An empty or missing body keeps the
                // previous list, which starts out empty.
                if (appResults != null && appResults.getDatas() != null && appResults.getDatas().size() > 0) {
                    initAppEntity4UserId = appResults.getDatas();
                }

                //取类型
                if (initAppEntity4UserId == null || initAppEntity4UserId.size() <= 0) {
                    //为空时所有行都不显示
                } else {
                    // Types go into a set, so each appears once; null and empty types are skipped.
                    // For example, types game, video, game give the set {game, video}.
                    for (App app : initAppEntity4UserId) {
                        if (app.getAppType() != null && !app.getAppType().equals("")) {
                            typeList.add(app.getAppType());
                        }
                    }
                }
                // initMainApps changes the adapter and views, so it is posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initMainApps();
                    }
                });
            }

            @Override
            public void onFailure(Call<Results<App>> call, Throwable t) {
                // On failure, the error is logged, the overlay is hidden and NoDataMainActivity is
                // opened; this activity is not finished.
                LogUtils.e("initData onFailure:" + t.getMessage());
                loadingLayout.setVisibility(View.GONE);
                Intent intent = new Intent(MainActivity.this.mContext, NoDataMainActivity.class);
                startActivity(intent);

            }
        });
    }


    private void initMainApps() {
        if (typeList.size() > 0) {
            // Copied into a list because the set has no order and cannot be sorted.
            typeA2ZList.addAll(typeList);
            //按首字母排序
            Collections.sort(typeA2ZList, ComparatorUtil.ComparatorName);
            for (int i = 0; i < typeA2ZList.size(); i++) {
                String type = null;
                if (typeA2ZList.get(i) != null && !TextUtils.isEmpty(typeA2ZList.get(i))) {
                    type = typeA2ZList.get(i);
                }
                if (type == null) {
                    continue;
                }
                //首字母大写
                String title = firstLetterUpper(type);
                ArrayObjectAdapter listRowAdapter = new ArrayObjectAdapter(new AppsByNetworkPresenter());
                // Each row's HeaderItem id is its index in typeA2ZList, so the first type's row
                // gets id 0, which the selection listener tests for.
                if (i == 0) {
                    // An app joins a row only when its type equals that row's type exactly, case
                    // included.
                    for (App app : initAppEntity4UserId) {
                        if (app.getAppType() != null) {
                            if (app.getAppType().equals(type)) {
                                listRowAdapter.add(app);
                            }
                        }
                    }
                    // The panel shown on the return to explore is the first app of this row.
                    setFirstRowAppEntity((App) listRowAdapter.get(0));
                    HeaderItem header = new HeaderItem(i, title);
                    rowsAdapter.add(new ListRow(header, listRowAdapter));
                } else {
                    for (App app : initAppEntity4UserId) {
                        if (app.getAppType() != null) {
                            if (app.getAppType().equals(type)) {
                                listRowAdapter.add(app);
                            }
                        }
                    }
                    HeaderItem header = new HeaderItem(i, title);
                    rowsAdapter.add(new ListRow(header, listRowAdapter));
                }
            }
        }else {
            // With no types, NoDataMainActivity opens, but the local apps and settings rows below
            // are still added to this screen.
            startActivity(new Intent(mContext,NoDataMainActivity.class));
        }
        addLocalAppRow();
        addSettingRow();
        // Giving focus to the explore entry triggers onFocusChange, which selects row 0.
        navigationExplore.requestFocus();
    }


    /**
     * With a null argument the panel keeps its current contents.
     */
    private void showAppData(App appEntity) {
        if (null != appEntity) {
            appName.setText(appEntity.getAppName());
            appDeskLogo.setVisibility(View.GONE);
            // Each capability flag shows its icon only when it equals 1; any other value hides the
            // icon.
            if (appEntity.getSupportMouse() == 1) {      //是否支持鼠标
                iconMouse.setVisibility(View.VISIBLE);
            } else {
                iconMouse.setVisibility(View.GONE);
            }
            if (appEntity.getSupportControl() == 1) {    //是否支持遥控
                iconRemote.setVisibility(View.VISIBLE);
            } else {
                iconRemote.setVisibility(View.GONE);
            }
            if (appEntity.getSupportGoogle() == 1) {    //是否支持谷歌服务
                iconGoogle.setVisibility(View.VISIBLE);
            } else {
                iconGoogle.setVisibility(View.GONE);
            }
            float rateStar;
            // Clamps the rating to the range 4 to 5: 3.2 becomes 4.0, 5.7 becomes 5.0, and 4.5
            // stays 4.5.
            if (appEntity.getRecommendStar() < 4.0) {
                rateStar = 4.0f;
            } else if (appEntity.getRecommendStar() > 5.0) {
                rateStar = 5.0f;
            } else {
                rateStar = appEntity.getRecommendStar();
            }
            ratingBar.setRating(rateStar);  //推荐指数
            // Float.toString always gives at least one decimal, so 4 is shown as 4.0.
            ratingBarNum.setText(Float.toString(rateStar));
            ratingBar.setVisibility(View.VISIBLE);
            ratingBarNum.setVisibility(View.VISIBLE);

            // With version 1.2 and size 35, the text starts Version: 1.2  Size: 35 M  and ends
            // with the developer name.
            String otherInfo = "Version: " + appEntity.getVersionName() + "  Size: " + appEntity.getAppSize() + " M  " + appEntity.getDevelopmentCompany();
            appOtherInfo.setText(otherInfo); //版本，大小，开发公司
            appDescribe.setText(appEntity.getDescription());
        }
    }


    private void addLocalAppRow() {
        // Uses a new AppList instance here rather than the mAppList field that initDelDialog uses.
        AppList appList = new AppList(mContext);
        String localAppsTitle = getResources().getString(R.string.navigation_apps);
        final ArrayObjectAdapter localAppsRowAdapter = new ArrayObjectAdapter(new AppsByLocalPresenter());
        AppListBiz appListBiz = new AppListBiz(mContext);
        // Takes the launcher apps from AppListBiz and converts them into AppBean items for the
        // row.
        List<AppBean> list = appList.getAppList(appListBiz.getLauncherApps());
        int size = list.size();
        for (int i = 0; i < size; i++) {
            localAppsRowAdapter.add(list.get(i));
        }
        // Id 0 matches the first catalogue row's id; the selection listener tells them apart by
        // item type.
        HeaderItem header = new HeaderItem(0, localAppsTitle);
        rowsAdapter.add(new ListRow(header, localAppsRowAdapter));
    }

    private void addSettingRow() {
        String settingsTitle = getResources().getString(R.string.navigation_setting);
        final ArrayObjectAdapter settingsRowAdapter = new ArrayObjectAdapter(new AppsByLocalPresenter());
        // Row order is check update, then uninstall. The click listener matches both by these same
        // resource strings.
        settingsRowAdapter.add(mContext.getResources().getString(R.string.check_update));
        settingsRowAdapter.add(mContext.getResources().getString(R.string.uninstall));
        HeaderItem header = new HeaderItem(0, settingsTitle);
        rowsAdapter.add(new ListRow(header, settingsRowAdapter));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                // First finds the selected row, then the selected item inside it through the row's
                // view holder.
                int start = mBrowseFragment.getRowsFragment().getSelectedPosition();
                ListRowPresenter.ViewHolder rowViewHolderByLeft = (ListRowPresenter.ViewHolder) mBrowseFragment.getRowsFragment().getRowViewHolder(start);
                // While the catalogue loads no row is shown, and there is nothing to move to.
                if (rowViewHolderByLeft == null) {
                    break;
                }
                int position = rowViewHolderByLeft.getSelectedPosition();
                long keyLeftTime = System.currentTimeMillis();
                // LEFT acts only on a row's first item. Elsewhere the event goes to super and the
                // grid moves left as usual.
                if (position == 0) {
                    //左边栏隐去时先显示左边栏
                    if (layoutNavigation.getVisibility() == View.GONE) {
                        // mLastClickTime is shared with appInfoShow and appInfoHide. The slide
                        // is skipped if any of them set it in the last 1000 ms.
                        if (keyLeftTime - mLastClickTime > TIME_INTERVAL) {
                            AppStoreAnimationUtils.slideLeftAnimation(layoutNavigation, 500);
                            AppStoreAnimationUtils.slideLeftAnimation(layoutNavigation, layoutContent, 500);
                            // Moves focus to the navigation entry that matches the type of the
                            // selected item.
                            requestFocus();
                            mLastClickTime = keyLeftTime;
                        }
                    } else {
                        // The bar is already visible, so focus only moves to the matching entry
                        // and no slide runs.
                        requestFocus();
                    }
                }
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                long keyRightTime = System.currentTimeMillis();
                //左边栏显示时隐去左边栏
                if (layoutNavigation.getVisibility() == View.VISIBLE) {
                    // The same throttle as the LEFT case, so a quick LEFT then RIGHT within 1000
                    // ms leaves the bar where it is.
                    if (keyRightTime - mLastClickTime > TIME_INTERVAL) {
                        AppStoreAnimationUtils.slideRightAnimation(layoutNavigation, 500);
                        AppStoreAnimationUtils.slideRightAnimation(layoutNavigation, layoutContent, 500);
                        if (navigationExplore.hasFocus()) {
                            // Leaving the bar from the explore entry lands on the first row.
                            mBrowseFragment.setSelectedPosition(0);//到达第一行第一item
                        }
                        mLastClickTime = keyRightTime;
                    }
                }
                break;
            case KeyEvent.KEYCODE_BACK:
                // Returns false without calling super, so exit() alone decides whether the
                // activity closes.
                exit();
                return false;
        }
        // The D-pad cases fall through to super, so the fragment still moves the selection.
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Key sequence: the count for 5 grows on every 5 press, and 6 presses count only while that
        // count is exactly 4. Any other key resets both. Only the down event of a press counts.
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return super.dispatchKeyEvent(event);
        }
        // For example, the keys 5 5 5 5 6 6 6 6 reach the toast on the fourth 6. Five 5 presses
        // make key5_times 5, and after that a 6 is no longer counted. A 6 pressed early is ignored
        // but resets nothing.
        if (event.getKeyCode() == KeyEvent.KEYCODE_5 || event.getKeyCode() == KeyEvent.KEYCODE_6) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_5) {
                key5_times++;
            } else if (key5_times == 4) {
                //按5四次后再按6四次
                if (event.getKeyCode() == KeyEvent.KEYCODE_6) {
                    key6_times += 1;
                    if (key6_times == 4) {
                        // The toast shows the server base and the number key6_times + 2, which is
                        // 6 at this point. Both counters then reset.
                        Toast.makeText(mContext, "http://store-server.example/" + " [" + Integer.toString(key6_times + 2) + "]", Toast.LENGTH_LONG).show();
                        key5_times = 0;
                        key6_times = 0;
                    }
                }
            }
        } else {
            key5_times = 0;
            key6_times = 0;
        }
        // Every event still reaches super, so 5 and 6 keep their normal effect.
        return super.dispatchKeyEvent(event);
    }

    //选中左边栏item进行更换
    private void requestFocus() {
        // Each requestFocus on a navigation entry also fires onFocusChange, which selects that
        // entry's row.
        if (mBrowseFragment.getSelectedRowViewHolder().getSelectedItem() instanceof App) {
            navigationExplore.requestFocus();
            mBrowseFragment.getRowsFragment().setSelectedPosition(0);
            // Before initMainApps runs, the stored value is the empty App created at class load
            // rather than null, so the panel is filled from it.
            if (getFirstRowAppEntity() != null) {
                appInfoShow(getFirstRowAppEntity(), System.currentTimeMillis());
            }
        } else if (mBrowseFragment.getSelectedRowViewHolder().getSelectedItem() instanceof AppBean) {
            navigationMyapp.requestFocus();
        } else if (mBrowseFragment.getSelectedRowViewHolder().getSelectedItem() instanceof String) {
            navigationSetting.requestFocus();
        }
    }

    /**
     * 原始View控件焦点监听事件
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Only gaining focus acts; losing focus changes nothing.
        if (hasFocus) {
            switch (view.getId()) {
                case R.id.top_search:
                    // The white icon appears only while the search box itself has focus; every
                    // navigation entry restores the normal icon.
                    iconTopSearch.setImageResource(R.drawable.icon_search_white);
                    break;
                case R.id.navigation_explore:
                    // Explore does not hide the panel, because row 0's selection listener shows
                    // it.
                    mBrowseFragment.setSelectedPosition(0);
                    iconTopSearch.setImageResource(R.drawable.icon_search);
                    break;
                case R.id.navigation_category:
                    iconTopSearch.setImageResource(R.drawable.icon_search);
                    // With three types, rows 0 to 2 are the catalogue, row 3 is local apps and row
                    // 4 is settings. Category selects row 1, my apps selects 3 and settings
                    // selects 4.
                    mBrowseFragment.setSelectedPosition(1);
                    appInfoHide(System.currentTimeMillis());
                    break;
                case R.id.navigation_myapp:
                    iconTopSearch.setImageResource(R.drawable.icon_search);
                    mBrowseFragment.setSelectedPosition(0 + typeA2ZList.size());
                    appInfoHide(System.currentTimeMillis());
                    break;
                case R.id.navigation_setting:
                    iconTopSearch.setImageResource(R.drawable.icon_search);
                    mBrowseFragment.setSelectedPosition(1 + typeA2ZList.size());
                    appInfoHide(System.currentTimeMillis());
                    break;
            }
        }
    }

    private void appInfoShow(App appEntity, long currentTime) {
        // The panel text is refreshed on every call, even when the throttle or the visibility
        // check skips the animation.
        showAppData(appEntity);
        if (layoutAppContent.getVisibility() == View.INVISIBLE) {
            if (currentTime - mLastClickTime > TIME_INTERVAL) {
                layoutAppContent.setAnimation(animLeftTopIn);
                layoutAppContent.startAnimation(animLeftTopIn);
                animLeftTopIn.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        // The panel becomes VISIBLE only when the animation actually starts, so
                        // until then appInfoHide still sees it as INVISIBLE and does nothing.
                        layoutAppContent.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                // The timestamp moves only when an animation started, so skipped calls do not
                // extend the quiet period.
                mLastClickTime = currentTime;
            }
        }
    }

    private void appInfoHide(long currentTime) {
        if (layoutAppContent.getVisibility() == View.VISIBLE) {
            // The panel stays VISIBLE until the out animation ends, and during that time the 1000
            // ms throttle keeps a second hide from starting.
            if (currentTime - mLastClickTime > TIME_INTERVAL) {
                layoutAppContent.setAnimation(animLeftTopOut);
                layoutAppContent.startAnimation(animLeftTopOut);
                animLeftTopOut.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Set at the end, so the panel stays drawn for the whole animation and
                        // then disappears.
                        layoutAppContent.setVisibility(View.INVISIBLE);

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                mLastClickTime = currentTime;
            }
        }
    }

    /**
     * 自定义广播接收者
     */
    private class CustomBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only DELETE_APP is registered for this receiver; it closes the uninstall dialog if
            // one was built.
            if (action.equals(Constants.DELETE_APP)) {
                //Call Dialog dismiss
                if (mDeleteDialog != null) {
                    mDeleteDialog.dismiss();
                }
            }
        }
    }


    /**
     * 删除应用对话框初始化
     */
    public void initDelDialog() {
        // Each call creates a new Dialog and replaces the field; the earlier instance is not
        // dismissed here.
        mDeleteDialog = new Dialog(mContext, R.style.apps_dialog);
        mDeleteDialog.setCanceledOnTouchOutside(true);
        final View inflate = LayoutInflater.from(mContext).inflate(R.layout.dialog_delete, null, false);
        Window window = mDeleteDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.getDecorView().setPadding(0, 0, 0, 0); //消除边距

        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);  //隐藏状态和标题栏
        WindowManager.LayoutParams lp = window.getAttributes();
        // Together with the fullscreen flag and the transparent background, the dialog covers the
        // whole window.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        AppListBiz appListBiz = new AppListBiz(mContext);
        // Lists only non-system apps, as returned by AppListBiz and converted by mAppList.
        ArrayList<AppBean> list = mAppList.getAppList(appListBiz.getNotSystemApps());
        HorizontalGridView hgv = inflate.findViewById(R.id.del_rv);
        hgv.setAdapter(new DelRecyclerViewAdapter(mContext, list));
        TextView tipsView = inflate.findViewById(R.id.del_tips);
        // An empty list hides nothing else; it only shows the tip text in place of the grid.
        if (list.size() == 0) {
            tipsView.setVisibility(View.VISIBLE);
        } else {
            tipsView.setVisibility(View.GONE);
        }
        mDeleteDialog.setContentView(inflate);
    }

    /**
     * 更新应用对话框初始化
     */
    private void updateAppDialog(final App appEntity) {
        // Rebuilt on each update check. The click listeners close over this appEntity.
        mUpdateDialog = new Dialog(mContext, R.style.apps_dialog);
        mUpdateDialog.setCanceledOnTouchOutside(true);
        final View inflate = LayoutInflater.from(mContext).inflate(R.layout.dialog_update, null);
        Window window = mUpdateDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.getDecorView().setPadding(0, 0, 0, 0); //消除边距

        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);  //隐藏状态和标题栏


        Display display = window.getWindowManager().getDefaultDisplay();
        //得到当前屏幕的尺寸数据
        Point size = new Point();
        display.getSize(size);

        WindowManager.LayoutParams lp = window.getAttributes();
        //宽度为屏幕的0.6，高度为屏幕的0.3
        lp.width = (int) (size.x * 0.6);
        lp.height = (int) (size.y * 0.3);
        window.setAttributes(lp);

        TextView appNameView = inflate.findViewById(R.id.update_appname);
        TextView appVersionView = inflate.findViewById(R.id.update_version);
        TextView messageView = inflate.findViewById(R.id.update_msg);
        ImageView iconView = inflate.findViewById(R.id.update_icon);
        // The field is replaced every time the dialog is built. The download listener and
        // uiHandler always use the most recent one.
        updateProgress = inflate.findViewById(R.id.update_progress);


        Button updateBtn = inflate.findViewById(R.id.btn_update);
        Button cancelBtn = inflate.findViewById(R.id.btn_cancel);

        appNameView.setText(appEntity.getAppName());
        appVersionView.setText("Version: " + appEntity.getVersionName());
        Glide.with(mContext)
                .load(appEntity.getIconUrl())
                .centerCrop()
                .error(R.drawable.icon_loading)
                .into(iconView);
        messageView.setText(appEntity.getDescription());

        updateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts the download; the dialog stays open, so its progress bar can show the
                // transfer.
                downloadApp(appEntity);
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only closes the dialog.
                mUpdateDialog.dismiss();
            }
        });
        mUpdateDialog.setContentView(inflate);
    }


    /**
     * Null until the first updateAppDialog call. The download listener and uiHandler read whatever
     * bar is stored here when they run.
     */
    private ProgressBar updateProgress;

    /**
     * 更新应用
     * 获取应用列表最新信息
     * <p>
     * 当前手机应用包的信息与应用列表比较
     */
    private boolean checkAppUpdate() {
        // With an empty catalogue, the method returns before any toast, so the click shows
        // nothing.
        if (initAppEntity4UserId == null || initAppEntity4UserId.size() <= 0) {
            return false;
        }
        boolean inCatalogue = false;
        for (App tmpAppEntity : initAppEntity4UserId) {
            // Only the entry whose package equals this app's own package is checked, and the loop
            // stops at the first match.
            if (this.getPackageName().equals(tmpAppEntity.getPackageName())) {
                inCatalogue = true;
                // A matching entry with a missing or empty version code sets inCatalogue, so
                // neither the dialog nor the toast appears.
                if (tmpAppEntity.getVersionCode() != null && !tmpAppEntity.getVersionCode().equals("")) {
                    int versionCode = Integer.parseInt(tmpAppEntity.getVersionCode());
                    // The update dialog opens when AppManage.hasNewerVersion returns true, and the
                    // hint shows otherwise.
                    if (AppManage.hasNewerVersion(mContext, tmpAppEntity.getPackageName(), versionCode)) {
                        updateAppDialog(tmpAppEntity);
                        mUpdateDialog.show();
                    } else {
                        Toast.makeText(mContext, mContext.getResources().getText(R.string.latest_version), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            }
        }
        // When this app's package is absent from the catalogue, the same latest-version hint is
        // shown.
        if (!inCatalogue) {
            Toast.makeText(mContext, mContext.getResources().getText(R.string.latest_version), Toast.LENGTH_SHORT).show();
        }
        return false;
    }


    /**
     * Assigned in initView, before any download can start.
     */
    private DownloadManager downloadManager;
    /**
     * Set for each new download and cleared when the download is removed.
     */
    private DownloadInfo downloadInfo;

    private void downloadApp(App app) {
        final String appDownUrl = app.getDownUrl().trim();
        // The file name is the text after the last slash of the trimmed URL; for example
        // a/b/app.apk gives app.apk.
        final String fileName = appDownUrl.substring(appDownUrl.lastIndexOf("/") + 1);
        // Kept in a field because uiHandler and the install step read it later. Starting another
        // download overwrites it.
        this.appDownloadPath = Constants.APP_PATH + fileName;

        /**
         *  根据下载URL与本地path下载
         */
        downloadInfo = new DownloadInfo.Builder().setUrl(app.getDownUrl()).setPath(appDownloadPath).build();
        downloadInfo.setDownloadListener(new DownloadListener() {
            //开始下载
            @Override
            public void onStart() {
                // Shows the progress bar of the most recently built update dialog.
                updateProgress.setVisibility(View.VISIBLE);
            }


            //下载中
            @Override
            public void onDownloading(long progress, long size) {
                Message msg = new Message();
                msg.what = DetailsAppActivity.DOWNLOADING;
                Bundle b = new Bundle();
                //下载进度
                int per = (int) (progress * 100 / size);
                b.putInt("progress", per);
                b.putLong("currentByte", progress);
                b.putLong("totalByte", size);
                msg.setData(b);
                //发送消息
                uiHandler.sendMessage(msg);
            }


            //取消下载
            @Override
            public void onRemoved() {
                downloadInfo = null;
            }

            //下载完成
            @Override
            public void onDownloadSuccess() {
                // Only the message kind is sent; handleMessage reads the path from the field.
                uiHandler.sendEmptyMessage(DetailsAppActivity.DOWNLOAD_FINISH);
            }

            //下载失败
            @Override
            public void onDownloadFailed(DownloadException e) {
                // Closes the dialog; no message or retry follows.
                mUpdateDialog.dismiss();
            }

            //暂停下载
            @Override
            public void onPaused() {
            }

            //等待下载
            @Override
            public void onWaited() {
            }
        });
        // Hands the request to the shared manager, which reports back through the listener above.
        downloadManager.download(downloadInfo);
    }

    /**
     * Written by downloadApp and read by uiHandler when DOWNLOAD_FINISH arrives.
     */
    private String appDownloadPath;


    //消息处理
    private final Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // DOWNLOADING carries a progress report and DOWNLOAD_FINISH means the file is
            // complete. DOWNLOAD_FINISH is posted only by onDownloadSuccess, so downloadAppFinish
            // runs once for one download. It reads the shared appDownloadPath.
            super.handleMessage(msg);
            switch (msg.what) {
                case DetailsAppActivity.DOWNLOADING:
                    Bundle b = msg.getData();
                    int progress = b.getInt("progress");
                    // The value is a whole percentage from 0 to 100, as computed in onDownloading.
                    updateProgress.setProgress(progress);
                    break;
                case DetailsAppActivity.DOWNLOAD_FINISH:
                    // Fills the bar before the check and install, even if the install is then
                    // refused.
                    updateProgress.setProgress(100);
                    downloadAppFinish(appDownloadPath);
                    break;
            }
        }
    };

    //下载完成
    private void downloadAppFinish(String appDownloadPath) {
        // Installation starts only after the archive passes isSignedLikeThisApp. A mismatch logs
        // the path, closes the update dialog and returns without installing. Any Throwable from
        // the check or the installer is printed and closes the update dialog too.
        try {
            // The installer below is given the same path that this check read.
            if (!isSignedLikeThisApp(appDownloadPath)) {
                LogUtils.e("downloaded package does not match the installed app: " + appDownloadPath);
                if (mUpdateDialog != null) {
                    mUpdateDialog.dismiss();
                }
                return;
            }
            // Install starts only when the archive check above has passed.
            InstallUtils.installDownloadedAPK(appDownloadPath);
        } catch (Throwable ex) {
            ex.printStackTrace();
            if (mUpdateDialog != null) {
                mUpdateDialog.dismiss();
            }
        }
    }

    /**
     * Both the package name and the signatures have to match. Arrays.equals compares the arrays
     * element by element, in order, so an unsigned archive, whose signature array is null, fails
     * against the installed app's signatures.
     */
    private boolean isSignedLikeThisApp(String apkPath) {
        PackageManager pm = getPackageManager();
        // getPackageArchiveInfo returns null for a file that cannot be parsed as a package, and
        // that case counts as a mismatch.
        PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
        if (archive == null || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            // An installed package with no signatures never matches, even when the archive also
            // has none.
            return installed.signatures != null && installed.signatures.length > 0
                    && Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            // Without an installed copy there is nothing to compare against, so the result is
            // false.
            return false;
        }
    }

    private void exit() {
        long keyTime = System.currentTimeMillis();
        // Two BACK presses within 2000 ms close the app. For example, a press at 0 ms shows the
        // hint, a press at 1500 ms exits, and a press at 2500 ms would show the hint again.
        if (keyTime - mLastBackTime > 2000L) {
            Toast.makeText(getApplicationContext(), mContext.getResources().getString(R.string.exit), Toast.LENGTH_SHORT).show();
            mLastBackTime = keyTime;
        } else {
            finish();
            // finish() is followed by System.exit(0), which ends the whole process.
            System.exit(0);
        }
    }

    private String firstLetterUpper(String oldStr) {
        // The argument must be non-empty; initMainApps only passes non-empty types. For example,
        // video becomes Video.
        return oldStr.substring(0, 1).toUpperCase() + oldStr.substring(1);
    }

    @Override
    protected void onDestroy() {
        // Each receiver registered in initReceiver is released here.
        if (customBroadcastReceiver != null) {
            unregisterReceiver(customBroadcastReceiver);
        }
        if (installReceiver != null) {
            unregisterReceiver(installReceiver);
        }
        super.onDestroy();
    }

    /**
     * 监听应用的下载,安装,卸载广播
     */
    private BroadcastReceiver installReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only PACKAGE_ADDED acts, for any package. The removed and replaced events are
            // received but change nothing.
            if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {

                if (mUpdateDialog != null) {
                    mUpdateDialog.dismiss();
                }
                //删除安装包
                File appDir = new File(Constants.APP_PATH);
                // Deletes the whole APP_PATH directory, which holds every downloaded archive, not
                // just the one that was installed.
                FileUtil.deleteDir(appDir);
            }

        }

    };
}
