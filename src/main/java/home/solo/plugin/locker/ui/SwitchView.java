/*
 * A plain Switch subclass with the two constructors needed to create it in code or inflate it from
 * layout XML.
 */
package home.solo.plugin.locker.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

public class SwitchView extends Switch {

	public SwitchView(Context context) {
		super(context);
	}

	public SwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
