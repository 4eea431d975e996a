/*
 * Mutable holder for an app's icon, display name and package name, each read and written through
 * its own accessor. Nothing is checked, so any field stays null until it is set.
 */
package home.solo.plugin.locker.data;

import android.graphics.drawable.Drawable;

public class AppItem {
	private Drawable icon;
	private String name;
	private String mPackageName;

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
