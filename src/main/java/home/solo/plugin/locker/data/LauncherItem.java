/*
 * Holds an icon, a display name and a package name, all filled by the constructor and changeable
 * later through setters. DefaultLauncherAdapter shows the icon and name, and keeps getPN's value
 * as the tag of each row's name view.
 */
package home.solo.plugin.locker.data;

import android.graphics.drawable.Drawable;

public class LauncherItem {
	private Drawable icon;
	private String name;
	private String mPackageName;

	public LauncherItem(Drawable icon, String name, String packagename) {
		this.icon = icon;
		this.name = name;
		this.mPackageName = packagename;
	}
	
	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(Drawable drawable) {
		this.icon = drawable;
	}

	public String getName() {
		return name;
	}

	public void setName(String newName) {
		this.name = newName;
	}

	public String getPN() {
		return mPackageName;
	}

	public void setPN(String packageName) {
		this.mPackageName = packageName;
	}
}
