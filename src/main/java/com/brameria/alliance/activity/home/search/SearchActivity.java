/*
 * Search entry screen with a text box, a list of hot terms fetched from the server, and a history
 * section read from a local database table. Each route to a search (tapping a hot term, tapping a
 * history entry, or the keyboard search action) starts SearchListActivity with the term under the
 * "search" key. History is reloaded at start and whenever a SearchRecordsBean event is posted on
 * the default EventBus. The activity joins that bus in initView and leaves it in onDestroy.
 */
package com.brameria.alliance.activity.home.search;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.brameria.alliance.R;
import com.brameria.alliance.activity.BaseActivity;
import com.brameria.alliance.adapter.home.search.SearchAdapter;
import com.brameria.alliance.adapter.home.search.SearchRecordsAdapter;
import com.brameria.alliance.api.API;
import com.brameria.alliance.bean.home.search.HotBean;
import com.brameria.alliance.bean.home.search.SearchRecordsBean;
import com.brameria.alliance.constant.Constants;
import com.brameria.alliance.dao.DBUtil;
import com.brameria.alliance.util.ActivitySkipUtil;
import com.brameria.alliance.util.HttpUtil;
import com.brameria.alliance.util.KeyBoardUtils;
import com.brameria.alliance.util.LogUtil;
import com.brameria.alliance.util.ToastUtil;
import com.brameria.alliance.widget.ListViewForScrollView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * Handles clicks for the cancel and clear texts itself. The list and editor callbacks are
 * anonymous classes.
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener {
    private EditText editText;
    private TextView cancelText, clearText;
    private ListViewForScrollView mHotListView, mRecordListView;
    private LinearLayout recordsLayout;
    //热门搜索
    private List<String> hotHist;
    /**
     * hotHist is shared with hotAdapter and changed in place, so the adapter sees the new terms
     * after notifyDataSetChanged.
     */
    private SearchAdapter hotAdapter;

    //搜索记录
    private List<SearchRecordsBean> recordsList;
    /**
     * recordsList is shared with recordAdapter in the same way. Clearing and refilling it keeps
     * the adapter's view of the data current.
     */
    private SearchRecordsAdapter recordAdapter;
    /**
     * Set as a side effect of isSearchContent, already trimmed. The editor listener reads it right
     * after that check.
     */
    private String searchContent;

    @Override
    protected int setContentView() {
        return R.layout.activity_search;
    }

    @Override
    protected void initView() {
        baseFrameLayout.setState(3);
        editText = (EditText) findViewById(R.id.search_edit);
        cancelText = (TextView) findViewById(R.id.cancel);
        clearText = (TextView) findViewById(R.id.clear_records);
        mHotListView = (ListViewForScrollView) findViewById(R.id.search_listView_hot);
        mRecordListView = (ListViewForScrollView) findViewById(R.id.search_listView_records);
        recordsLayout = (LinearLayout) findViewById(R.id.records_layout);
        setStatusBarColor(R.color.transparent);
        // This registration pairs with the unregister in onDestroy. Until then, refreshRecords
        // receives every posted SearchRecordsBean.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initData() {
        // The lists and adapters must exist before either load, because both loaders add into
        // them.
        initSearData();
        loadSearchHotData();
        loadSearchRecordsData();
    }

    @Subscriber
    public void refreshRecords(SearchRecordsBean bean) {
        loadSearchRecordsData();
    }

    private void loadSearchHotData() {
        HttpUtil.post(SearchActivity.this, API.SEARCH_VIDEO_URL, "123", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    LogUtil.e(new String(responseBody));
                    if (new JSONObject(new String(responseBody)).optInt("code") == 0) {
                        HotBean hotBean = JSON.parseObject(new String(responseBody), HotBean.class);
                        if (hotBean != null && hotBean.getData() != null) {
                            // Terms are appended to hotHist. Only initData calls this method.
                            hotHist.addAll(hotBean.getData());
                            hotAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // A non-zero code is only logged, and the hot list stays as it was.
                        LogUtil.e("err");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                ToastUtil.showShort("连接超时");
            }
        });
    }

    private void loadSearchRecordsData() {
        // Records come from DBUtil query(TABLE_SEARCH), the same table that clearRecords empties with
        // deleteAll(TABLE_SEARCH). A null or empty result hides the section with GONE.
        List<SearchRecordsBean> list = (List<SearchRecordsBean>) DBUtil.getInstance(this).query(Constants.TABLE_SEARCH);
        if (null != list && !list.isEmpty()) {
            recordsLayout.setVisibility(View.VISIBLE);
            // Clearing before addAll keeps a single copy of each row across repeated reloads
            // driven by events.
            if (!recordsList.isEmpty()) {
                recordsList.clear();
            }
            recordsList.addAll(list);
            recordAdapter.notifyDataSetChanged();
        } else {
            recordsLayout.setVisibility(View.GONE);
        }
    }

    private void initSearData() {
        hotHist = new ArrayList<>();
        recordsList = new ArrayList<>();
        hotAdapter = new SearchAdapter(this, hotHist);
        recordAdapter = new SearchRecordsAdapter(this, recordsList);
        mHotListView.setAdapter(hotAdapter);
        mRecordListView.setAdapter(recordAdapter);
    }

    @Override
    protected void setListener() {
        cancelText.setOnClickListener(this);
        clearText.setOnClickListener(this);
        setListListener();
        setOnKeyListener();
    }

    private void setListListener() {
        mHotListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // Hot terms are plain strings and are passed on as they are.
                bundle.putString("search", hotHist.get(position));
                ActivitySkipUtil.skip(SearchActivity.this, SearchListActivity.class, bundle);
            }
        });
        mRecordListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // History rows carry their term in getSearch.
                bundle.putString("search", recordsList.get(position).getSearch());
                ActivitySkipUtil.skip(SearchActivity.this, SearchListActivity.class, bundle);
            }
        });
    }

    private void setOnKeyListener() {
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean flag = false;
                // Only the search action is handled. For it the method returns true even when the
                // box is empty, so the action is consumed and the toast is shown instead of
                // starting a search. Other actions return false and keep their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    LogUtil.e("IME_ACTION_SEARCH");
                    if (isSearchContent()) {
                        // The keyboard is closed only when a non-empty term is about to be
                        // searched.
                        KeyBoardUtils.closeKeybord(editText, SearchActivity.this);
                        Bundle bundle = new Bundle();
                        bundle.putString("search", searchContent);
                        ActivitySkipUtil.skip(SearchActivity.this, SearchListActivity.class, bundle);
                    }
                    flag = true;
                }
                return flag;
            }
        });
    }

    private boolean isSearchContent() {
        // Because the text is trimmed, input of only spaces counts as empty: "  " shows the toast
        // and returns false.
        searchContent = editText.getText().toString().trim();
        if (TextUtils.isEmpty(searchContent)) {
            ToastUtil.showShort("搜索内容不能为空");
            return false;
        }
        return true;
    }

    /**
     * Nothing needs building here: the hot-term request sends a fixed body and history comes from
     * the database.
     */
    @Override
    protected void initRequestParams() {

    }

    @Override
    protected boolean setWindowDye() {
        return false;
    }

    @Override
    protected boolean setActionBarView() {
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                finish();
                break;
            case R.id.clear_records:
                clearRecords();
                break;
            default:
                break;
        }
    }

    private void clearRecords() {
        // Deletes rows from the same table that loadSearchRecordsData queries, then empties the
        // in-memory list so the adapter matches. INVISIBLE hides the section while keeping its
        // layout space.
        DBUtil.getInstance(SearchActivity.this).deleteAll(Constants.TABLE_SEARCH);
        recordsList.clear();
        recordAdapter.notifyDataSetChanged();
        recordsLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After this call, posted SearchRecordsBean events no longer reach refreshRecords.
        EventBus.getDefault().unregister(this);
    }
}
