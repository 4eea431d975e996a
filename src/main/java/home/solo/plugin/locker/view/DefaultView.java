/*
 * Builds the default lock screen from a bundled layout that holds a GlowPadView and two text
 * views. Each glow pad target is mapped to one listener action. setTime stores the full time
 * string and must run before setWeek, which reads that stored string for the date line.
 */
package home.solo.plugin.locker.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fima.glowpadview.GlowPadView;

import home.solo.plugin.locker.R;
import home.solo.plugin.locker.listener.ListenerManager;
import home.solo.plugin.locker.listener.SoloLockerListener;

public class DefaultView implements ListenerManager, GlowPadView.OnTriggerListener {
	Context context;
	SoloLockerListener listener;
	View screenView;
	private TextView dateView;
	private GlowPadView mGlowPadView;
	private TextView timeView;
	private String time;
	
	public DefaultView(Context context, SoloLockerListener listener,String packageName) {
		this.context = context;
		this.listener = listener;

		initView();
	}

	private void initView() {
		screenView = LayoutInflater.from(context).inflate(R.layout.default_lock_view, null);
		dateView = (TextView) screenView.findViewById(R.id.date);
		timeView = (TextView) screenView.findViewById(R.id.time);
		mGlowPadView = (GlowPadView) screenView.findViewById(R.id.glow_pad_view);
		mGlowPadView.setOnTriggerListener(this);
		mGlowPadView.setShowTargetsOnIdle(true);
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
		// Targets are told apart by the drawable resource id the glow pad reports for them. An id
		// matching none of the four branches does nothing.
		final int resId = mGlowPadView.getResourceIdForTarget(target);
		if (resId==R.drawable.ic_glowpad_item_tell) {
			listener.sentPhone();
		}
		else if(resId==R.drawable.ic_glowpad_item_message){
			listener.sentSms();
		}
		else if(resId==R.drawable.ic_glowpad_item_unlock){
			listener.unLock();
		}else if(resId==R.drawable.ic_glowpad_item_camera){
			listener.openCamera();
		}
	}

	@Override
	public void onGrabbedStateChange(View v, int handle) {
		
		
	}

	@Override
	public void onFinishFinalAnimation() {
		
		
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
		// Shows characters 11 to 15 of the time string; one shorter than 16 characters makes
		// substring throw StringIndexOutOfBoundsException.
		timeView.setText(time.substring(11,16));
		
	}

	@Override
	public void setWeek(String week) {
		// Characters 5 to 9 of the stored time, two spaces, then the week text.
		dateView.setText(time.subSequence(5, 10)+"  "+week);
		
	}

}
