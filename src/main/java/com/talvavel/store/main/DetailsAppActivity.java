/*
 * Shows one store app's details and lets the user install, update, open or uninstall it. onCreate
 * reads the App from the launching intent and fills the header views. It then picks the action
 * frames from whether the package is installed, and queries the store service for screenshots and
 * related apps. Install and update start a download whose listener posts messages to uiHandler. On
 * finish the file goes to a plain APK install prompt or, for .xapk files, to an xapk installer on
 * a worker thread. Package broadcasts, registered in onStart and dropped in onStop, switch the
 * frames once an install or removal completes and clear the download directory.
 */
package com.talvavel.store.main;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.leanback.app.BackgroundManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.talvavel.store.R;
import com.talvavel.store.adapter.DetailRecyclerViewAdapter;
import com.talvavel.store.adapter.ScreenshotRecyclerViewAdapter;
import com.talvavel.store.install.InstallUtils;
import com.talvavel.store.localapp.AppManage;
import com.talvavel.store.retrofit2.api.Constants;
import com.talvavel.store.util.DisksUtils;
import com.talvavel.store.util.FileUtil;
import com.talvavel.tmsapi.utils.LogUtils;
import com.talvavel.store.views.AutoTextView;
import com.talvavel.tmsapi.Tms;
import com.talvavel.tmsapi.listener.ResultListener;
import com.talvavel.tmsapi.retrofit2.entity.App;
import com.talvavel.tmsapi.retrofit2.entity.AppScreenshot;
import com.talvavel.tmsapi.retrofit2.entity.Results;
import com.talvavel.tvlauncher.adapter.BannerImageAdapter;
import com.ixuea.android.downloader.DownloadService;
import com.ixuea.android.downloader.callback.DownloadListener;
import com.ixuea.android.downloader.callback.DownloadManager;
import com.ixuea.android.downloader.domain.DownloadInfo;
import com.ixuea.android.downloader.exception.DownloadException;
import com.wuliang.lib.XapkInstaller;
import com.wuliang.lib.XapkInstallerFactoryKt;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit2.Call;
import retrofit2.Response;

/**
 *  DetailsApp 应用详情页
 */
public class DetailsAppActivity extends AppCompatActivity {

    /**
     * Message codes read by uiHandler's switch; the download listener sends DOWNLOADING,
     * DOWNLOAD_FINISH and DOWNLOAD_ERROR.
     */
    private static final int DOWNLOAD_START = 7;
    private static final int DOWNLOAD_ERROR = 9;
    static final int DOWNLOADING = 17;
    static final int DOWNLOAD_FINISH = 19;

    /**
     * Local broadcast action that doInstall's worker sends once installXapk returns;
     * packageAddReceiver listens for it, and LocalBroadcastManager keeps it inside this process.
     */
    private static final String DOWNLOAD_ADD_XAPK = "com.talvavel.store.DetailsAppActivity.xapk.added";

    /**
     * Set once in initData from the intent; the buttons, receivers and both store queries all read
     * it, so it must be non-null after onCreate.
     */
    private App currentApp;

    /**
     * The active download task, or null; onRemoved and onBackPressed clear it, so onBackPressed
     * removes only a live task.
     */
    private DownloadInfo downloadInfo;
    private DownloadManager downloadManager;
    /**
     * Set by downloadApp before the download starts and read by DOWNLOAD_FINISH to choose the
     * installer; a second download overwrites it.
     */
    private String appDownloadPath;

    /**
     * Attached to this window in prepareBackgroundManager, which must run before buildRowsAdapter
     * hands it the background bitmap.
     */
    private BackgroundManager mBackgroundManager;
    private DisplayMetrics mMetrics;
    /**
     * Starts empty and is replaced only by a non-empty server list, so an empty reply leaves the
     * previous contents and the row stays hidden.
     */
    private List<AppScreenshot> appScreenshotEntityList = new ArrayList<>();
    /**
     * Rebuilt by showBanner on every screenshot click, then shown by the click handler.
     */
    private Dialog bannerDialog;

    /**
     * Related apps from getAppExtendByAppId; it is replaced under the same non-empty rule as the
     * screenshot list.
     */
    private List<App> appEntityList = new ArrayList<>();

