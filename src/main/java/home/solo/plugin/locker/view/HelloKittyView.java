/*
 * Builds a lock screen whose images are looked up by name in another installed package's
 * resources, with a GlowPadView whose three targets call the SoloLockerListener to dial, open
 * messages or unlock. The constructor loads that package's Resources, then initView inflates the
 * layout, sets every image, starts a constant-speed rotation on the head backdrop and loads a
 * sound into a SoundPool. setTime stores the time string and redraws the four clock digits from
 * it, and setWeek reads the date part of that same stored string, so setTime must come first.
 * Grabbing the pad shows the eyes and may play the sound, and releasing hides them.
 */
package home.solo.plugin.locker.view;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.SoundPool;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.fima.glowpadview.GlowPadView;

import home.solo.plugin.locker.R;
import home.solo.plugin.locker.listener.ListenerManager;
import home.solo.plugin.locker.listener.SoloLockerListener;
import home.solo.plugin.locker.util.SettingsHelper;

public class HelloKittyView implements ListenerManager,GlowPadView.OnTriggerListener{
	/**
	 * Resources of the package named by packageName; every getIdentifier lookup runs against it,
	 * so each drawable name used here must exist in that package.
	 */
	Resources packageRes;
	SoloLockerListener listener;
	String packageName;
	Context context;
	View screenView;
	private TextView dateView;
	/**
	 * The two eye images are visible only between onGrabbed and onReleased.
	 */
	private ImageView eyes1,eyes2,firstNum,secondNum,thirdNum,fourthNum,pointDot,headback,head;
	/**
	 * Last string passed to setTime; setWeek takes its characters 5 to 9 for the date text.
	 */
	private String time;
	private GlowPadView mGlowPadView;
	private SoundPool soundPool;
	/**
	 * Sample id returned by SoundPool.load, which onGrabbed passes to play.
	 */
	private int loadId;
	/**
	 * Resource ids of the three target drawables in the theme package; onTrigger matches the
	 * triggered target's id against them.
	 */
	private int phoneId,smsId,unLockId;
	
	private Animation operatingAnim;

