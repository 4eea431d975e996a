package home.solo.plugin.locker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import home.solo.plugin.locker.util.SettingsHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import server.ThemeServer;

/** The two lists of IndexActivity's tabs. */
@RunWith(RobolectricTestRunner.class)
public class ThemeListsTest {

	private ThemeServer server;

	@Before
	public void setUp() throws IOException {
		server = TestSupport.startThemeServer(0);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** The grid of IndexActivity's tab: 0 local, 1 online. */
	private static GridView grid(IndexActivity index, int tab) {
		ViewGroup container = index.findViewById(R.id.container);
		return container.getChildAt(tab).findViewById(R.id.solo_shop_theme_online_grid);
	}

	private static String name(GridView grid, int position) {
		return ((TextView) grid.getChildAt(position).findViewById(R.id.solo_shop_theme_name)).getText().toString();
	}

	private static View image(GridView grid, int position) {
		return grid.getChildAt(position).findViewById(R.id.solo_shop_theme_grid_item_image);
	}

	@Test
	public void localListShowsDefaultMarkedThenInstalledThemesAndOpensTheirPreview() {
		SampleTheme.install();
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		GridView local = grid(index, 0);
		TestSupport.waitFor(() -> local.getChildCount() == 2 && ((ImageView) image(local, 1)).getDrawable() != null);
		assertEquals("Default", name(local, 0));
		assertEquals("Sample", name(local, 1));
		assertEquals(View.VISIBLE, local.getChildAt(0).findViewById(R.id.solo_shop_theme_grid_item_select).getVisibility());
		assertEquals(View.GONE, local.getChildAt(1).findViewById(R.id.solo_shop_theme_grid_item_select).getVisibility());

		local.performItemClick(local.getChildAt(1), 1, 0);
		Intent preview = shadowOf(index).getNextStartedActivity();
		assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
		assertEquals(SampleTheme.PACKAGE, preview.getStringExtra("packageName"));
		assertEquals(1, preview.getIntExtra("type", 0));
	}

	@Test
	public void onlineListShowsTheServersLockersAndOpensTheStoreLink() {
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		index.findViewById(R.id.tv_online).performClick();
		GridView online = grid(index, 1);
		TestSupport.waitFor(() -> online.getChildCount() == 3 && ((ImageView) image(online, 0)).getDrawable() != null);
		assertEquals("Tiles", name(online, 0));
		assertEquals("Kitty", name(online, 1));
		assertEquals("Rainbow", name(online, 2));

		online.performItemClick(online.getChildAt(1), 1, 0);
		assertEquals("market://details?id=home.solo.locker.theme.kitty", shadowOf(index).getNextStartedActivity().getDataString());
	}

	@Test
	public void aStoreLinkThatIsNeitherMarketNorHttpsIsNotOpened() throws IOException {
		HttpServer answer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		byte[] list = ("[{\"appName\":\"Plain\",\"description\":\"\",\"packageName\":\"home.solo.locker.theme.plain\","
				+ "\"app_file_url\":\"\",\"app_store_url\":\"file:///sdcard/plain.apk\",\"app_web_url\":\"\","
				+ "\"icon_url\":\"\",\"preview_url\":\"\",\"load_type\":0,\"order\":1}]").getBytes(StandardCharsets.UTF_8);
		answer.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, list.length);
			exchange.getResponseBody().write(list);
			exchange.close();
		});
		answer.start();
		SettingsHelper.setStringPref(RuntimeEnvironment.getApplication(), "theme_server", "127.0.0.1:" + answer.getAddress().getPort());
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		index.findViewById(R.id.tv_online).performClick();
		GridView online = grid(index, 1);
		TestSupport.waitFor(() -> online.getChildCount() == 1);
		answer.stop(0);
		online.performItemClick(online.getChildAt(0), 0, 0);
		assertNull(shadowOf(index).getNextStartedActivity());
		assertEquals(index.getString(R.string.market_not_found), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void failedRequestShowsNoNetworkAndRetryAsksAgain() throws IOException {
		int port = server.getPort();
		server.stop();
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		View online = ((ViewGroup) index.findViewById(R.id.container)).getChildAt(1);
		View retry = online.findViewById(R.id.connect_retry);
		TestSupport.waitFor(() -> retry.getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, online.findViewById(R.id.solo_shop_no_net).getVisibility());

		server = TestSupport.startThemeServer(port);
		retry.performClick();
		assertTrue(online.findViewById(R.id.workspace_progress_bar) != null);
		TestSupport.waitFor(() -> grid(index, 1).getAdapter() != null && grid(index, 1).getAdapter().getCount() == 3);
		assertEquals(View.GONE, retry.getVisibility());
		assertEquals(null, online.findViewById(R.id.workspace_progress_bar));
	}
}
