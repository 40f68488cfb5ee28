/*
 * Search screen: past search names come from DBUtils, are reversed and shown in a six-row
 * horizontal staggered grid. A typed query or a history tap sends a search to the Tms API with
 * Constants.USER_ID. The network callback stores the result list in searchAppEntityList and posts
 * message 5 or 7 to uiHandler, which reads that list and opens the detail screen for a single
 * match, the list screen for several, or NoDataActivity when nothing matched. Only typed searches
 * that return results are saved to history.
 */
package com.talvavel.store.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.talvavel.store.R;
import com.talvavel.store.adapter.SearchRecyclerViewAdapter;
import com.talvavel.store.db.DBUtils;
import com.talvavel.store.retrofit2.api.Constants;
import com.talvavel.tmsapi.utils.LogUtils;
import com.talvavel.tmsapi.Tms;
import com.talvavel.tmsapi.listener.ResultListener;
import com.talvavel.tmsapi.retrofit2.entity.App;
import com.talvavel.tmsapi.retrofit2.entity.Results;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class SearchActivity extends AppCompatActivity {
    private Context mContext;
    private EditText etSearch;
    private FrameLayout topSearch;
    private RecyclerView searchGridView;
    private List<String> searchNameList;
    private SearchRecyclerViewAdapter searchRecyclerViewAdapter;
    private List<App> searchAppEntityList = new ArrayList<>();

    /**
     * Created without a Looper, so it posts to the thread that builds the activity; message 5
     * means results were stored in searchAppEntityList, 7 means the body had none.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 5:
                    // A single match goes straight to the detail screen, packed as a Serializable
                    // under "app" inside a Bundle under the extra "bundle".
                    if (searchAppEntityList.size() == 1) {
                        App app = searchAppEntityList.get(0);
                        Intent intent = new Intent(mContext, DetailsAppActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("app", app);
                        intent.putExtra("bundle", bundle);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(mContext, SearchDetailActivity.class);
                        // Several matches are passed whole under "searchAppEntityList", the key
                        // SearchDetailActivity.initData reads.
                        intent.putExtra("searchAppEntityList", (Serializable) searchAppEntityList);
                        startActivity(intent);
                    }
                    // Only the results case finishes this screen; on no data it stays below
                    // NoDataActivity.
                    finish();
                    break;
                case 7:
                    Intent noDataIntent = new Intent(mContext, NoDataActivity.class);
                    startActivity(noDataIntent);
                    break;
            }
        }
    };


    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.top_search:
                    // Trimmed, so a blank or whitespace-only query sends no request.
                    String appName = etSearch.getText().toString().trim();
                    if (!TextUtils.isEmpty(appName)) {
                        getAppByUserIdAndAppName(appName, true);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        mContext = this;
        initView();
        initEvent();
    }

    private void initView() {
        // The helper is set up before the select so the history query has a database to read.
        DBUtils.createOpenHelper(mContext);
        searchNameList = DBUtils.selectSearchName4Table();
        // Reverses the stored order in place, so the last name returned by the select is shown
        // first.
        Collections.reverse(searchNameList);
        etSearch = findViewById(R.id.et_search);
        topSearch = findViewById(R.id.top_search);
        searchGridView = findViewById(R.id.search_gridview);
        topSearch.setOnClickListener(onClickListener);
    }

    private void initEvent() {
        searchRecyclerViewAdapter = new SearchRecyclerViewAdapter(mContext, searchNameList);
        // Six rows that scroll horizontally.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(6, StaggeredGridLayoutManager.HORIZONTAL);

        searchGridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        searchGridView.setAdapter(searchRecyclerViewAdapter);
        searchGridView.setLayoutManager(staggeredGridLayoutManager);
        searchRecyclerViewAdapter.setOnItemClickListener(new SearchRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String appName) {
                getAppByUserIdAndAppName(appName, false);
            }
        });
    }

    /**
     * Builds a fresh Tms client per search; isSave is true for typed queries and false for history
     * taps, so a tapped name is not inserted again.
     */
    private void getAppByUserIdAndAppName(final String appName, final boolean isSave) {
        Tms tms = new Tms.Builder().setBaseUrl(Constants.BASE_URL).build();
        tms.searchAppByUserIdAndAppName(Constants.USER_ID, appName, new ResultListener<Results<App>>() {
            @Override
            public void onResponse(Call<Results<App>> call, Response<Results<App>> response) {
                // A null response sends no message, and onFailure only logs, so in those cases the
                // screen stays unchanged.
                if (response != null) {
                    Results<App> body = response.body();
                    LogUtils.d(String.valueOf(body));
                    if (body != null && body.getDatas() != null && body.getDatas().size() > 0) {
                        if (isSave) {
                            DBUtils.insertSearchName2Table(appName);
                        }
                        // The list is replaced before the message is sent, so the handler reads
                        // the new results.
                        searchAppEntityList = body.getDatas();
                        uiHandler.sendEmptyMessage(5);
                    } else {
                        uiHandler.sendEmptyMessage(7);
                    }
                }
            }

            @Override
            public void onFailure(Call<Results<App>> call, Throwable t) {
                LogUtils.e("initData onFailure:" + t.getMessage());
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Opens MainActivity without finishing this activity.
        Intent intent = new Intent(SearchActivity.this, MainActivity.class);
        startActivity(intent);
    }
}