	public HelloKittyView(Context context,SoloLockerListener listener,String packageName) {
		this.context=context;
		this.listener=listener;
		this.packageName=packageName;
		try {
			// On NameNotFoundException the error is only printed, not rethrown, so initView still
			// runs with packageRes unset.
			packageRes=context.getPackageManager().getResourcesForApplication(packageName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		initView();
	}

	private void initView(){
		// Inflated with no parent; the host gets this view through getLockerView and attaches it
		// itself.
		screenView=LayoutInflater.from(context).inflate(R.layout.hellokitty_lock_view, null);
		// getIdentifier returns 0 for a missing name, and getDrawable(0) throws
		// Resources.NotFoundException, so a missing wallpaper fails construction.
		screenView.setBackgroundDrawable(packageRes.getDrawable(packageRes.getIdentifier("default_lock_wallpaper", "drawable", packageName)));
		eyes1=(ImageView) screenView.findViewById(R.id.cateyes1);
		eyes1.setImageDrawable(packageRes.getDrawable(packageRes.getIdentifier("cateye", "drawable", packageName)));
		eyes2=(ImageView) screenView.findViewById(R.id.cateyes2);
		eyes2.setImageDrawable(packageRes.getDrawable(packageRes.getIdentifier("cateye", "drawable", packageName)));
		
		// All four digits start as clock_0 and only change once setTime is called.
		firstNum=(ImageView) screenView.findViewById(R.id.firstNum);
		firstNum.setImageDrawable(packageRes.getDrawable(packageRes.getIdentifier("clock_0", "drawable", packageName)));
		secondNum=(ImageView) screenView.findViewById(R.id.secondNum);
		secondNum.setImageDrawable(packageRes.getDrawable(packageRes.getIdentifier("clock_0", "drawable", packageName)));
		thirdNum=(ImageView) screenView.findViewById(R.id.thirdNum);
		thirdNum.setImageDrawable(packageRes.getDrawable(packageRes.getIdentifier("clock_0", "drawable", packageName)));
		fourthNum=(ImageView) screenView.findViewById(R.id.fourthNum);
		fourthNum.setImageDrawable(packageRes.getDrawable(packageRes.getIdentifier("clock_0", "drawable", packageName)));
		pointDot=(ImageView) screenView.findViewById(R.id.pointDot);
		pointDot.setImageDrawable(packageRes.getDrawable(packageRes.getIdentifier("clock_dot", "drawable", packageName)));
		
		headback=(ImageView) screenView.findViewById(R.id.headback);
		headback.setImageDrawable(packageRes.getDrawable(packageRes.getIdentifier("circle", "drawable", packageName)));
		head=(ImageView) screenView.findViewById(R.id.head);	
		head.setImageDrawable(packageRes.getDrawable(packageRes.getIdentifier("cat", "drawable", packageName)));
	
		dateView=(TextView) screenView.findViewById(R.id.date);
		
		mGlowPadView = (GlowPadView) screenView.findViewById(R.id.glow_pad_view);
		mGlowPadView.setOnTriggerListener(this);
		mGlowPadView.setShowTargetsOnIdle(true);
		phoneId=packageRes.getIdentifier("glowpad_phone", "drawable", packageName);
		smsId=packageRes.getIdentifier("glowpad_sms", "drawable", packageName);
		unLockId=packageRes.getIdentifier("glowpad_unlock", "drawable", packageName);
		// Each call swaps a target whose drawable is one of this app's placeholders for the
		// theme's drawable, keyed by the placeholder's resource id; onTrigger compares the
		// triggered target's resource id against phoneId, smsId and unLockId.
		mGlowPadView.replaceTargetDrawables(packageRes, R.drawable.ic_glowpad_item_tell, phoneId);
		mGlowPadView.replaceTargetDrawables(packageRes, R.drawable.ic_glowpad_item_message, smsId);
		mGlowPadView.replaceTargetDrawables(packageRes, R.drawable.ic_glowpad_item_unlock, unLockId);
		// The animation comes from this app's own resources, not the theme package; the linear
		// interpolator keeps the spin speed constant instead of easing in and out.
		operatingAnim = AnimationUtils.loadAnimation(context,R.anim.kitty_roate);
		operatingAnim.setInterpolator(new LinearInterpolator());
		headback.clearAnimation();
		if (operatingAnim != null) {
			headback.startAnimation(operatingAnim);
		} 
		// One simultaneous stream on the music stream; load returns the sample id at once while
		// decoding continues in the background.
		soundPool=new SoundPool(1,AudioManager.STREAM_MUSIC,100);
		loadId=soundPool.load(context,R.raw.kitty_sound,1);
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
		// The time is stored before this check, so setWeek still works even when the digit views
		// are missing and nothing is redrawn.
		if(firstNum==null||secondNum==null||thirdNum==null||fourthNum==null||pointDot==null)
			return;
		// Hour and minute digits sit at positions 11, 12, 14 and 15 of the time string
		switch (Integer.parseInt(String.valueOf(time.charAt(11)))) {
		// Each case maps digit value N to the drawable named clock_N; parseInt of a non-digit
		// character throws NumberFormatException, and a string shorter than 16 characters throws
		// from charAt.
		case 0:
			firstNum.setImageDrawable(packageRes.getDrawable(packageRes.getIdentifier("clock_0", "drawable", packageName)));
			break;
		case 1:
			firstNum.setImageDrawable(packageRes.getDrawable(packageRes.getIdentifier("clock_1", "drawable", packageName)));
			break;
		case 2:
			firstNum.setImageDrawable(packageRes.getDrawable(packageRes.getIdentifier("clock_2", "drawable", packageName)));
			break;
		case 3:
			firstNum.setImageDrawable(packageRes.getDrawable(packageRes.getIdentifier("clock_3", "drawable", packageName)));
			break;
		case 4:
			firstNum.setImageDrawable(packageRes.getDrawable(packageRes.getIdentifier("clock_4", "drawable", packageName)));
			break;
		case 5:
			firstNum.setImageDrawable(packageRes.getDrawable(packageRes.getIdentifier("clock_5", "drawable", packageName)));
			break;
		case 6:
			firstNum.setImageDrawable(packageRes.getDrawable(packageRes.getIdentifier("clock_6", "drawable", packageName)));
			break;
		case 7:
			firstNum.setImageDrawable(packageRes.getDrawable(packageRes.getIdentifier("clock_7", "drawable", packageName)));
			break;
		case 8:
			firstNum.setImageDrawable(packageRes.getDrawable(packageRes.getIdentifier("clock_8", "drawable", packageName)));
			break;	
		case 9:
			firstNum.setImageDrawable(packageRes.getDrawable(packageRes.getIdentifier("clock_9", "drawable", packageName)));
			break;
		default:
			break;
		}
		// Second hour digit, from character 12; for an hour part "09" it shows clock_9.
		switch (Integer.parseInt(String.valueOf(time.charAt(12)))) {
		case 0:
			secondNum.setImageDrawable(packageRes.getDrawable(packageRes.getIdentifier("clock_0", "drawable", packageName)));
			break;
		case 1:
			secondNum.setImageDrawable(packageRes.getDrawable(packageRes.getIdentifier("clock_1", "drawable", packageName)));
			break;
		case 2:
			secondNum.setImageDrawable(packageRes.getDrawable(packageRes.getIdentifier("clock_2", "drawable", packageName)));
			break;
		case 3:
			secondNum.setImageDrawable(packageRes.getDrawable(packageRes.getIdentifier("clock_3", "drawable", packageName)));
			break;
		case 4:
			secondNum.setImageDrawable(packageRes.getDrawable(packageRes.getIdentifier("clock_4", "drawable", packageName)));
			break;
		case 5:
			secondNum.setImageDrawable(packageRes.getDrawable(packageRes.getIdentifier("clock_5", "drawable", packageName)));
			break;
		case 6:
			secondNum.setImageDrawable(packageRes.getDrawable(packageRes.getIdentifier("clock_6", "drawable", packageName)));
			break;
		case 7:
			secondNum.setImageDrawable(packageRes.getDrawable(packageRes.getIdentifier("clock_7", "drawable", packageName)));
			break;
		case 8:
			secondNum.setImageDrawable(packageRes.getDrawable(packageRes.getIdentifier("clock_8", "drawable", packageName)));
			break;	
		case 9:
			secondNum.setImageDrawable(packageRes.getDrawable(packageRes.getIdentifier("clock_9", "drawable", packageName)));
			break;
		default:
			break;
		}
		// Character 13 sits between hours and minutes and is skipped, so this first minute digit
		// comes from character 14.
		switch (Integer.parseInt(String.valueOf(time.charAt(14)))) {
		case 0:
			thirdNum.setImageDrawable(packageRes.getDrawable(packageRes.getIdentifier("clock_0", "drawable", packageName)));
			break;
		case 1:
			thirdNum.setImageDrawable(packageRes.getDrawable(packageRes.getIdentifier("clock_1", "drawable", packageName)));
			break;
		case 2:
			thirdNum.setImageDrawable(packageRes.getDrawable(packageRes.getIdentifier("clock_2", "drawable", packageName)));
			break;
		case 3:
			thirdNum.setImageDrawable(packageRes.getDrawable(packageRes.getIdentifier("clock_3", "drawable", packageName)));
			break;
		case 4:
			thirdNum.setImageDrawable(packageRes.getDrawable(packageRes.getIdentifier("clock_4", "drawable", packageName)));
			break;
		case 5:
			thirdNum.setImageDrawable(packageRes.getDrawable(packageRes.getIdentifier("clock_5", "drawable", packageName)));
			break;
		case 6:
			thirdNum.setImageDrawable(packageRes.getDrawable(packageRes.getIdentifier("clock_6", "drawable", packageName)));
			break;
		case 7:
			thirdNum.setImageDrawable(packageRes.getDrawable(packageRes.getIdentifier("clock_7", "drawable", packageName)));
			break;
		case 8:
			thirdNum.setImageDrawable(packageRes.getDrawable(packageRes.getIdentifier("clock_8", "drawable", packageName)));
			break;	
		case 9:
			thirdNum.setImageDrawable(packageRes.getDrawable(packageRes.getIdentifier("clock_9", "drawable", packageName)));
			break;
		default:
			break;
		}
		// Last minute digit, from character 15; for a minute part "45" it shows clock_5 here and
		// clock_4 above.
		switch (Integer.parseInt(String.valueOf(time.charAt(15)))) {
		case 0:
			fourthNum.setImageDrawable(packageRes.getDrawable(packageRes.getIdentifier("clock_0", "drawable", packageName)));
			break;
		case 1:
			fourthNum.setImageDrawable(packageRes.getDrawable(packageRes.getIdentifier("clock_1", "drawable", packageName)));
			break;
		case 2:
			fourthNum.setImageDrawable(packageRes.getDrawable(packageRes.getIdentifier("clock_2", "drawable", packageName)));
			break;
		case 3:
			fourthNum.setImageDrawable(packageRes.getDrawable(packageRes.getIdentifier("clock_3", "drawable", packageName)));
			break;
		case 4:
			fourthNum.setImageDrawable(packageRes.getDrawable(packageRes.getIdentifier("clock_4", "drawable", packageName)));
			break;
		case 5:
			fourthNum.setImageDrawable(packageRes.getDrawable(packageRes.getIdentifier("clock_5", "drawable", packageName)));
			break;
		case 6:
			fourthNum.setImageDrawable(packageRes.getDrawable(packageRes.getIdentifier("clock_6", "drawable", packageName)));
			break;
		case 7:
			fourthNum.setImageDrawable(packageRes.getDrawable(packageRes.getIdentifier("clock_7", "drawable", packageName)));
			break;
		case 8:
			fourthNum.setImageDrawable(packageRes.getDrawable(packageRes.getIdentifier("clock_8", "drawable", packageName)));
			break;	
		case 9:
			fourthNum.setImageDrawable(packageRes.getDrawable(packageRes.getIdentifier("clock_9", "drawable", packageName)));
			break;
		default:
			break;
		}
	}

	@Override
	public void setWeek(String week) {
		// time is null until setTime has run, so calling this first throws; subSequence(5, 10)
		// takes five characters, indices 5 to 9.
		dateView.setText(time.subSequence(5, 10)+"  "+week);
	}

	@Override
	public void onGrabbed(View v, int handle) {
		// Eyes appear as soon as the handle is grabbed and stay until onReleased.
		eyes1.setVisibility(View.VISIBLE);
		eyes2.setVisibility(View.VISIBLE);
		// The sound plays only when SettingsHelper returns true for the "unlock_sound" key, with
		// true passed as its third argument.
		if (soundPool!=null&&SettingsHelper.getBooleanPref(context, "unlock_sound", true))
		soundPool.play(loadId,0.5f, 0.5f, 1, 0, 1.0f);
	}

	@Override
	public void onReleased(View v, int handle) {
		eyes1.setVisibility(View.INVISIBLE);
		eyes2.setVisibility(View.INVISIBLE);
		// Hides the eyes shown in onGrabbed, then calls ping on the pad.
		mGlowPadView.ping();
	}

	@Override
	public void onTrigger(View v, int target) {
		// The target index is turned into the resource id of the drawable now at that target; an
		// id that matches none of the three does nothing.
		final int resId=mGlowPadView.getResourceIdForTarget(target);
		if (resId == phoneId) {			
			listener.sentPhone();
		} else if (resId == smsId) {
			listener.sentSms();
		} else if (resId == unLockId) {
			listener.unLock();
		}
	}

	@Override
	public void onGrabbedStateChange(View v, int handle) {
		
	}

	@Override
	public void onFinishFinalAnimation() {
	
	}
}
