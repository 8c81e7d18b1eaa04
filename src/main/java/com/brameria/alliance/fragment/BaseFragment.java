package com.brameria.alliance.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brameria.alliance.widget.BaseFrameLayout;

/**
 * The fragment's view is a BaseFrameLayout holding the content layout; it is what initView gets.
 * Order: initRequestParams, initView, initData, setListener.
 */
public abstract class BaseFragment extends Fragment {
	protected BaseFrameLayout baseFrameLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		baseFrameLayout = new BaseFrameLayout(getActivity(), setContentView(), setActionBarView());
		initRequestParams();
		initView(baseFrameLayout);
		initData();
		setListener();
		return baseFrameLayout;
	}

	protected abstract int setContentView();

	protected abstract boolean setActionBarView();

	protected abstract void initView(View view);

	protected abstract void initData();

	protected abstract void setListener();

	protected abstract void initRequestParams();
}