    private Context mContext;
    private AutoTextView appName;
    private ImageView appDeskLogo;
    private ImageView iconMouse;
    private ImageView iconRemote;
    private ImageView iconGoogle;
    private RatingBar ratingBar;
    private AutoTextView ratingBarNum;
    private AutoTextView appOtherInfo;
    private AutoTextView appDescribe;

    private FrameLayout frameAppInstall;
    private FrameLayout frameAppInstalling;
    private FrameLayout frameAppUpdate;
    private FrameLayout frameAppOpen;
    private FrameLayout frameAppUninstall;

    private AutoTextView labelInstall;
    private AutoTextView labelUpdate;
    private AutoTextView labelOpen;
    private AutoTextView labelUninstall;

    private AutoTextView exploreName;
    private RecyclerView recyclerViewExplore;

    private AutoTextView utilitiesName;
    private RecyclerView recyclerViewUtilities;

    private RelativeLayout downloadLayout;
    private ProgressBar downloadProgress;
    private TextView progressPercent;
    private TextView downloadText;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, which is
     * the main thread. Download callbacks therefore reach the views only through these messages.
     */
    private final Handler uiHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case DOWNLOAD_START://准备下载
                    frameAppInstall.setVisibility(View.GONE);
                    downloadLayout.setVisibility(View.GONE);
                    frameAppInstalling.setVisibility(View.VISIBLE);
                    break;
                case DOWNLOADING:// 正在下载
                    // The sender computes progress as a percentage and passes the raw byte counts
                    // for the "current/total" text, both formatted by DisksUtils.
                    Bundle data = msg.getData();
                    long totalByte = data.getLong("totalByte");
                    long currentByte = data.getLong("currentByte");

