/*
 * Builds a lock screen from a three-page ViewPager: the middle page shows the time, the date, an
 * unlock hint and a camera button, and the outer two pages come from the transparent_view layout.
 * Swiping off the middle page to either side unlocks and returns to it. Tapping the camera unlocks
 * and then starts an image-capture activity. setTime shows the hour and minute part of the time
 * string and stores it, and setWeek adds the weekday to the date part of that stored string, so
 * setTime must come first.
 */
package home.solo.plugin.locker.view;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import home.solo.plugin.locker.R;
import home.solo.plugin.locker.adapter.MyPagerAdapter;
import home.solo.plugin.locker.listener.ListenerManager;
import home.solo.plugin.locker.listener.SoloLockerListener;

import java.util.ArrayList;
import java.util.List;

public class Ios7View implements ListenerManager{
	private Resources packageRes;
	private SoloLockerListener listener;
	private String packageName;
	private Context context;
	private View screenView;
	private ViewPager viewpager;
	private TextView timeView,dateView,unlock_describe;
	private ImageView camera;
	/**
	 * Pages in display order; index 1 is the content page, and initView and the page listener both
	 * rely on that position.
	 */
	private List<View> viewList;
	private String time;

	public Ios7View(Context context,SoloLockerListener listener,String packageName) {
		this.context=context;
		this.listener=listener;
		this.packageName=packageName;
		try {
			packageRes=context.getPackageManager().getResourcesForApplication(packageName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		initView();
	}

	private void initView(){
		screenView=LayoutInflater.from(context).inflate(R.layout.ios7_lockerview,null);
		screenView.setBackgroundDrawable(packageRes.getDrawable(packageRes.getIdentifier("default_lock_wallpaper", "drawable", packageName)));
		viewpager=(ViewPager) screenView.findViewById(R.id.viewpager);
		viewList=new ArrayList<View>();
		RelativeLayout r1=(RelativeLayout) LayoutInflater.from(context).inflate(R.layout.transparent_view, null);
		RelativeLayout r2=(RelativeLayout) LayoutInflater.from(context).inflate(R.layout.ios7_view_pageitem, null);
		RelativeLayout r3=(RelativeLayout) LayoutInflater.from(context).inflate(R.layout.transparent_view, null);
		viewList.add(r1);
		viewList.add(r2);
		viewList.add(r3);
		// viewList.get(1) is r2, the only page inflated from ios7_view_pageitem, so every lookup
		// below targets that page.
		timeView=(TextView) viewList.get(1).findViewById(R.id.time);
		timeView.setVisibility(View.VISIBLE);		
		dateView=(TextView) viewList.get(1).findViewById(R.id.date);
		unlock_describe=(TextView) viewList.get(1).findViewById(R.id.unlock_describe);
		// The hint text is a string from the theme package, not from this app.
		unlock_describe.setText(packageRes.getString(packageRes.getIdentifier("slide_unlock", "string", packageName)));
		camera=(ImageView) viewList.get(1).findViewById(R.id.camera);
		camera.setImageDrawable(packageRes.getDrawable(packageRes.getIdentifier("ic_lockscreen_camera_normal", "drawable", packageName)));
		camera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlock runs before the camera starts; FLAG_ACTIVITY_NEW_TASK is required when
				// startActivity is called from a Context that is not an Activity.
				listener.unLock();
				Intent i=new Intent("android.media.action.IMAGE_CAPTURE");
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);
			}
		});
		viewpager.setAdapter(new MyPagerAdapter(viewList));
		// Swiping to either transparent side page unlocks and snaps back to the middle page
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (position != 1) {
					listener.unLock();
					// Moving back to item 1 fires onPageSelected(1), which the position check
					// ignores, so this does not loop.
					viewpager.setCurrentItem(1);
				}
 			}			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

			@Override
			public void onPageScrollStateChanged(int state) {}
		});
		// Starting on the middle page leaves a page to swipe to on each side; the listener is
		// already attached, but position 1 does not unlock.
		viewpager.setCurrentItem(1);
	}
	
	@Override
	public View getLockerView() {
		return screenView;
	}

	@Override
	public void setLockerContext(Context context) {
		
	}

	@Override
	public void setTime(String time) {
		this.time=time;
		// substring(11, 16) keeps five characters, the hour and minute digits with the separator
		// between them; a string shorter than 16 characters throws.
		timeView.setText(time.substring(11, 16));
	}

	@Override
	public void setWeek(String week) {
		// Needs setTime to have run first, since time is null until then.
		dateView.setText(time.subSequence(5, 10)+"  "+week);
	}
}
