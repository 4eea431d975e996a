/*
 * Lists the lock-screen packages installed on the device in a grid and opens a preview screen for
 * the tapped one. onCreate builds the view and starts LocalDrawableTask, which fills dataList off
 * the main thread: first a built-in default entry, then every activity that answers the lockscreen
 * intent. Its onPostExecute attaches the DataAdapter and removes the progress bar. The adapter
 * draws each cell with a preview image from AsyncOnLocalLoader and marks the package stored in
 * settings as selected. onResume refreshes the grid so that mark follows a locker applied in the
 * preview.
 */
package home.solo.plugin.locker;

import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import home.solo.plugin.locker.data.LockerItem;
import home.solo.plugin.locker.ui.AsyncOnLocalLoader;
import home.solo.plugin.locker.util.SettingsHelper;

import java.util.ArrayList;
import java.util.List;

public class OnLocalFragment extends Fragment implements
		AdapterView.OnItemClickListener {

	private GridView dataView;
	/**
	 * Grid position equals the index in this list, which both getView and onItemClick rely on.
	 */
	private ArrayList<LockerItem> dataList;
	private FrameLayout view;
	DataAdapter adapter;
	/**
	 * Names of drawable resources looked up inside each locker package; the first is the grid
	 * thumbnail, and both are passed to the preview as its pages.
	 */
	String[] previewId;
	private AsyncOnLocalLoader asyncImageLoader;
	private PackageManager packManager;

	public void onCreate(Bundle savedinstancestate) {
		super.onCreate(savedinstancestate);
		dataList = new ArrayList<LockerItem>();
		// The view is built here rather than in onCreateView, which only returns it. initView must
		// run before initLocalData because onPostExecute uses dataView and view.
		initView(getActivity().getLayoutInflater());
		initLocalData();
	}

	public void onResume() {
		// adapter stays null until the load task finishes.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		super.onResume();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return view;
	}

	private void initView(LayoutInflater inflater) {
		view = (FrameLayout) inflater.inflate(R.layout.online_fragment, null);
		dataView = (GridView) view
				.findViewById(R.id.solo_shop_theme_online_grid);
		dataView.setOnItemClickListener(this);
		// The progress bar is added as a child of the frame on top of the grid; onPostExecute
		// removes it.
		inflater.inflate(R.layout.workspace_progressbar, view);
		asyncImageLoader = new AsyncOnLocalLoader();
		packManager = getActivity().getPackageManager();
		previewId = new String[2];
		previewId[0] = "preview_lockscreen_0";
		previewId[1] = "preview_lockscreen_1";
	}

	private void initLocalData() {
		LocalDrawableTask task = new LocalDrawableTask();
		task.execute();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("packageName", dataList.get(position).getPackageName());
		// type 1 makes PreviewActivity read the drawables from the installed package named above.
		bundle.putInt("type", 1);
		bundle.putStringArray("resId", previewId);
		bundle.putBoolean("isDownload", true);
		intent.putExtras(bundle);
		intent.setClass(getActivity(), PreviewActivity.class);
		getActivity().startActivity(intent);
	}

	class DataAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			int count = 0;
			if (dataList != null) {
				count = dataList.size();
			}
			return count;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(getActivity(),
						R.layout.onlocal_grid_item, null);
				viewHolder.preView = (ImageView) convertView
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
			String packageName = dataList.get(position).getPackageName();
			// The package name tag lets the callback find this image view with findViewWithTag
			// once the image arrives later; if the cell was recycled for another package, the
			// lookup gets that package's view or null instead.
			viewHolder.preView.setTag(packageName);
			Resources packageRes = null;
			try {
				// On a missing package, packageRes stays null and is passed to the loader as is.
				packageRes = packManager.getResourcesForApplication(packageName);
			} catch (PackageManager.NameNotFoundException e){
				e.printStackTrace();
			}
			// A cached drawable is returned at once; otherwise the callback delivers it later.
			Drawable cachedImage = asyncImageLoader
					.loadBitmap(packageName, packageRes, previewId[0],
							new AsyncOnLocalLoader.ImageCallback() {

								@Override
								public void imageLoaded(
										Drawable imageDrawable,
										String imageId, String packageName) {
									ImageView imageViewByTag = (ImageView) dataView
											.findViewWithTag(packageName);
									if (imageViewByTag != null) {
										imageViewByTag
												.setImageDrawable(imageDrawable);
									}
								}
							});
			if (cachedImage != null) {
				viewHolder.preView.setImageDrawable(cachedImage);
			}
			// The default value equals the built-in entry's package, so "Default" shows as
			// selected when no locker was ever chosen.
			if (dataList
					.get(position)
					.getPackageName()
					.equals(SettingsHelper.getStringPref(getActivity(),
									"locker_resource_package",
									"home.solo.plugin.locker"))) {
				viewHolder.selectedView.setVisibility(View.VISIBLE);
			} else {
				viewHolder.selectedView.setVisibility(View.GONE);
			}

			return convertView;
		}
	}

	static class ViewHolder {
		public TextView themeName;
		public ImageView preView;
		public ImageView selectedView;
	}

	class LocalDrawableTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			LockerItem defItem = new LockerItem();
			defItem.setAppName("Default");
			defItem.setPackageName("home.solo.plugin.locker");
			// Added before the query, so the default entry is always at position 0.
			dataList.add(defItem);
			
			Intent intent = new Intent("home.solo.launcher.free.LOCKSCREENS");
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			List<ResolveInfo> localLocker = packManager.queryIntentActivities(
					intent, 0);
			for (ResolveInfo info : localLocker) {
				LockerItem item = new LockerItem();
				item.setAppName(info.activityInfo.loadLabel(packManager)
						.toString());
				item.setPackageName(info.activityInfo.packageName);
				dataList.add(item);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// The first run creates and attaches the adapter; a later run only refreshes it.
			if (adapter == null) {
				adapter = new DataAdapter();
				dataView.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}

			View progressBar = view.findViewById(R.id.workspace_progress_bar);
			if (progressBar != null) {
				view.removeView(progressBar);
			}
			super.onPostExecute(result);
		}
	}
}
