package home.solo.plugin.locker.view;

import android.content.Context;
import android.view.View;

import home.solo.plugin.locker.listener.ListenerManager;
import home.solo.plugin.locker.listener.SoloLockerListener;

public class ViewFactory {
	
	ListenerManager lisM;
	
	View screenView;

	public ViewFactory(Context context, SoloLockerListener listener,String packageName,int type){
		switch(type){
		case 0:
			lisM = new DefaultView(context,listener,packageName);
			screenView = lisM.getLockerView();
			break;
		case 1:
			lisM = new HelloKittyView(context,listener,packageName);
			screenView = lisM.getLockerView();
			break;
		case 2:
			lisM = new Ios7View(context,listener,packageName);
			screenView = lisM.getLockerView();
			break;
		case 3:
			lisM = new SamSungView(context,listener,packageName);
			screenView = lisM.getLockerView();
			break;
		case 4:
			lisM = new WinPhoneView(context,listener,packageName);
			screenView = lisM.getLockerView();
			break;
		case 5:
			lisM = new IosSlideView(context,listener,packageName);
			screenView = lisM.getLockerView();
			break;
		case 6:
			lisM = new ColorfulView(context,listener,packageName);
			screenView = lisM.getLockerView();
			break;
		case 7:
			lisM = new NumberLocker(context,listener,packageName);
			screenView = lisM.getLockerView();
			break;
		}
	}
	
	public void changeView(Context context,SoloLockerListener listener,String packageName,int type){
		switch(type){
		case 0:
			lisM = new DefaultView(context,listener,packageName);
			screenView = lisM.getLockerView();
			break;
		case 1:
			lisM = new HelloKittyView(context,listener,packageName);
			screenView = lisM.getLockerView();
			break;
		case 2:
			lisM = new Ios7View(context,listener,packageName);
			screenView = lisM.getLockerView();
			break;
		case 3:
			lisM = new SamSungView(context,listener,packageName);
			screenView = lisM.getLockerView();
			break;
		case 4:
			lisM = new WinPhoneView(context,listener,packageName);
			screenView = lisM.getLockerView();
			break;
		case 5:
			lisM = new IosSlideView(context,listener,packageName);
			screenView = lisM.getLockerView();
			break;
		case 6:
			lisM = new ColorfulView(context,listener,packageName);
			screenView = lisM.getLockerView();
			break;
		case 7:
			lisM = new NumberLocker(context,listener,packageName);
			screenView = lisM.getLockerView();
			break;
		}
	}
	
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
