/*
 * Hosts two child fragments, one for downloads in progress and one for finished downloads, and
 * switches between them with a radio group. The static flag isEditFinish holds edit mode for the
 * finished list and is shared with DownloadFinishFragment, which clears it after a delete. The
 * delete button enters edit mode and the cancel text leaves it. The main activity's tabs are
 * disabled while in edit mode. An EventBus event of this fragment's own type makes it update those
 * two controls from the flag.
 */
package com.brameria.alliance.fragment.download;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brameria.alliance.MainActivity;
import com.brameria.alliance.R;
import com.brameria.alliance.fragment.BaseFragment;
import com.brameria.alliance.widget.BaseFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class DownloadFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {
	private RadioGroup radioGroup;
	private ImageButton deleteEditBtn;
	private TextView cancelText;

	private FragmentManager manager;
	/**
	 * True while the finished list is in edit mode; static so DownloadFinishFragment can reset it
	 * after deleting.
	 */
	public static boolean isEditFinish = false;
	/**
	 * Indexes match the radio group's children: index 0 is in progress, index 1 is finished.
	 */
	private List<Fragment> fragments;
	private DownloadingFragment downloadingFragment;
	private DownloadFinishFragment downloadFinishFragment;

	@Override
	protected int setContentView() {
		return R.layout.fragment_download;
	}

	@Override
	protected boolean setActionBarView() {
		return true;
	}

	@Override
	protected void initView(View view) {
		((BaseFrameLayout) view).setState(3);
		radioGroup = (RadioGroup) view.findViewById(R.id.radioGroup);
		deleteEditBtn = (ImageButton) view.findViewById(R.id.delete_btn);
		cancelText = (TextView) view.findViewById(R.id.delete_text);
		manager = getFragmentManager();
		EventBus.getDefault().register(this);
	}

	@Override
	protected void initData() {
		initFragmentsData();
	}

	/**
	 * 按编辑状态切换删除按钮与取消文字
	 * 
	 * @param downloadFragment
	 */
	@Subscriber
	public void refreshVisible(DownloadFragment downloadFragment) {
		if (isEditFinish) {
			deleteEditBtn.setVisibility(View.GONE);
			cancelText.setVisibility(View.VISIBLE);
		} else {
			cancelText.setVisibility(View.GONE);
			deleteEditBtn.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void setListener() {
		radioGroup.setOnCheckedChangeListener(this);
		deleteEditBtn.setOnClickListener(this);
		cancelText.setOnClickListener(this);
	}

	private void initFragmentsData() {
		fragments = new ArrayList<Fragment>();
		downloadingFragment = new DownloadingFragment();
		downloadFinishFragment = new DownloadFinishFragment();
		fragments.add(downloadingFragment);
		fragments.add(downloadFinishFragment);
		// Only the in-progress fragment is added now; the finished one is added the first time its
		// radio button is checked.
		manager.beginTransaction().add(R.id.container, fragments.get(0)).commit();
	}

	@Override
	protected void initRequestParams() {

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		FragmentTransaction transaction = manager.beginTransaction();
		for (int i = 0; i < group.getChildCount(); i++) {
			if (group.getChildAt(i).getId() == checkedId) {
				// On the finished tab the edit controls, delete bar and tab lock are restored from
				// isEditFinish, so edit mode carries over when switching back.
				if (i == 1) {
					((MainActivity) getActivity()).setTabIsLook(isEditFinish ? false : true);
					if (isEditFinish && downloadFinishFragment.deleteLayout != null)
						downloadFinishFragment.deleteLayout.setVisibility(View.VISIBLE);
					else if (downloadFinishFragment.deleteLayout != null)
						downloadFinishFragment.deleteLayout.setVisibility(View.GONE);

					if (isEditFinish) {
						deleteEditBtn.setVisibility(View.GONE);
						cancelText.setVisibility(View.VISIBLE);
					} else {
						cancelText.setVisibility(View.GONE);
						deleteEditBtn.setVisibility(View.VISIBLE);
					}
				} else {
					// The in-progress tab has no edit mode, so the delete bar and both edit
					// controls are hidden and the tabs unlocked.
					downloadFinishFragment.deleteLayout.setVisibility(View.GONE);
					((MainActivity) getActivity()).setTabIsLook(true);
					deleteEditBtn.setVisibility(View.GONE);
					cancelText.setVisibility(View.GONE);
				}
				if (fragments.get(i).isHidden() || !fragments.get(i).isAdded()) {
					if (!fragments.get(i).isAdded()) {
						transaction.add(R.id.container, fragments.get(i));
					}
					transaction.show(fragments.get(i));
				}
			} else {
				transaction.hide(fragments.get(i));
			}
		}
		transaction.commit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.delete_btn:
			// Enters edit mode only when the finished list is visible and not already editing. It
			// turns on the row checkboxes and shows the delete bar.
			if (!downloadFinishFragment.isHidden() && !isEditFinish) {
				deleteEditBtn.setVisibility(View.GONE);
				cancelText.setVisibility(View.VISIBLE);
				isEditFinish = true;
				downloadFinishFragment.adapter.setCheckBox(true);
				downloadFinishFragment.deleteLayout.setVisibility(View.VISIBLE);
				((MainActivity) getActivity()).setTabIsLook(false);
			}
			break;
		case R.id.delete_text:
			// Leaves edit mode and clears all checks. setAllTxt also resets the select-all button
			// so its next press selects all rows again.
			if (!downloadFinishFragment.isHidden() && isEditFinish) {
				downloadFinishFragment.setAllTxt();
				isEditFinish = false;
				deleteEditBtn.setVisibility(View.VISIBLE);
				cancelText.setVisibility(View.GONE);
				downloadFinishFragment.deleteLayout.setVisibility(View.GONE);
				downloadFinishFragment.adapter.setCheckBox(false);
				downloadFinishFragment.adapter.setAllCheckBox(false);
				((MainActivity) getActivity()).setTabIsLook(true);
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
}
