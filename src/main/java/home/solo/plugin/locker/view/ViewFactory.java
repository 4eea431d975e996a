/*
 * Chooses one of eight locker implementations by a CommonMarks style constant, keeps it as lisM
 * and caches its root view for getScreen. changeView repeats the same choice and replaces both
 * references with a newly built locker, so a caller must fetch getScreen again afterwards.
 * setTimes and setWeeks forward to the current locker; for the NumberLocker and SamSungView
 * lockers, setTimes must come first.
 */
package home.solo.plugin.locker.view;

import android.content.Context;
import android.view.View;

import home.solo.plugin.locker.listener.ListenerManager;
import home.solo.plugin.locker.listener.SoloLockerListener;
import home.solo.plugin.locker.util.CommonMarks;

public class ViewFactory {
	
	/**
	 * Current locker; null if the constructor got a type matching no case.
	 */
	ListenerManager lisM;
	
	View screenView;

	public ViewFactory(Context context, SoloLockerListener listener,String packageName,int type){
		// Every case passes the same three arguments and reads the view right after construction;
		// an unmatched type leaves both fields null, so later setTimes or setWeeks calls throw a
		// NullPointerException.
		switch(type){
		case CommonMarks.DEFAULT_STYLE:
			lisM = new DefaultView(context,listener,packageName);
			screenView = lisM.getLockerView();
			break;
		case CommonMarks.HELLOKITTY_STYLE:
			lisM = new HelloKittyView(context,listener,packageName);
			screenView = lisM.getLockerView();
			break;
		case CommonMarks.IOS7_STYLE:
			lisM = new Ios7View(context,listener,packageName);
			screenView = lisM.getLockerView();
			break;
		case CommonMarks.SAMSUNG_STYLE:
			lisM = new SamSungView(context,listener,packageName);
			screenView = lisM.getLockerView();
			break;
		case CommonMarks.WINPHONE_STYLE:
			lisM = new WinPhoneView(context,listener,packageName);
			screenView = lisM.getLockerView();
			break;
		case CommonMarks.IOS_SLIDE_STYLE:
			lisM = new IosSlideView(context,listener,packageName);
			screenView = lisM.getLockerView();
			break;
		case CommonMarks.COLORFUL_STYLE:
			lisM = new ColorfulView(context,listener,packageName);
			screenView = lisM.getLockerView();
			break;
		case CommonMarks.NUMBERLOCKER_STYLE:
			lisM = new NumberLocker(context,listener,packageName);
			screenView = lisM.getLockerView();
			break;
		}
	}
	
	public void changeView(Context context,SoloLockerListener listener,String packageName,int type){
		// An unmatched type keeps the previous locker and view instead of clearing them.
		switch(type){
		case CommonMarks.DEFAULT_STYLE:
			lisM = new DefaultView(context,listener,packageName);
			screenView = lisM.getLockerView();
			break;
		case CommonMarks.HELLOKITTY_STYLE:
			lisM = new HelloKittyView(context,listener,packageName);
			screenView = lisM.getLockerView();
			break;
		case CommonMarks.IOS7_STYLE:
			lisM = new Ios7View(context,listener,packageName);
			screenView = lisM.getLockerView();
			break;
		case CommonMarks.SAMSUNG_STYLE:
			lisM = new SamSungView(context,listener,packageName);
			screenView = lisM.getLockerView();
			break;
		case CommonMarks.WINPHONE_STYLE:
			lisM = new WinPhoneView(context,listener,packageName);
			screenView = lisM.getLockerView();
			break;
		case CommonMarks.IOS_SLIDE_STYLE:
			lisM = new IosSlideView(context,listener,packageName);
			screenView = lisM.getLockerView();
			break;
		case CommonMarks.COLORFUL_STYLE:
			lisM = new ColorfulView(context,listener,packageName);
			screenView = lisM.getLockerView();
			break;
		case CommonMarks.NUMBERLOCKER_STYLE:
			lisM = new NumberLocker(context,listener,packageName);
			screenView = lisM.getLockerView();
			break;
		}
	}
	
	/**
	 * Returns the view of the locker built for the last matched type, or null if no type has
	 * matched.
	 */
	public View getScreen(){
		return screenView;
	}
	
	public void setTimes(String time){
		lisM.setTime(time);
	}
	
	public void setWeeks(String week){
		lisM.setWeek(week);
	}
	
}
