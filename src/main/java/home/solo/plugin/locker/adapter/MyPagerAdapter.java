/*
 * Serves a fixed list of ready-made views to a ViewPager. Each page's key object is the view
 * itself: it is added to the container when the pager asks for it and removed when the pager lets
 * it go. That is why isViewFromObject is a plain identity check. The page count follows the list's
 * size.
 */
package home.solo.plugin.locker.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class MyPagerAdapter extends PagerAdapter {

	private List<View> mList;

	public MyPagerAdapter(List<View> views) {
		this.mList = views;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(mList.get(position));
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(mList.get(position));
		return mList.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
