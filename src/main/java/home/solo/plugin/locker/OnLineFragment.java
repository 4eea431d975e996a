/*
 * Fragment that loads a list of lockers as a JSON array from a server, shows them in a grid, and
 * opens an item's store link when it is tapped. onCreate builds the whole view once and sends the
 * request; onCreateView just returns that view. On success, each JSON object is parsed into
 * dataList, the adapter is created or refreshed, and the progress bar is removed. On failure, the
 * no-network view and retry button appear, and retry adds the progress bar back and sends the
 * request again. dataList is shared by the parser, the adapter and the click handler, and the
 * grid's positions index into it.
 */
package home.solo.plugin.locker;

import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.NetworkImageView;

import home.solo.plugin.locker.data.LockerItem;
import home.solo.plugin.locker.util.SettingsHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnLineFragment extends Fragment implements AdapterView.OnItemClickListener,
		View.OnClickListener {

	private final String SOLO_THEME_URL = "/SoloAppStore/GetSoloThemes?page=1&size=30&local="
			+ "us&packageName=" + "home.solo.plugin.locker" + "&category=locker" +"&author=sololocker";

	private ArrayList<LockerItem> dataList;
	private GridView dataView;
	private FrameLayout view;

	private View noNet;
	private Button retry;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dataList = new ArrayList<LockerItem>();
		// The view is inflated here, not in onCreateView, so it already exists when the network
		// callbacks reach its children.
		initView(getActivity().getLayoutInflater());
		initOnLineData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Returns the same view instance built in onCreate on every call.
		return view;
	}

	private void initView(LayoutInflater inflater) {
		view = (FrameLayout) inflater.inflate(R.layout.online_fragment, null);
		dataView = (GridView) view
				.findViewById(R.id.solo_shop_theme_online_grid);
		dataView.setOnItemClickListener(this);
		noNet = view.findViewById(R.id.solo_shop_no_net);
		retry = (Button) view.findViewById(R.id.connect_retry);
		retry.setOnClickListener(this);
		// Inflating with the frame as root attaches the progress layout on top of the grid. The
		// callbacks later find it by id and remove it.
		inflater.inflate(R.layout.workspace_progressbar, view);
	}

	@SuppressWarnings("deprecation")
	private void initOnLineData() {
		JsonArrayRequest request = new JsonArrayRequest("http://"
				+ SettingsHelper.getStringPref(getActivity(), "theme_server", "203.0.113.10:8080") + SOLO_THEME_URL,
				new Response.Listener<JSONArray>() {
					@Override
					public void onResponse(JSONArray response) {
						// A null or empty array skips parsing but still falls through to remove
						// the progress bar and hide the error views.
						if (response != null && response.length() != 0) {
							int length = response.length();
							for (int i = 0; i < length; i++) {
								// Each item has its own try, so an object missing any key is
								// skipped, and it is added only after every field has been set.
								try {
									JSONObject item = response.getJSONObject(i);
									LockerItem data = new LockerItem();
									data.setAppName(item.getString("appName"));
									data.setDescribe(item
											.getString("description"));
									data.setApp_file_url(item
											.getString("app_file_url"));
									data.setApp_store_url(item
											.getString("app_store_url"));
									data.setApp_web_url(item
											.getString("app_web_url"));
									data.setIcon_url(item.getString("icon_url"));
									data.setPreview_url(item.getString("preview_url"));
									data.setLoadType(item.getInt("load_type"));
									data.setOrder(item.getInt("order"));
									data.setPackageName(item.getString("packageName"));
									dataList.add(data);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							// The adapter is created on the first non-empty response; later
							// responses only notify it of the changed dataList.
							if (adapter == null) {
								adapter = new DataAdapter();
								dataView.setAdapter(adapter);
							} else {
								adapter.notifyDataSetChanged();
							}
						}
						// The bar may already be gone, hence the null check before removing it.
						View progressBar = view.findViewById(R.id.workspace_progress_bar);
						if (progressBar != null) {
							view.removeView(progressBar);
						}
						noNet.setVisibility(View.GONE);
						retry.setVisibility(View.GONE);
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						View progressBar = view.findViewById(R.id.workspace_progress_bar);
						if (progressBar != null) {
							view.removeView(progressBar);
						}
						noNet.setVisibility(View.VISIBLE);
						retry.setVisibility(View.VISIBLE);
					}
				});
		LockerApplication.getInstance().getRequestQueue()
				.add(request);
	}

	private void downLoadFromStore(String appUrl) {
		try {
			Uri marketLink = Uri.parse(appUrl);
			// The list comes over plain HTTP, so only store and HTTPS links are opened.
			if (!"market".equals(marketLink.getScheme()) && !"https".equals(marketLink.getScheme()))
				throw new ActivityNotFoundException(appUrl);
			Intent marketIt = new Intent(Intent.ACTION_VIEW, marketLink);
			marketIt.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getActivity().startActivity(marketIt);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(getActivity(), R.string.market_not_found,
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position is used directly as an index into dataList, the same list getView reads, so the
		// tapped cell and the opened link match.
		downLoadFromStore(dataList.get(position).getApp_store_url());
	}

	/**
	 * Stays null until the first non-empty response arrives.
	 */
	DataAdapter adapter;

	/**
	 * Holds a cell's child views in its tag, so recycled cells skip findViewById.
	 */
	static class ViewHolder {
		public NetworkImageView preView;
		public ImageView selectedView;
		public TextView themeName;
	}

	class DataAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Reports 0 cells while dataList is null.
			int count = 0;
			if (dataList != null) {
				count = dataList.size();
			}
			return count;
		}

		@Override
		public Object getItem(int position) {
			// Returns null here and 0 from getItemId; the click handler reads dataList by position
			// instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// A new cell is inflated only when the grid has no recycled view to reuse.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(getActivity(),
						R.layout.online_grid_item, null);
				viewHolder.preView = (NetworkImageView) convertView
						.findViewById(R.id.solo_shop_theme_grid_item_image);
				viewHolder.selectedView = (ImageView) convertView
						.findViewById(R.id.solo_shop_theme_grid_item_select);
				viewHolder.themeName = (TextView) convertView
						.findViewById(R.id.solo_shop_theme_name);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.themeName.setText(dataList.get(position).getAppName());
			// The preview image is fetched by URL through the application's shared ImageLoader.
			viewHolder.preView.setImageUrl(
					dataList.get(position).getPreview_url(), LockerApplication
							.getInstance().getImageLoader());
			return convertView;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.connect_retry:
			// Hides the error views, puts the progress bar back, and sends the request again. New
			// results are appended to dataList.
			noNet.setVisibility(View.GONE);
			retry.setVisibility(View.GONE);
			getActivity().getLayoutInflater().inflate(
					R.layout.workspace_progressbar, view);
			initOnLineData();
			break;

		default:
			break;
		}
	}
}
