/*
 * Builds a swipe lock screen from a bundled layout, with every background, icon, bar and arrow
 * loaded by name from another installed package's resources. Four icons (phone, sms, camera and
 * unlock) share one touch handler. Dragging an icon slides its paired bar and fades the bar's
 * background. Crossing the action point vibrates once, and on release the matching listener method
 * is called. setTime stores the time string that setWeek later reads.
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

public class ColorfulView implements ListenerManager, View.OnTouchListener {

	private View screenView;
	private SoloLockerListener listener;
	private Context context;
	/**
	 * Edges of the pressed bar, captured on ACTION_DOWN; the snap and return positions are
	 * computed from them. Each new press overwrites this one pair, which all four bars share.
	 */
	private int viewStart;
	private int viewEnd;
	/**
	 * Raw screen X of the press; each move measures drag distance from it.
	 */
	private float touchDownX;
	private float touchDownY;
	private LinearLayout phoneBack;
	private LinearLayout cameraBack;
	private LinearLayout smsBack;
	private LinearLayout unlockBack;
	private ImageView phoneArrow;
	private ImageView smsArrow;
	private ImageView cameraArrow;
	private ImageView unlockArrow;
	

	
	private ImageView phone;
	private ImageView sms;
	private ImageView unlock;
	private ImageView camera;
	private RelativeLayout backgroung;
	private Resources packageRes;
	private RelativeLayout phoneView;
	private RelativeLayout cameraView;
	private RelativeLayout smsView;
	private RelativeLayout unlockView;
	/**
	 * True while the current drag is past the action point. ACTION_UP reads it to decide whether
	 * the listener fires, and it also limits the vibration to one per crossing.
	 */
	private boolean isUnlock;
	/**
	 * Fade countdown, reset to 255 on each press. Each move lowers it by one and sets the bar
	 * background alpha to twice the new value.
	 */
	private int fadeCount;
	private TextView clock;
	private TextView year;
	private String time;
	/**
	 * Pixel gap doubled in the snap position, placing the snapped bar's left edge 20 pixels
	 * further left than the icon width alone would.
	 */
	private static final int PADDING=10;
	private String packageName;

	public ColorfulView(Context context, SoloLockerListener listener,String packageName) {
		fadeCount=255;
		isUnlock=false;
		this.context = context;
		this.listener = listener;
		this.packageName=packageName;
		
		// getResourcesForApplication gives a Resources object for the other package, so the
		// drawables below come from that package rather than from this app's R.
		try {
			packageRes = context.getPackageManager().getResourcesForApplication(packageName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		initView();
		regTouchListener();
	}

	private void initView() {
		screenView = LayoutInflater.from(context).inflate(R.layout.colorful_view, null);
		backgroung=(RelativeLayout) screenView.findViewById(R.id.main_view);
		// getIdentifier returns 0 for a name the package lacks, and getDrawable then throws
		// Resources.NotFoundException. The package must supply every name used here.
		backgroung.setBackgroundDrawable(packageRes.getDrawable(packageRes.getIdentifier("default_bg",
				"drawable", packageName)));
		phone=(ImageView) screenView.findViewById(R.id.phone);
		phone.setImageDrawable(packageRes.getDrawable(packageRes.getIdentifier("phone",
				"drawable", packageName)));
		sms=(ImageView) screenView.findViewById(R.id.sms);
		sms.setImageDrawable(packageRes.getDrawable(packageRes.getIdentifier("sms",
				"drawable", packageName)));
		unlock=(ImageView) screenView.findViewById(R.id.unlock);
		unlock.setImageDrawable(packageRes.getDrawable(packageRes.getIdentifier("unlock",
				"drawable", packageName)));
		camera=(ImageView) screenView.findViewById(R.id.camera);
		camera.setImageDrawable(packageRes.getDrawable(packageRes.getIdentifier("camera",
				"drawable", packageName)));
		phoneView=(RelativeLayout) screenView.findViewById(R.id.phone_layout);
		phoneView.setBackgroundDrawable(packageRes.getDrawable(packageRes.getIdentifier("phonebar",
				"drawable", packageName)));
		smsView=(RelativeLayout) screenView.findViewById(R.id.sms_layout);
		smsView.setBackgroundDrawable(packageRes.getDrawable(packageRes.getIdentifier("smsbar",
				"drawable", packageName)));
		unlockView=(RelativeLayout) screenView.findViewById(R.id.unlock_layout);
		unlockView.setBackgroundDrawable(packageRes.getDrawable(packageRes.getIdentifier("unlockbar",
				"drawable", packageName)));
		cameraView=(RelativeLayout) screenView.findViewById(R.id.camera_layout);
		cameraView.setBackgroundDrawable(packageRes.getDrawable(packageRes.getIdentifier("camerabar",
				"drawable", packageName)));
		phoneBack=(LinearLayout) screenView.findViewById(R.id.phone_linearlayout);
		phoneBack.setBackgroundDrawable(packageRes.getDrawable(packageRes.getIdentifier("phone_back",
				"drawable", packageName)));
		smsBack=(LinearLayout) screenView.findViewById(R.id.sms_linearlayout);
		smsBack.setBackgroundDrawable(packageRes.getDrawable(packageRes.getIdentifier("sms_back",
				"drawable", packageName)));
		unlockBack=(LinearLayout) screenView.findViewById(R.id.unlock_linearlayout);
		unlockBack.setBackgroundDrawable(packageRes.getDrawable(packageRes.getIdentifier("unlock_back",
				"drawable", packageName)));
		cameraBack=(LinearLayout) screenView.findViewById(R.id.camera_linearlayout);
		cameraBack.setBackgroundDrawable(packageRes.getDrawable(packageRes.getIdentifier("camera_back",
				"drawable", packageName)));
		// All four arrows use the one drawable name arrow; each is made visible on press and gone
		// on release.
		unlockArrow=(ImageView) screenView.findViewById(R.id.unlock_arraw);
		unlockArrow.setImageDrawable(packageRes.getDrawable(packageRes.getIdentifier("arrow",
				"drawable", packageName)));
		cameraArrow=(ImageView) screenView.findViewById(R.id.camera_arraw);
		cameraArrow.setImageDrawable(packageRes.getDrawable(packageRes.getIdentifier("arrow",
				"drawable", packageName)));
		smsArrow=(ImageView) screenView.findViewById(R.id.sms_arraw);
		smsArrow.setImageDrawable(packageRes.getDrawable(packageRes.getIdentifier("arrow",
				"drawable", packageName)));
		phoneArrow=(ImageView) screenView.findViewById(R.id.phone_arraw);
		phoneArrow.setImageDrawable(packageRes.getDrawable(packageRes.getIdentifier("arrow",
				"drawable", packageName)));
		clock=(TextView) screenView.findViewById(R.id.time);
		year=(TextView) screenView.findViewById(R.id.data);
	}

	/**
	 * Only the four icons get touch listeners; a drag must start on an icon, and the handler moves
	 * the bar view paired with it.
	 */
	private void regTouchListener() {
		phone.setOnTouchListener(this);
		sms.setOnTouchListener(this);
		camera.setOnTouchListener(this);
		unlock.setOnTouchListener(this);
		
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
		this.time = time;
		// Shows characters 10 to 15 of the time string; a string shorter than 16 characters makes
		// subSequence throw.
		clock.setText(time.subSequence(10,16));
	}

	@Override
	public void setWeek(String week) {
		// Reads the string saved by setTime, so setTime must be called first. It shows characters
		// 5 to 9, then two spaces and week.
		year.setText( time.subSequence(5,10)+"  "+week ); 
		
	}

	// Each bar follows the finger to the right; past two thirds of its width it
	// snaps to the end and the action fires on release.
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int viewTop, viewBottom, viewWidth, viewRight, viewLeft;
		float viewX;
		// The four branches differ only in the bar, arrow and listener method they use. The snap
		// position in every branch uses the phone icon's width.
		if (v == phone) {
			switch (event.getAction()) {
			// Captures the bar's resting edges and resets the fade and unlock state so nothing
			// carries over from the previous gesture.
			case MotionEvent.ACTION_DOWN:
				fadeCount=255;
				isUnlock=false;
				// Raw coordinates are relative to the screen, not to the view, so the distance
				// stays right while the bar moves under the finger.
				touchDownX = event.getRawX();
				viewStart = phoneView.getLeft();
				viewEnd = phoneView.getRight(); 
				phoneArrow.setVisibility(View.VISIBLE);
				break;
			// Fires only if the last move left the bar past the action point; the alpha is
			// restored to 255 either way.
			case MotionEvent.ACTION_UP:
				if(isUnlock){
					listener.sentPhone();
				}
				phoneView.getBackground().setAlpha(255);
				phoneArrow.setVisibility(View.GONE);
				break;
			case MotionEvent.ACTION_MOVE:
				// fadeCount drops by one per move event. Fading stops once it reaches 5, so the last
				// alpha set is 12, at fadeCount = 6.
				fadeCount--;
				viewTop = phoneView.getTop();
				viewBottom = phoneView.getBottom();
				viewWidth = phoneView.getWidth();
				viewRight = phoneView.getRight();
				viewLeft = phoneView.getLeft();
				viewX = event.getRawX() - touchDownX;
				if (viewX > 0) {
					if(fadeCount>5){
						phoneView.getBackground().setAlpha(fadeCount*2);
					}
					
					// Threshold is two thirds of the bar width: for a 300-pixel bar, a drag beyond
					// 200 pixels counts.
					if (Math.abs(viewX) > ((float)viewWidth*2/3)) {
						// The isUnlock guard makes the vibration and snap happen once per
						// crossing, not on every move beyond the threshold.
						if (!isUnlock) {
							Vibrator vibrator = (Vibrator) context
									.getSystemService(Context.VIBRATOR_SERVICE);
							vibrator.vibrate(100);
							// Snap example: with viewEnd 400 and an 80-pixel icon, left = 400 - 80
							// - 20 = 300 and right = 400 + 300 = 700.
							phoneView.layout(viewEnd -phone.getWidth()-PADDING*2, viewTop,
									viewEnd+(viewEnd -phone.getWidth()-PADDING*2), viewBottom);
							isUnlock=true;
						}
						
					} 
					else {
						// Below the threshold the bar's left edge is set to the drag distance
						// itself, so a 50-pixel drag puts it at x = 50 with its width unchanged.
						phoneView.layout((int) (viewX),
								viewTop, (int) viewX + viewWidth, viewBottom);
						isUnlock=false;
					}
				} else {
					// Moving back to or left of the press point returns the bar to its captured
					// left edge; the check skips the relayout when it is already there.
					if (viewLeft != viewStart) {
						phoneView.layout(viewStart, viewTop, viewStart + viewWidth, viewBottom);
					}
					isUnlock=false;
				}
				break;
			}
		} else if (v == camera) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				fadeCount=255;
				isUnlock=false;
				touchDownX = event.getRawX();
				viewStart = cameraView.getLeft();
				viewEnd = cameraView.getRight();
				cameraArrow.setVisibility(View.VISIBLE);
				
				break;
			case MotionEvent.ACTION_UP:
				if(isUnlock){
					listener.openCamera();
				}
				cameraView.getBackground().setAlpha(255);
				cameraArrow.setVisibility(View.GONE);
				break;
			case MotionEvent.ACTION_MOVE:
				fadeCount--;
				viewTop = cameraView.getTop();
				viewBottom = cameraView.getBottom();
				viewWidth = cameraView.getWidth();
				viewRight = cameraView.getRight();
				viewLeft = cameraView.getLeft();
				viewX = event.getRawX() - touchDownX;
				if (viewX > 0) {
					if(fadeCount>5){
						cameraView.getBackground().setAlpha(fadeCount*2);
					}
					
					if (Math.abs(viewX) > ((float) viewWidth*2/3)) {
						if (!isUnlock) {
							Vibrator vibrator = (Vibrator) context
									.getSystemService(Context.VIBRATOR_SERVICE);
							vibrator.vibrate(100);
							cameraView.layout(viewEnd -phone.getWidth()-PADDING*2, viewTop,
									viewEnd+(viewEnd -phone.getWidth()-PADDING*2), viewBottom);
							isUnlock=true;
						}
					
					} else {
						cameraView.layout((int) (viewX),
								viewTop, (int) viewX  + viewWidth, viewBottom);
						isUnlock=false;
					}
				} else {
					if (viewLeft != viewStart) {
						cameraView.layout(viewStart, viewTop, viewStart + viewWidth, viewBottom);
					}
					isUnlock=false;
				}
				break;
			}
		
		}else if(v==sms){
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				fadeCount=255;
				isUnlock=false;
				touchDownX = event.getRawX();
				viewStart = smsView.getLeft();
				viewEnd = smsView.getRight();
				smsArrow.setVisibility(View.VISIBLE);
				
				break;
			case MotionEvent.ACTION_UP:
				if(isUnlock){
					listener.sentSms();
				}
				smsView.getBackground().setAlpha(255);
				smsArrow.setVisibility(View.GONE);
				break;
			case MotionEvent.ACTION_MOVE:
				fadeCount--;
				viewTop = smsView.getTop();
				viewBottom = smsView.getBottom();
				viewWidth = smsView.getWidth();
				viewRight = smsView.getRight();
				viewLeft = smsView.getLeft();
				viewX = event.getRawX() - touchDownX;
				if (viewX > 0) {
					if(fadeCount>5){
						smsView.getBackground().setAlpha(fadeCount*2);
					}
					
					if (Math.abs(viewX) > ((float) viewWidth*2/3)) {
						if (!isUnlock) {
							Vibrator vibrator = (Vibrator) context
									.getSystemService(Context.VIBRATOR_SERVICE);
							vibrator.vibrate(100);
							smsView.layout(viewEnd -phone.getWidth()-PADDING*2, viewTop,
									viewEnd+(viewEnd -phone.getWidth()-PADDING*2), viewBottom);
							isUnlock=true;
						}
					
					} else {
						smsView.layout((int) (viewX),
								viewTop, (int) viewX + viewWidth, viewBottom);
						isUnlock=false;
					}
				} else {
					if (viewLeft != viewStart) {
						smsView.layout(viewStart, viewTop, viewStart + viewWidth, viewBottom);
					}
					isUnlock=false;
				}
				break;
			}
		
		}else if(v==unlock){
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				fadeCount=255;
				isUnlock=false;
				touchDownX = event.getRawX();
				viewStart = unlockView.getLeft();
				viewEnd = unlockView.getRight();
				unlockArrow.setVisibility(View.VISIBLE);
				break;
			case MotionEvent.ACTION_UP:
				if(isUnlock){
					listener.unLock();
				}
				unlockView.getBackground().setAlpha(255);
				unlockArrow.setVisibility(View.GONE);
				break;
			case MotionEvent.ACTION_MOVE:
				fadeCount--;
				viewTop = unlockView.getTop();
				viewBottom = unlockView.getBottom();
				viewWidth = unlockView.getWidth();
				viewRight = unlockView.getRight();
				viewLeft = unlockView.getLeft();
				viewX = event.getRawX() - touchDownX;
				if (viewX > 0) {
					if(fadeCount>5){
						unlockView.getBackground().setAlpha(fadeCount*2);
					}
					
					if (Math.abs(viewX) > ((float) viewWidth*2/3)) {
						if (!isUnlock) {
							Vibrator vibrator = (Vibrator) context
									.getSystemService(Context.VIBRATOR_SERVICE);
							vibrator.vibrate(100);
							unlockView.layout(viewEnd -phone.getWidth()-PADDING*2, viewTop,
									viewEnd+(viewEnd -phone.getWidth()-PADDING*2), viewBottom);
							isUnlock=true;
						}
					
					} else {
						unlockView.layout((int) (viewX),
								viewTop, (int) viewX + viewWidth, viewBottom);
						isUnlock=false;
					}
				} else {
					if (viewLeft != viewStart) {
						unlockView.layout(viewStart, viewTop, viewStart + viewWidth, viewBottom);
					}
					isUnlock=false;
				}
				break;
			}
		
		}
		// Returning true consumes the press, which is what keeps ACTION_MOVE and ACTION_UP coming
		// to this handler after ACTION_DOWN.
		return true;
	}

}
