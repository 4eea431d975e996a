/*
 * Contract for a locker view: it takes a context, displays time and weekday text, and returns its
 * root view.
 */
package home.solo.plugin.locker.listener;

import android.content.Context;
import android.view.View;

public interface ListenerManager {
	public void setLockerContext(Context context);
	public void setTime(String time);
	public void setWeek(String week);
	public View getLockerView();
}