                    int progress = data.getInt("progress");
                    downloadProgress.setProgress(progress);
                    progressPercent.setText(progress + "%");
                    downloadText.setText(DisksUtils.FormatFileSize(currentByte) + "/" + DisksUtils.FormatFileSize(totalByte));
                    break;
                // Restores the install button so the user can retry; the installing frame and
                // progress layout are hidden.
                case DOWNLOAD_ERROR:// 下载失败
                    frameAppInstall.setVisibility(View.VISIBLE);
                    downloadLayout.setVisibility(View.GONE);
                    frameAppInstalling.setVisibility(View.GONE);
                    break;
                // The installing frame stays up after the hand-off; the frames change to
                // open/uninstall only when installReceiver or packageAddReceiver sees the install
                // finish.
                case DOWNLOAD_FINISH: // 下载完成
                    frameAppInstall.setVisibility(View.GONE);
                    downloadLayout.setVisibility(View.GONE);
                    frameAppInstalling.setVisibility(View.VISIBLE);
                    // 开始安装
                    downloadAppFinish(appDownloadPath);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 安装、更新、打开、卸载按钮的点击事件
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Install and update take the same path: the server file is downloaded and installed
            // over whatever is present.
            switch (view.getId()) {
                case R.id.frame_app_install: // 安装
                case R.id.frame_app_update: // 更新
                    downloadApp(currentApp);
                    System.out.println("update");
                    break;
                case R.id.frame_app_open: // 打开
                    // getLaunchIntentForPackage returns null when the package has no launcher
                    // entry, for example if it was removed meanwhile, so a toast replaces the
                    // launch.
                    Intent openIntent = mContext.getPackageManager()
                            .getLaunchIntentForPackage(currentApp.getPackageName());
                    if (openIntent != null) {
                        startActivity(openIntent);
                    } else {
                        Toast.makeText(mContext, "Unable to open this application", Toast.LENGTH_SHORT).show();
                    }
                    System.out.println("open");
                    break;
                case R.id.frame_app_uninstall: // 卸载
                    // ACTION_DELETE with a "package:" URI asks the system uninstaller to confirm.
                    // The result returns through installReceiver as ACTION_PACKAGE_REMOVED, which
                    // flips the frames back to install.
                    Intent unInstallIntent = new Intent(Intent.ACTION_DELETE);
                    unInstallIntent.setData(Uri.parse("package:" + currentApp.getPackageName()));
                    unInstallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(unInstallIntent);
                    System.out.println("uninstall");
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters. initView must bind the frames before initData sets their visibility,
        // and initData must set currentApp before buildRowsAdapter reads its id and background
        // URL.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_details);
        mContext = this;

        prepareBackgroundManager();
        initView();
        initData();
        buildRowsAdapter();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // System package broadcasts carry a "package:" data URI, so the filter needs
        // addDataScheme("package") to match them. REPLACED is registered, but the receiver acts
        // only on ADDED and REMOVED.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED); // 接收其他程序移除广播
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);//接收其他程序安装广播
        intentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);//接收其他程序更新广播
        intentFilter.addDataScheme("package");
        // Registered here and unregistered in onStop, so installs that finish while the screen is
        // stopped are not reflected; initData checks the installed state only in onCreate.
        registerReceiver(installReceiver,intentFilter);

        IntentFilter intentFilterXapk = new IntentFilter(DOWNLOAD_ADD_XAPK);
        LocalBroadcastManager.getInstance(mContext).registerReceiver(packageAddReceiver,intentFilterXapk);
    }

    /**
     * 初始化视图
     */
    private void initView() {
        appName = findViewById(R.id.app_name);
        appDeskLogo = findViewById(R.id.app_desk_logo);
        iconMouse = findViewById(R.id.icon_mouse);
        iconRemote = findViewById(R.id.icon_remote);
        iconGoogle = findViewById(R.id.icon_google);
        ratingBar = findViewById(R.id.rating_bar);
        ratingBarNum = findViewById(R.id.rating_bar_num);
        appOtherInfo = findViewById(R.id.app_other_info);
        appDescribe = findViewById(R.id.app_describe);

        frameAppInstall = findViewById(R.id.frame_app_install);
        // Every action frame starts hidden; initData chooses which ones to show.
        frameAppInstall.setVisibility(View.GONE);
        frameAppInstall.setOnClickListener(onClickListener);
        frameAppInstalling = findViewById(R.id.frame_installing);
        frameAppInstalling.setVisibility(View.GONE);
        labelInstall = findViewById(R.id.label_install);
        frameAppUpdate = findViewById(R.id.frame_app_update);
        frameAppUpdate.setVisibility(View.GONE);
        frameAppUpdate.setOnClickListener(onClickListener);
        labelUpdate = findViewById(R.id.label_update);
        frameAppOpen = findViewById(R.id.frame_app_open);
        frameAppOpen.setVisibility(View.GONE);
        frameAppOpen.setOnClickListener(onClickListener);
        labelOpen = findViewById(R.id.label_open);
        frameAppUninstall = findViewById(R.id.frame_app_uninstall);
        frameAppUninstall.setVisibility(View.GONE);
        frameAppUninstall.setOnClickListener(onClickListener);
        labelUninstall = findViewById(R.id.label_uninstall);

        exploreName = findViewById(R.id.explore_name);
        recyclerViewExplore = findViewById(R.id.recyclerView_explore);
        exploreName.setVisibility(View.GONE);
        recyclerViewExplore.setVisibility(View.GONE);

        utilitiesName = findViewById(R.id.utilities_name);
        recyclerViewUtilities = findViewById(R.id.recyclerView_utilities);
        utilitiesName.setVisibility(View.GONE);
        recyclerViewUtilities.setVisibility(View.GONE);

        downloadLayout = findViewById(R.id.download_layout);
        downloadLayout.setVisibility(View.GONE);
        downloadProgress = findViewById(R.id.download_progress);
        downloadProgress.setProgress(0);
        // The bar starts at 0 so a new download never shows stale progress.
        downloadProgress.invalidate();
        progressPercent = findViewById(R.id.progress_percent);
        downloadText = findViewById(R.id.download_text);
        // Taken from the application context, so the download manager is not tied to this activity
        // instance.
        downloadManager = DownloadService.getDownloadManager(getApplicationContext());
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The intent must carry a Bundle extra "bundle" holding a Serializable "app", the same
        // shape the related-app click builds. Without it, bundle is null and the next line throws.
        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra("bundle");
        App app = (App) bundle.getSerializable("app");
        System.out.println(app.toString());

        currentApp = app;

        // 初始状态，app不存在显示安装按钮
        showAppData(app);
        // Installed: show open and uninstall, and add update when AppManage.hasNewerVersion
        // reports a difference from the server's version code. Not installed: show only install.
        if (AppManage.isAppExist(mContext,currentApp.getPackageName())) {
            frameAppInstall.setVisibility(View.GONE);
            frameAppInstalling.setVisibility(View.GONE);
            frameAppUpdate.setVisibility(View.GONE);
            frameAppOpen.setVisibility(View.VISIBLE);
            frameAppUninstall.setVisibility(View.VISIBLE);
            // The server's version code is a string; null and "" skip the update check, and any
            // other non-numeric value makes Integer.parseInt throw.
            if (currentApp.getVersionCode()!= null && !currentApp.getVersionCode().equals("")){
                boolean hasNewerVersion = AppManage.hasNewerVersion(mContext, currentApp.getPackageName(), Integer.parseInt(currentApp.getVersionCode()));
                if (hasNewerVersion){
                    frameAppUpdate.setVisibility(View.VISIBLE);
                }
            }
        } else {
            frameAppInstall.setVisibility(View.VISIBLE);
            frameAppInstalling.setVisibility(View.GONE);
            frameAppUpdate.setVisibility(View.GONE);
            frameAppOpen.setVisibility(View.GONE);
            frameAppUninstall.setVisibility(View.GONE);
        }
    }

    /**
     * 下载apk。
     */
    private void downloadApp(App app) {
        // The local file name is the last URL segment after trimming. For example,
        // ".../files/game.xapk" is saved as Constants.APP_PATH + "game.xapk", and that extension
        // later picks the installer.
        String downUrl = app.getDownUrl().trim();
        appDownloadPath = Constants.APP_PATH
                + downUrl.substring(downUrl.lastIndexOf("/") + 1);

        downloadInfo = new DownloadInfo.Builder()
                .setUrl(app.getDownUrl())
                .setPath(appDownloadPath)
                .build();

        downloadInfo.setDownloadListener(new DownloadListener() {
            @Override
            public void onStart() {
                // Shows the progress layout when the download begins; later progress arrives
                // through DOWNLOADING messages.
                downloadLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onWaited() {
            }

            @Override
            public void onPaused() {
            }

            @Override
            public void onDownloading(long progress, long size) {
                Message msg = new Message();
                msg.what = DOWNLOADING;

                Bundle data = new Bundle();
                // The percentage is computed in long arithmetic so 100 * bytes cannot overflow
                // before the divide. For example, 52428800 of 104857600 bytes gives 50.
                data.putInt("progress", (int) (100L * progress / size));
                data.putLong("currentByte", progress);
                data.putLong("totalByte", size);
                msg.setData(data);

                uiHandler.sendMessage(msg);
            }

            @Override
            public void onRemoved() {
                // Clearing the field means onBackPressed will not try to remove an already removed
                // task.
                downloadInfo = null;
            }

            @Override
            public void onDownloadSuccess() {
                // Only a message is posted here; the installer is chosen on the main thread from
                // appDownloadPath.
                uiHandler.sendEmptyMessage(DOWNLOAD_FINISH);
            }

            @Override
            public void onDownloadFailed(DownloadException e) {
                uiHandler.sendEmptyMessage(DOWNLOAD_ERROR);
            }
        });

        downloadManager.download(downloadInfo);
    }

    /**
     * 下载完成，开始安装。
     */
    private void downloadAppFinish(String downloadPath) {
        // The choice depends only on the file name's ending. "/data/game.xapk" goes to doInstall,
        // and any other name, such as "app.apk", goes to the system install prompt.
        String fileName = downloadPath.substring(downloadPath.lastIndexOf("/") + 1);

        if (fileName.endsWith(".xapk")) {
            doInstall(downloadPath);
        } else {
            InstallUtils.normalTipInstallApk(mContext, downloadPath);
        }
    }


    private void doInstall(String downloadPath) {
        // The factory returns null when it cannot build an installer for the file; the user then
        // sees a failure toast and the frames are left as they are.
        XapkInstaller xapkInstaller = XapkInstallerFactoryKt.createXapkInstaller(downloadPath);
        if (xapkInstaller == null) {
            Toast.makeText(this, "安装xapk失败！", Toast.LENGTH_SHORT).show();
        } else {
            // A one-thread executor runs the install off the main thread. The Thread object is
            // used only as a Runnable, because the executor calls its run().
            ExecutorService installExecutor = Executors.newSingleThreadExecutor();
            installExecutor.execute(new Thread(() -> {
                xapkInstaller.installXapk(mContext);
                // The local broadcast is sent once installXapk returns, and packageAddReceiver
                // then switches the frames to open/uninstall.
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(DOWNLOAD_ADD_XAPK));
            }));
            // shutdown lets the queued install finish and then releases the thread; nothing else
            // is submitted to this executor.
            installExecutor.shutdown();
        }
    }

    /**
     * 绑定背景管理器并获取屏幕尺寸。
     */
    private void prepareBackgroundManager() {
        // Attaching to this window must happen before setBitmap is called in buildRowsAdapter.
        mBackgroundManager = BackgroundManager.getInstance(this);
        mBackgroundManager.attach(this.getWindow());

        mMetrics = new DisplayMetrics();
        // Fills mMetrics with the default display's size and density.
        getWindowManager().getDefaultDisplay().getMetrics(mMetrics);
    }

    /**
     * 加载背景图，并查询截屏与实用功能。
     */
    private void buildRowsAdapter() {
        // 背景图。
        RequestOptions options = new RequestOptions().centerCrop();
        // Glide loads the background as a center-cropped bitmap and passes it to
        // BackgroundManager, which draws it behind the window.
        Glide.with(mContext)
                .asBitmap()
                .load(currentApp.getBackgroundUrl())
                .apply(options)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        mBackgroundManager.setBitmap(resource);
                    }
                });

        /*
         * 查询该App解析的内容截屏.
         */
        getAppScreenshotByAppId(currentApp.getId());


        // 延迟3s查询该App解析的实用功能
        new Handler().postDelayed(() -> getAppExtendByAppId(currentApp.getId()), 3000);
    }


    /**
     * 根据应用id查询应用截屏。
     *
     * @param appId 应用的id
     */
    private void getAppScreenshotByAppId(int appId) {
        // A new Tms client is built for each query. The reply is handled in onResponse, where a
        // missing body or empty list hides the screenshot row.
        new Tms.Builder().setBaseUrl("http://store.example/")
                .build().getAllAppScreenshotByAppId(appId,new ResultListener<Results<AppScreenshot>>() {
            @Override
            public void onResponse(Call<Results<AppScreenshot>> call, Response<Results<AppScreenshot>> response) {
                if (response != null) {
                    Results<AppScreenshot> results = response.body();

                    // A non-empty server list replaces the field; otherwise the previous list
                    // decides whether the row shows.
                    if (results != null && results.getDatas() !=null && results.getDatas().size() > 0){
                        appScreenshotEntityList = results.getDatas();
                    }
                    if (appScreenshotEntityList.size() > 0) {
                        recyclerViewExplore.setVisibility(View.VISIBLE);
                        exploreName.setVisibility(View.VISIBLE);
                        ScreenshotRecyclerViewAdapter adapter = new ScreenshotRecyclerViewAdapter(mContext, appScreenshotEntityList, false);
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
                        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                        recyclerViewExplore.setOverScrollMode(View.OVER_SCROLL_NEVER);
                        recyclerViewExplore.setAdapter(adapter);
                        recyclerViewExplore.setLayoutManager(linearLayoutManager);

                        List<String> screenshotUrls = new ArrayList<>();
                        // All screenshot URLs are collected in list order so the banner can page
                        // through every image.
                        for (AppScreenshot screenshotEntity : appScreenshotEntityList) {
                            screenshotUrls.add(screenshotEntity.getScreenshotUrl());
                        }

                        // Any clicked screenshot opens the banner over the whole list; showBanner
                        // must build bannerDialog before show is called.
                        adapter.setOnItemClickListener(new ScreenshotRecyclerViewAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(AppScreenshot item) throws PackageManager.NameNotFoundException {
                                showBanner(screenshotUrls);
                                bannerDialog.show();
                            }
                        });

                        adapter.setOnItemFocusListener(new ScreenshotRecyclerViewAdapter.OnItemFocusListener() {
                            @Override
                            public void onItemFocus(AppScreenshot item) throws PackageManager.NameNotFoundException {
                            }
                        });
                    } else {
                        recyclerViewExplore.setVisibility(View.GONE);
                        exploreName.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(Call<Results<AppScreenshot>> call, Throwable t) {
                // Failures are only logged, so the screenshot row stays hidden, as set in
                // initView.
                LogUtils.e("getAppScreenshotByAppId onFailure:" + t.getMessage());
            }
        });
    }

    /**
     * 根据这个App的appId查询应用的实用功能以及其他。
     *
     * @param appId 应用的id
     */
    private void getAppExtendByAppId(int appId) {
        // Runs 3000 ms after the screenshot query, posted from buildRowsAdapter; the list handling
        // follows the same non-empty rule.
        new Tms.Builder().setBaseUrl("http://store.example/")
                .build().getAllAppByParentAppId(appId,new ResultListener<Results<App>>() {
            @Override
            public void onResponse(Call<Results<App>> call, Response<Results<App>> response) {
                if (response != null) {
                    Results<App> results = response.body();
                    if (results != null && results.getDatas() !=null && results.getDatas().size() > 0){
                        appEntityList = results.getDatas();
                    }
                    if (appEntityList.size() > 0) {
                        recyclerViewUtilities.setVisibility(View.VISIBLE);
                        utilitiesName.setVisibility(View.VISIBLE);
                        DetailRecyclerViewAdapter adapter = new DetailRecyclerViewAdapter(mContext, appEntityList, false);
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
                        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                        recyclerViewUtilities.setOverScrollMode(View.OVER_SCROLL_NEVER);
                        recyclerViewUtilities.setAdapter(adapter);
                        recyclerViewUtilities.setLayoutManager(linearLayoutManager);

                        adapter.setOnItemClickListener(new DetailRecyclerViewAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(App item) throws PackageManager.NameNotFoundException {
                                // Opens another detail screen for the clicked related app. The
                                // Bundle "bundle" with Serializable "app" matches what initData
                                // expects.
                                Intent intent = new Intent(mContext, DetailsAppActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("app", item);
                                intent.putExtra("bundle", bundle);
                                startActivity(intent);
                            }
                        });
                    } else {
                        recyclerViewUtilities.setVisibility(View.GONE);
                        utilitiesName.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(Call<Results<App>> call, Throwable t) {
                // Failures are only logged, and the utilities row stays hidden.
                LogUtils.e("getAppExtendByAppId onFailure:" + t.getMessage());
            }
        });
    }

    /**
     * 展示应用信息。
     */
    private void showAppData(App app) {
        // A null app leaves every header view in its layout default.
        if (app != null) {
            appName.setText(app.getAppName());
            appDeskLogo.setVisibility(View.VISIBLE);
            // SIZE_ORIGINAL makes Glide load the logo at its full size, with a cross-fade when it
            // appears.
            RequestBuilder<Drawable> requestBuilder = Glide.with(this).load(app.getDeskLogoUrl()).override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
            requestBuilder.transition(DrawableTransitionOptions.withCrossFade()).into(appDeskLogo);

            // Each support flag shows its icon only when it equals 1; any other value hides it.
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

            float rate;
            // The rating is clamped to 4 through 5. For example, 3.2 shows 4.0, 4.5 stays 4.5, and
            // 7 shows 5.0.
            if (app.getRecommendStar() < 4) {
                rate = 4;// 设置默认评分
            } else if (app.getRecommendStar() > 5) {
                rate = 5;
            } else {
                rate = app.getRecommendStar();
            }
            ratingBar.setRating(rate);
            ratingBarNum.setText(Float.toString(rate));
            ratingBar.setVisibility(View.VISIBLE);
            ratingBarNum.setVisibility(View.VISIBLE);

            // With a version name of 2.1, a size of 35 and a company of Acme, this produces
            // "Version: 2.1  Size: 35 M  Acme".
            String others = "Version: " + app.getVersionName() + "  Size: " + app.getAppSize() + " M" + "  " + app.getDevelopmentCompany();
            appOtherInfo.setText(others);

            appDescribe.setText(app.getDescription());

            // currentApp is the same object as app here, because initData assigns it before
            // calling this. A size of 35 becomes "35M" and is inserted into the install and update
            // labels with String.format.
            String appSize = currentApp.getAppSize() + "M";
            labelInstall.setText(String.format(getResources().getString(R.string.app_install),appSize));
            labelUpdate.setText(String.format(getResources().getString(R.string.app_update),appSize));
        }
    }


    /**
     * 加载Banner
     */
    private void showBanner(List<String> bannerImageUrl) {
        // A new dialog is built on each call. Touching outside it dismisses it.
        bannerDialog = new Dialog(mContext, R.style.apps_dialog);
        bannerDialog.setCanceledOnTouchOutside(true); //点击外部实现消失
        //加载这个视图
        View v = LayoutInflater.from(mContext).inflate(R.layout.dialog_banner, null);
        Window dialogWindow = bannerDialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));  // 设置window背景
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);  // 设置窗口周围的内边距

        dialogWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Display d = dialogWindow.getWindowManager().getDefaultDisplay();  // 获取屏幕宽、高
        Point size = new Point();
        d.getSize(size);
        WindowManager.LayoutParams p = dialogWindow.getAttributes();  // 获取对话框当前的参数值
        // The dialog takes 90% of the display in each direction. For example, a 1920x1080 display
        // gives 1728x972.
        p.width = (int) (size.x * 0.9);
        p.height = (int) (size.y * 0.9);
        dialogWindow.setAttributes(p);

        Banner banner = v.findViewById(R.id.back_banner);
        // The lifecycle observer ties the banner's auto-play to this activity's lifecycle, and the
        // circle indicator marks the current image.
        banner.setAdapter(new BannerImageAdapter(mContext, bannerImageUrl))
                .addBannerLifecycleObserver(this)//添加生命周期观察者
                .setIndicator(new CircleIndicator(this));

        banner.setVisibility(View.VISIBLE);
        banner.setFocusable(true);
        banner.start();
        // The dialog is only built here; the click handler calls show.
        bannerDialog.setContentView(v);
    }


    @Override
    public void onBackPressed() {
        // Back does not use the default handling. It removes a live download, deletes the whole
        // Constants.APP_PATH directory, and starts MainActivity.
        if(downloadInfo!=null){
            downloadManager.remove(downloadInfo);
            downloadInfo = null;
        }
        File file = new File(Constants.APP_PATH);
        FileUtil.deleteDir(file);

        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with the registrations in onStart; both receivers stay active only while the
        // screen is started.
        unregisterReceiver(installReceiver);
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(packageAddReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 接收安装广播
     */
    private BroadcastReceiver installReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {// 接收安装成功的广播
                // The data URI "package:com.example.app" yields "com.example.app" from
                // getSchemeSpecificPart, which is compared with currentApp's package.
                String packageName = intent.getData().getSchemeSpecificPart();
                if (packageName.equals(currentApp.getPackageName())){
                    downloadLayout.setVisibility(View.GONE);
                    frameAppInstall.setVisibility(View.GONE);
                    frameAppInstalling.setVisibility(View.GONE);
                    frameAppUpdate.setVisibility(View.GONE);
                    frameAppOpen.setVisibility(View.VISIBLE);
                    frameAppUninstall.setVisibility(View.VISIBLE);
                }
                // The download directory is cleared on any package install, not only one for this
                // app.
                File file = new File(Constants.APP_PATH);
                FileUtil.deleteDir(file);
            } else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) { // 接收卸载成功的广播
                // During an update the system sends REMOVED and then ADDED for the same package,
                // so the frames briefly return to install and then end at open/uninstall.
                String packageName = intent.getData().getSchemeSpecificPart();
                if (packageName.equals(currentApp.getPackageName())){
                    downloadLayout.setVisibility(View.GONE);
                    frameAppInstall.setVisibility(View.VISIBLE);
                    frameAppInstalling.setVisibility(View.GONE);
                    frameAppUpdate.setVisibility(View.GONE);
                    frameAppOpen.setVisibility(View.GONE);
                    frameAppUninstall.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * 接收xapk安装完成的本地广播
     */
    private BroadcastReceiver packageAddReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            final String act = intent.getAction();
            // The package is not checked, because this action comes only from doInstall. The
            // frames switch to open/uninstall and the download directory is cleared.
            if (DOWNLOAD_ADD_XAPK.equals(act)){  //xapk安装完成广播
                downloadLayout.setVisibility(View.GONE);
                frameAppInstall.setVisibility(View.GONE);
                frameAppInstalling.setVisibility(View.GONE);
                frameAppUpdate.setVisibility(View.GONE);
                frameAppOpen.setVisibility(View.VISIBLE);
                frameAppUninstall.setVisibility(View.VISIBLE);

                File file = new File(Constants.APP_PATH);
                FileUtil.deleteDir(file);
            }
        }
    };
}
