/*
 * Implements a slide-to-unlock screen: the user drags a button right along a track, and once the
 * drag passes two thirds of the track width the button snaps to the end, the phone vibrates and
 * the unlock is armed. Lifting the finger while armed calls unLock. State for one drag lives in
 * fields set on ACTION_DOWN and read by later move and up events. The camera button calls
 * openCamera, and setTime and setWeek fill the clock and date texts from the same time string, so
 * setTime must run first.
 */
package home.solo.plugin.locker.view;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import home.solo.plugin.locker.R;
import home.solo.plugin.locker.listener.ListenerManager;
import home.solo.plugin.locker.listener.SoloLockerListener;

public class IosSlideView implements ListenerManager,View.OnClickListener,View.OnTouchListener{
	private Resources packageRes;
	private SoloLockerListener listener;
	private String packageName;
	private Context context;
	private LinearLayout button_layout;
	private RelativeLayout slide_layout,backgroung;
	private TextView clock,year;
	private ImageView slide_button,text,camera_btn;
	private String time;
	private View screenView;
	private float touchDownX,touchDownY;
	/**
	 * Bounds for the button for one drag: its left edge when pressed and the track's right limit,
	 * the track width minus the padding.
	 */
	private int viewStart,viewEnd;
	private int fadeCount=255;
	/**
	 * True only while the button sits snapped at the track end; ACTION_UP reads it to decide
	 * whether to unlock.
	 */
	private boolean isUnlock=false;
	
	public IosSlideView(Context context,SoloLockerListener listener,String packageName) {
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
		screenView=LayoutInflater.from(context).inflate(R.layout.ios_slide_locker,null);
		camera_btn=(ImageView) screenView.findViewById(R.id.camera_btn);
		camera_btn.setOnClickListener(this);
		backgroung=(RelativeLayout) screenView.findViewById(R.id.main_view);
		// The background goes on main_view, not on screenView, and uses the theme package's "bg"
		// drawable.
		backgroung.setBackgroundDrawable(packageRes.getDrawable(packageRes.getIdentifier("bg", "drawable", packageName)));
		slide_button=(ImageView) screenView.findViewById(R.id.button);
		slide_button.setOnTouchListener(this);
		button_layout=(LinearLayout) screenView.findViewById(R.id.button_layout);
		slide_layout=(RelativeLayout) screenView.findViewById(R.id.slide_layout);	
		text=(ImageView) screenView.findViewById(R.id.text);
		clock=(TextView) screenView.findViewById(R.id.time);
		year=(TextView) screenView.findViewById(R.id.data);
	}
	
	@Override
	public View getLockerView() {
		return screenView;
	}

	@Override
	public void setLockerContext(Context context) {}
	
	@Override
	public void setTime(String time) {
		this.time=time;
		// subSequence(10, 16) takes six characters, including the one at index 10 before the hour
		// digits.
		clock.setText(time.subSequence(10, 16));
	}

	@Override
	public void setWeek(String week) {
		year.setText(time.subSequence(5, 10)+"  "+week);
	}

	@Override
	public void onClick(View v) {
		// Only camera_btn registers this listener, so any click here is a camera tap.
		listener.openCamera();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Pixels kept clear between the button's right edge and the end of the track.
		final int PADDING =5;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			fadeCount=255;
			text.setVisibility(View.GONE);
			isUnlock=false;
			// Raw screen coordinates are used because the button itself moves during the drag,
			// which would shift view-relative coordinates under the finger.
			touchDownX=event.getRawX();
			viewStart=v.getLeft();
			viewEnd=button_layout.getWidth()-PADDING;
			break;
		case MotionEvent.ACTION_MOVE:
			int top=v.getTop();
			int bottom=v.getBottom();
			int width=v.getWidth();
			int right=v.getRight();
			int left=v.getLeft();
			// Example: with a 600 px track the threshold is 400, so a 450 px drag snaps the
			// button's right edge to viewEnd, 595.
			float moveX= event.getRawX()-touchDownX;
			if(moveX>0){
				// Past two thirds of the track the button snaps to the end and arms the unlock
				if(moveX>button_layout.getWidth()*2/3.0f){
					// Once snapped, right equals viewEnd, so later move events past the threshold
					// do not vibrate or relayout again.
					if(right!=viewEnd){
						Vibrator mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
						mVibrator.vibrate(100);
						v.layout(viewEnd-v.getWidth(), top, viewEnd, bottom);
						isUnlock=true;
					}
				}else{
					// Below the threshold the button follows the finger, and moving back under it
					// disarms the unlock.
					v.layout((int)moveX, top, (int)moveX+width, bottom);
					isUnlock=false;
				}
			}else{
				// A drag to the left of the press point or back onto it puts the button back at
				// its start position and disarms.
				if(left!=viewStart)
				v.layout(viewStart, top, viewStart+width, bottom );
				isUnlock=false;
			}
			break;
		case MotionEvent.ACTION_UP:
			if(isUnlock)
				listener.unLock();
			// The hint image hidden on ACTION_DOWN is shown again on release whether or not the
			// unlock fired.
			text.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
		// Returning true consumes every event, including ACTION_DOWN, so the later move and up
		// events keep coming to this listener.
		return true;
	}	
}
