/*
 * Feeds a list of LauncherItem entries to an Android list widget, one row per entry in list order.
 * getView inflates the row layout only when no recycled view is passed in. It caches the icon and
 * name views in a ViewHolder kept as the row's tag, then fills them from the entry at that
 * position. The entry's package name is stored as the tag of the name view, so code handling a row
 * can read it back.
 */
package home.solo.plugin.locker.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import home.solo.plugin.locker.R;
import home.solo.plugin.locker.data.LauncherItem;

import java.util.List;

public class DefaultLauncherAdapter extends BaseAdapter {

	/**
	 * Kept by reference, so it must not be null: getCount calls size on it directly.
	 */
	private List<LauncherItem> mList;
	private Context mContext;

	public DefaultLauncherAdapter(Context context,
			List<LauncherItem> defaultLauncher) {
		this.mContext = context;
		this.mList = defaultLauncher;

	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id names the same entry only while the list order
		// stays unchanged.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder allAppHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.default_launcher_item, null);
			allAppHolder = new ViewHolder();
			convertView.setTag(allAppHolder);
			allAppHolder.name = (TextView) convertView.findViewById(R.id.name);
			allAppHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
		} else {
			allAppHolder = (ViewHolder) convertView.getTag();

		}
		Drawable icon = mList.get(position).getIcon();
		allAppHolder.icon.setImageDrawable(icon);
		String name = mList.get(position).getName();
		allAppHolder.name.setText(name);
		String pn = mList.get(position).getPN();
		allAppHolder.name.setTag(pn);
		return convertView;
	}

	static class ViewHolder {
		public ImageView icon;
		public TextView name;
	}
}
