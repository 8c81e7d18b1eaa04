/*
 * Shows finished downloads as one row per group and lets the user check rows and delete them.
 * loadData reads the download table, keeps only rows whose state is Downloader.FINISH, and groups
 * them in hashMap: type 2 rows by video id, other rows by parent id. The first row of each group
 * goes into list, which the adapter shows. Login and completed-download events trigger a reload,
 * and logout empties the list. delete removes the checked groups' rows, tasks and files, then ends
 * edit mode by clearing DownloadFragment.isEditFinish and posting an event to the parent.
 */
package com.brameria.alliance.fragment.download;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.bokecc.sdk.mobile.download.Downloader;
import com.brameria.alliance.MainActivity;
import com.brameria.alliance.R;
import com.brameria.alliance.activity.download.DownloadFinishListActivity;
import com.brameria.alliance.activity.login.LoginActivity;
import com.brameria.alliance.activity.my.setting.SettingActivity;
import com.brameria.alliance.adapter.download.DownloadFinishAdapter;
import com.brameria.alliance.bean.download.DownloadVideoBean;
import com.brameria.alliance.bean.download.Downloaded;
import com.brameria.alliance.bean.download.DownloadingBean;
import com.brameria.alliance.constant.Constants;
import com.brameria.alliance.dao.DBUtil;
import com.brameria.alliance.fragment.BaseFragment;
import com.brameria.alliance.util.ActivitySkipUtil;
import com.brameria.alliance.util.DownloadHashMap;
import com.brameria.alliance.util.FileSizeUtil;
import com.brameria.alliance.util.LogUtil;
import com.brameria.alliance.widget.xlistview.XListView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 下载完成
 */
