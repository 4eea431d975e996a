package home.solo.plugin.locker;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;

import server.ThemeServer;

/**
 * The start (not one of the tests): with the theme server stand-in on 127.0.0.1, launches the app
 * as Android's launcher does, prints what each tab shows and saves the window as
 * target/start-local.png and target/start-online.png. Run: mvn test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		ThemeServer server = TestSupport.startThemeServer(0);
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity activity = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		System.out.println("Screen: " + activity.getTitle());
		show(activity, R.id.tv_local, 0, "local");
		show(activity, R.id.tv_online, 1, "online");
		server.stop();
	}

	private static void show(Activity activity, int tab, int index, String name) throws IOException {
		TextView tabView = activity.findViewById(tab);
		tabView.performClick();
		View list = ((ViewGroup) activity.findViewById(R.id.container)).getChildAt(index);
		GridView grid = list.findViewById(R.id.solo_shop_theme_online_grid);
		TestSupport.waitFor(() -> list.findViewById(R.id.workspace_progress_bar) == null && grid.getChildCount() > 0
				&& ((ImageView) grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.solo_shop_theme_grid_item_image))
						.getDrawable() != null);
		System.out.println("Tab " + tabView.getText() + ":");
		for (int i = 0; i < grid.getChildCount(); i++) {
			System.out.println("  " + ((TextView) grid.getChildAt(i).findViewById(R.id.solo_shop_theme_name)).getText());
		}
		View window = activity.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(shot));
		try (FileOutputStream out = new FileOutputStream("target/start-" + name + ".png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Saved target/start-" + name + ".png");
	}
}
