/*
 * Shows a swipeable guide of colour pages, each with the app icon centred, and an enter button
 * that appears only on the last page. Tapping that button opens MainActivity and closes this
 * screen. initData and setListener use the pager and button found in initView, so they must run
 * after it.
 */
package com.brameria.alliance.activity.welcome;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.brameria.alliance.MainActivity;
import com.brameria.alliance.R;
import com.brameria.alliance.activity.BaseActivity;
import com.brameria.alliance.util.ActivitySkipUtil;

/**
 * 引导页：首次安装或升级后由 SplashActivity 打开
 */
public class GuideActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Each entry is a colour resource used as one page's background. The array length sets the
	 * page count, and the last index decides where the enter button shows.
	 */
	private static final int[] PAGES = {R.color.accent, R.color.accent_dark, R.color.filter_background};
	private ViewPager viewPager;
	private Button enterBtn;

	@Override
	protected int setContentView() {
		return R.layout.activity_guide;
	}

	@Override
	protected void initView() {
		baseFrameLayout.setState(3);
		viewPager = (ViewPager) findViewById(R.id.guide_pager);
		enterBtn = (Button) findViewById(R.id.enter_btn);
		setStatusBarColor(R.color.transparent);
	}

	@Override
	protected void initData() {
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return PAGES.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the page view itself as the key, so an identity
				// comparison is enough.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView page = new ImageView(GuideActivity.this);
				page.setBackgroundResource(PAGES[position]);
				page.setScaleType(ImageView.ScaleType.CENTER);
				page.setImageResource(R.mipmap.ic_app);
				// The pager only shows what instantiateItem adds to the container. destroyItem
				// removes the view again once the page leaves the pager's retained range.
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
	}

	@Override
	protected void setListener() {
		enterBtn.setOnClickListener(this);
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// With three colours the button shows only at position 2. onPageSelected is not
				// called for the first page, so until the user swipes, the button keeps the
				// visibility set in its layout.
				enterBtn.setVisibility(position == PAGES.length - 1 ? View.VISIBLE : View.GONE);
			}
		});
	}

	@Override
	protected void initRequestParams() {

	}

	@Override
	protected boolean setWindowDye() {
		return false;
	}

	@Override
	protected boolean setActionBarView() {
		return false;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.enter_btn) {
			ActivitySkipUtil.skip(this, MainActivity.class);
			// finish drops the guide, so Back from MainActivity does not return to it.
			finish();
		}
	}
}