public class DownloadFinishFragment extends BaseFragment implements XListView.IXListViewListener,
		AdapterView.OnItemClickListener, View.OnClickListener {
	private Button allBtn;
	private Button deleteBtn;
	public LinearLayout deleteLayout;

	/**
	 * Pull-to-refresh only; load-more is turned off in initListData.
	 */
	private XListView xListView;
	/**
	 * Backing list of the adapter, holding one representative bean per group; it is cleared and
	 * refilled in place so the adapter keeps the same instance.
	 */
	private List<DownloadVideoBean> list;
	/**
	 * Group key to every finished bean in that group; a type 2 row is keyed by its video id, any
	 * other row by its parent id.
	 */
	private HashMap<String, List<DownloadVideoBean>> hashMap;
	public DownloadFinishAdapter adapter;
	/**
	 * Tracks whether the select-all button last checked every row, so the next press unchecks
	 * them.
	 */
	public boolean isAll = false;

	@Override
	protected int setContentView() {
		return R.layout.fragment_download_finish;
	}

	@Override
	protected boolean setActionBarView() {
		return false;
	}

	@Override
	protected void initView(View view) {
		xListView = (XListView) view.findViewById(R.id.listView);
		allBtn = (Button) view.findViewById(R.id.all_btn);
		deleteBtn = (Button) view.findViewById(R.id.delete_btn);
		deleteLayout = (LinearLayout) view.findViewById(R.id.deleteLayout);
		// Registered here and unregistered in onDestroy, so the subscriber methods below only run
		// while the fragment exists.
		EventBus.getDefault().register(this);
	}

	/**
	 * 登录刷新
	 * 
	 * @param loginActivity
	 */
	@Subscriber
	public void login(LoginActivity loginActivity) {
		loadData();
		adapter.notifyDataSetChanged();
	}

	/**
	 * 下载视频完毕
	 * 
	 * @param bean
	 */
	@Subscriber
	public void downloaded(Downloaded bean) {
		loadData();
	}

	/**
	 * 注销刷新
	 * 
	 * @param settingActivity
	 */
	@Subscriber
	public void logout(SettingActivity settingActivity) {
		list.clear();
		// Only the visible rows are cleared; hashMap keeps its groups until the next loadData.
		adapter.notifyDataSetChanged();
	}

	/**
	 * Rebuilds list and hashMap from the database. Example: three finished type 1 rows with parent
	 * id 7 put the first row in list and all three in the group for that id, so the row's count
	 * becomes "3".
	 */
	private void loadData() {
		if (!list.isEmpty())
			list.clear();
		if (!hashMap.isEmpty())
			hashMap.clear();
		List<DownloadVideoBean> downloadVideoBeen = (List<DownloadVideoBean>) DBUtil.getInstance(getActivity()).query(Constants.TABLE_DOWNLOAD);
		LogUtil.e(downloadVideoBeen.toString());
		hashMap = new HashMap<String, List<DownloadVideoBean>>();
		if (downloadVideoBeen != null && !downloadVideoBeen.isEmpty()) {
			for (int i = 0; i < downloadVideoBeen.size(); i++) {
				DownloadVideoBean vBean = downloadVideoBeen.get(i);
				// Unfinished rows are skipped, so they appear in neither list nor any group.
				if (vBean.getState() == Downloader.FINISH) {
					List<DownloadVideoBean> group;
					if (downloadVideoBeen.get(i).getType() == 2) {
						group = hashMap.get(downloadVideoBeen.get(i).getVideoId());
					} else {
						group = hashMap.get("" + downloadVideoBeen.get(i).getParent_id());
					}

					// A group that already exists only gains the bean; the else branch starts a
					// new group and also adds the bean to the visible list.
					if (group != null && !group.isEmpty()) {
						// A size is computed from the file on disk only when none was stored, and
						// "MB" is appended to the number.
						if (TextUtils.isEmpty(vBean.getSize()))
							vBean.setSize(FileSizeUtil.getFileOrFilesSize(vBean.getFile(), 3) + "MB");
						group.add(vBean);
					} else {
						if (TextUtils.isEmpty(vBean.getSize()))
							vBean.setSize(FileSizeUtil.getFileOrFilesSize(vBean.getFile(), 3) + "MB");
						list.add(vBean);
						List<DownloadVideoBean> mapList = new ArrayList<DownloadVideoBean>();
						mapList.add(vBean);
						if (downloadVideoBeen.get(i).getType() == 2) {
							hashMap.put(downloadVideoBeen.get(i).getVideoId(), mapList);
						} else {
							hashMap.put(downloadVideoBeen.get(i).getParent_id(), mapList);
						}
					}
				}
			}
			// Count text per row: "1" for type 2 rows, otherwise the size of the row's group.
			for (int i = 0; i < list.size(); i++)
				if (list.get(i).getType() == 2)
					list.get(i).setVideoCont("1");
				else
					list.get(i).setVideoCont("" + hashMap.get(list.get(i).getParent_id()).size());
			// The frame shows state 3 when there is at least one row and state 2 when there are
			// none.
			if (!list.isEmpty()) {
				baseFrameLayout.setState(3);
			} else {
				baseFrameLayout.setState(2);
			}
			adapter.notifyDataSetChanged();
		} else {
			baseFrameLayout.setState(2);
			adapter.notifyDataSetChanged();
		}

		// Ends the pull-to-refresh animation for every call, including refreshes that find no
		// rows.
		xListView.stopRefresh();
	}

	@Override
	protected void initData() {
		// Must run first: loadData uses list, hashMap and adapter, which initListData creates.
		initListData();
		loadData();
	}

	private void initListData() {
		list = new ArrayList<DownloadVideoBean>();
		hashMap = new HashMap<String, List<DownloadVideoBean>>();
		adapter = new DownloadFinishAdapter(getActivity(), list);
		xListView.setPullLoadEnable(false);
		xListView.setPullRefreshEnable(true);
		xListView.setXListViewListener(this);
		xListView.setAdapter(adapter);
	}

	@Override
	protected void setListener() {
		xListView.setOnItemClickListener(this);
		allBtn.setOnClickListener(this);
		deleteBtn.setOnClickListener(this);
	}

	@Override
	protected void initRequestParams() {

	}

	@Override
	public void onRefresh() {
		loadData();
	}

	@Override
	public void onLoadMore() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.all_btn:
			// Each press flips between checking and unchecking every row, with the label showing
			// the next action.
			if (isAll) {
				isAll = false;
				adapter.setAllCheckBox(false);

				allBtn.setText("全选");
			} else {
				isAll = true;
				adapter.setAllCheckBox(true);
				allBtn.setText("反选");
			}

			break;
		case R.id.delete_btn:
			delete();
			break;
		default:
			break;
		}
	}

	/**
	 * A checked type 1 row stands for its whole group, so every bean in that group has its
	 * database row, download task and file removed; any other row is removed on its own.
	 */
	private void delete() {
		List<DownloadVideoBean> deleteList = adapter.getDeleteData();
		List<DownloadVideoBean> mapList;
		if (deleteList != null) {
			for (DownloadVideoBean bean : deleteList) {

				if (bean.getType() == 1) {
					mapList = hashMap.get(bean.getParent_id());
					if (mapList != null) {
						for (DownloadVideoBean d : mapList) {
							DBUtil.getInstance(getActivity()).delete(d.get_id(), Constants.TABLE_DOWNLOAD);
							DownloadHashMap.cancelDownloadTask(d.getCc_id());
							File file = new File(d.getFile());
							if (file.exists()) {
								file.delete();
							}
							list.remove(bean);
						}
					}
				} else {
					DBUtil.getInstance(getActivity()).delete(bean.get_id(), Constants.TABLE_DOWNLOAD);
					DownloadHashMap.cancelDownloadTask(bean.getCc_id());
					File file = new File(bean.getFile());
					if (file.exists()) {
						file.delete();
					}
					list.remove(bean);
				}
				LogUtil.e("delete:" + bean + "size:" + deleteList.size());
			}
		}
		// Leaves edit mode for both fragments; the posted DownloadFragment event makes the parent
		// run refreshVisible and show its edit button again.
		DownloadFragment.isEditFinish = false;
		adapter.setAllCheckBox(false);
		adapter.setCheckBox(false);
		isAll = false;
		allBtn.setText("全选");
		deleteLayout.setVisibility(View.GONE);
		((MainActivity) getActivity()).setTabIsLook(true);
		adapter.notifyDataSetChanged();
		EventBus.getDefault().post(new DownloadFragment());
		// The empty state is shown only after the last row is removed.
		if (list.isEmpty()) {
			baseFrameLayout.setState(2);
		}
	}

	/**
	 * Called by the parent when edit mode is cancelled, so the next press of the button selects
	 * all rows again.
	 */
	public void setAllTxt() {
		isAll = false;
		allBtn.setText("全选");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Bundle bundle = new Bundle();
		// The list view's positions are one higher than list indexes, so position 1 opens list
		// index 0; the whole group for that row is passed on with its type.
		if (list.get(position - 1).getType() == 2) {
			bundle.putInt("type", 2);
			bundle.putSerializable("bean", new DownloadingBean(hashMap.get(list.get(position - 1).getVideoId())));
		} else {
			bundle.putInt("type", 1);
			bundle.putSerializable("bean", new DownloadingBean(hashMap.get(list.get(position - 1).getParent_id())));
		}
		ActivitySkipUtil.skip(getActivity(), DownloadFinishListActivity.class, bundle);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
}
