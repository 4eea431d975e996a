package home.solo.plugin.locker;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Test data: a sample theme package installed in Robolectric's package manager, with an activity
 * that answers the launcher's LOCKSCREENS action. Its Resources answer the names in
 * sample_theme.properties, the ones the lock styles and the preview look up.
 */
public class SampleTheme extends Resources {

	public static final String PACKAGE = "home.solo.locker.theme.sample";
	private static final int FIRST_ID = 0x7f500000;
	private final Properties values = new Properties();
	private final List<String> keys = new ArrayList<String>();

	private SampleTheme(Resources base) {
		super(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration());
		try (InputStream in = SampleTheme.class.getResourceAsStream("/sample_theme.properties")) {
			values.load(in);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		keys.addAll(values.stringPropertyNames());
	}

	public static SampleTheme install() {
		TestSupport.installActivity(PACKAGE, "Sample", "home.solo.launcher.free.LOCKSCREENS", Intent.CATEGORY_DEFAULT);
		SampleTheme theme = new SampleTheme(RuntimeEnvironment.getApplication().getResources());
		ShadowPackageManager.resources.put(PACKAGE, theme);
		return theme;
	}

	private String value(int id) {
		int index = id - FIRST_ID;
		if (index < 0 || index >= keys.size()) {
			throw new NotFoundException("0x" + Integer.toHexString(id));
		}
		return values.getProperty(keys.get(index));
	}

	@Override
	public int getIdentifier(String name, String type, String packageName) {
		int index = PACKAGE.equals(packageName) ? keys.indexOf(type + "/" + name) : -1;
		return index < 0 ? 0 : FIRST_ID + index;
	}

	@Override
	public Drawable getDrawable(int id, Theme theme) {
		return new ColorDrawable(Color.parseColor(value(id)));
	}

	@Override
	public int getColor(int id, Theme theme) {
		return Color.parseColor(value(id));
	}

	@Override
	public CharSequence getText(int id) {
		return value(id);
	}

	@Override
	public int getInteger(int id) {
		return Integer.parseInt(value(id));
	}
}
