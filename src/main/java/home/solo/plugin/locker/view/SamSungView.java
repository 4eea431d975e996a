/*
 * Builds a lock screen with a wallpaper taken from another installed package, time and date text,
 * and a GlowPadView whose targets turn into listener actions. Selecting a target calls onTrigger,
 * which maps the target's drawable id to the listener's sentPhone, sentSms, unLock or openCamera;
 * releasing the handle pings the pad. setTime must be called before setWeek, which cuts the date
 * from the stored time.
 */
package home.solo.plugin.locker.view;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fima.glowpadview.GlowPadView;

import home.solo.plugin.locker.R;
import home.solo.plugin.locker.listener.ListenerManager;
import home.solo.plugin.locker.listener.SoloLockerListener;

public class SamSungView implements ListenerManager,GlowPadView.OnTriggerListener {
	
	Context context;
	String packageName;
	Resources packageRes;
	SoloLockerListener listener;
	View screenView;
	
	private GlowPadView mGlowPadView;
	
	private TextView timeView;
	private TextView dateView;
	
	private String time;

	public SamSungView(Context context,SoloLockerListener listener,String packageName){
		this.context = context;
		this.listener = listener;
		this.packageName = packageName;
		// A missing package leaves packageRes null, so initView then fails at the wallpaper
		// lookup.
		try {
			packageRes = context.getPackageManager().getResourcesForApplication(packageName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		initView();
	}

	private void initView(){
		screenView = LayoutInflater.from(context).inflate(R.layout.default_lock_view, null);
		screenView.setBackgroundDrawable(packageRes.getDrawable(packageRes.getIdentifier("default_lock_wallpaper", "drawable", packageName)));
		dateView = (TextView) screenView.findViewById(R.id.date);
		timeView = (TextView) screenView.findViewById(R.id.time);
		
		mGlowPadView = (GlowPadView) screenView.findViewById(R.id.glow_pad_view);
		// This object receives the pad's grab, release and trigger callbacks.
		mGlowPadView.setOnTriggerListener(this);
		mGlowPadView.setShowTargetsOnIdle(true);
	}

	@Override
	public void setLockerContext(Context context) {
		
	}

	@Override
	public View getLockerView() {
		return screenView;
	}

	@Override
	public void setTime(String time) {
		this.time = time;
		// Shows indexes 11 to 15 of time, five characters; the string needs at least 16.
		timeView.setText(time.substring(11, 16));
	}

	@Override
	public void setWeek(String week) {
		// Reads the time field set by setTime, so calling this first throws a
		// NullPointerException.
		dateView.setText(time.subSequence(5, 10) + "  " + week);
	}

	@Override
	public void onGrabbed(View v, int handle) {

	}

	@Override
	public void onReleased(View v, int handle) {
		mGlowPadView.ping();
	}

	@Override
	public void onTrigger(View v, int target) {
		// Targets are told apart by the drawable assigned to them, not by index; an id matching
		// none of the four branches does nothing.
		final int resId = mGlowPadView.getResourceIdForTarget(target);
		if(resId == R.drawable.ic_glowpad_item_tell){
			listener.sentPhone();
		}else if(resId == R.drawable.ic_glowpad_item_message){
			listener.sentSms();
		}
		else if(resId == R.drawable.ic_glowpad_item_unlock){
			listener.unLock();
		}
		else if(resId == R.drawable.ic_glowpad_item_camera){
			listener.openCamera();
		}
	}

	@Override
	public void onGrabbedStateChange(View v, int handle) {

	}

	@Override
	public void onFinishFinalAnimation() {

	}

}
