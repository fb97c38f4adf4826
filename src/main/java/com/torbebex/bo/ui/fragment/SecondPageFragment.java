/*
 * Builds a pager of up to three Sort tabs whose titles come from the server's classification list.
 * findViews only starts the moreClasif request; the views, adapter and tab strip are looked up and
 * wired inside its success callback, so the pager stays empty until that response arrives.
 * initData separately reports a page visit with id "1". ViewPagerAdapter reads tabNames for its
 * count and titles, and asks getFragmentByPosition for a new SortFirst, SortSecond or SortThird
 * fragment for each position.
 */
package com.torbebex.bo.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.torbebex.bo.R;
import com.torbebex.bo.bean.BaseBean;
import com.torbebex.bo.bean.MoreClassifyBean;
import com.torbebex.bo.bean.MoreClassifyBeanList;
import com.torbebex.bo.http.DianBoHttpHandler;
import com.torbebex.bo.http.DianBoHttpRequest;
import com.torbebex.bo.ui.BaseFragment;
import com.torbebex.bo.ui.widget.MyRelativeLayout;
import com.torbebex.bo.ui.widget.PagerSlidingTabStrip;
import com.torbebex.bo.util.UtilsPhone;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 常见tab布局中，fragment嵌套fragment
 */
public class SecondPageFragment extends BaseFragment {

	/**
	 * Tab titles, one per server classification except the first, up to the three Sort pages; the
	 * adapter's page count is this list's size.
	 */
	private List<String> tabNames = new ArrayList<String>();

	@Override
	public void findViews() {

		// The request is asynchronous and mViewPager, mTabLayout and mRelativeLayout are assigned
		// only in its success callback, so they are still null when this method returns.
		this.moreClasif();

	}

	@Override
	public void initData(Bundle savedInstanceState) {

		pageVisit("1");

	}
	private void moreClasif()
	{
		DianBoHttpRequest.getInstance().moreClasif(getActivity(), new DianBoHttpHandler<MoreClassifyBeanList>(getActivity()) {
			

			@Override
			public void onGetDataSuccess(MoreClassifyBeanList data) {
				// With a null or empty list, tabNames stays empty and the pager below is still
				// built, with a page count of zero.
				if(data.pageList!=null&&data.pageList.size()>0)
				{
				
					// the first classification is skipped, and only three have a page
					for(int i=1;i<data.pageList.size()&&i<=3;i++)
					{
						
						// With five classifications the loop reads indices 1 to 3 and yields three
						// titles; with two it reads only index 1 and yields one tab.
						MoreClassifyBean classifyBean = data.pageList.get(i);
						tabNames.add(classifyBean.getPagename());
						
						
					}
				}
				// These lookups search view, the fragment's inflated layout, so they depend on
				// that layout already existing when the response arrives.
				mRelativeLayout = ((MyRelativeLayout) view.findViewById(R.id.fp_myrl));
				mViewPager = ((ViewPager) view.findViewById(R.id.fp_viewpager));
				mTabLayout = ((PagerSlidingTabStrip) view.findViewById(R.id.tabs));
				// The adapter is created only after tabNames is filled, because getCount reads its
				// size.
				// support-v4 r7 has no child fragment manager, so the pages join the activity's.
				mViewPager.setAdapter(new ViewPagerAdapter(getFragmentManager()));
				mViewPager.setCurrentItem(0);
				// The limit equals the tab count, e.g. 3, so the pager keeps every Sort page alive
				// instead of letting the state adapter destroy off-screen ones.
				mViewPager.setOffscreenPageLimit(tabNames.size());
				// Attached after setAdapter, so the strip is linked to a pager that already has
				// its pages and titles.
				mTabLayout.setViewPager(mViewPager);
				mTabLayout.setShouldExpand(true);
				mRelativeLayout.setChild_viewpager(mViewPager);
				
			}

		});
		
	}
	public static SecondPageFragment newInstance() {
		return new SecondPageFragment();
	}

	@Override
	public void setListener() {

	}

	/**
	 * Sends the page id, the current local time formatted as yyyy-MM-dd HH:mm:ss and the phone's
	 * device id; the success result is ignored and a timeout only defers to the base handler.
	 */
	private void pageVisit(String pageId) {
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// java.sql.Date extends java.util.Date, so SimpleDateFormat formats it from its
		// millisecond value and the time of day is kept.
		Date date = new Date(System.currentTimeMillis());
		DianBoHttpRequest
				.getInstance()
				.pageVisit(
						getActivity(),
						pageId,
						sf.format(date),
						UtilsPhone.phoneDeviceId(getActivity()),
						new DianBoHttpHandler<BaseBean>(getActivity(), true) {

							@Override
							public void onGetDataSuccess(BaseBean data) {

							}

							@Override
							public void onNetTimeDataFalse(String data) {
								super.onNetTimeDataFalse(data);

							}

						});
	}

	@Override
	public View getFramentLayout(LayoutInflater inflater) {
		// The passed inflater is ignored; a new one from the activity inflates the layout with no
		// parent.
		return LayoutInflater.from(getActivity()).inflate(R.layout.firstpagefragment, null);
	}

	private MyRelativeLayout mRelativeLayout;
	private PagerSlidingTabStrip mTabLayout;
	private ViewPager mViewPager;


	/**
	 * Returns a new fragment on every call; positions outside 0 to 2 return null, but the adapter
	 * count is at most three because the tab loop stops at index 3.
	 */
	private Fragment getFragmentByPosition(int position) {
		BaseFragment fra = null;
		switch (position) {
			case 0:
			{
				 fra =new SortFirstFragment();
			}
				break;
			case 1:
			{
				 fra =new SortSecondFragment();
			}
				break;
			case 2:
			{
				 fra =new SortThirdFragment();
			}
				break;
			default:
				break;
		}
		return fra;
	}

	/**
	 * FragmentStatePagerAdapter saves and destroys page fragments it no longer keeps and calls
	 * getItem again when a page returns; the offscreen limit set in the callback keeps all current
	 * tabs alive.
	 */
	private class ViewPagerAdapter extends FragmentStatePagerAdapter {

		public ViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int pos) {

			return getFragmentByPosition(pos);
		}

		@Override
		public int getCount() {
			return tabNames.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {

			// Position i shows the title of the classification at server index i + 1, e.g. tab 0
			// shows index 1.
			return tabNames.get(position);
		}
	}
}
