/*
 * Builds a lock-screen view whose four colored tiles are skinned from another installed package's
 * resources, and turns drags on those tiles into phone, SMS, unlock or camera callbacks on a
 * listener. The constructor resolves that package's Resources, inflates the layout and applies its
 * colors and drawables, then attaches one touch listener per tile. Each listener records a raw
 * touch point and a start and end edge on ACTION_DOWN, repositions its tile by hand on
 * ACTION_MOVE, and on ACTION_UP calls its callback only if the tile is at its snap point. All four
 * listeners share the touch-down, viewStart and viewEnd fields, and each overwrites them on its
 * own down event. setTime must run before setWeek, because setWeek reads the stored time string.
 */
package home.solo.plugin.locker.view;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import home.solo.plugin.locker.R;
import home.solo.plugin.locker.listener.ListenerManager;
import home.solo.plugin.locker.listener.SoloLockerListener;

/**
 * Supplies the locker screen to the host through ListenerManager: getLockerView returns the
 * inflated layout, and setTime and setWeek fill its two text fields.
 */
public class WinPhoneView implements ListenerManager {

	private Context context;
	private View screenView;
	/**
	 * Each of these four flags becomes true only while its tile sits past the snap threshold, and
	 * is read on ACTION_UP to decide whether to fire the callback.
	 */
	private boolean isPhone = false;
	private boolean isSms = false;
	private boolean isUnlock = false;
	private boolean isCamera = false;
	private ImageView camera_arrow, phone_arrow, unlock_arrow, sms_arrow;
	private RelativeLayout camera_back, phone_back, unlock_back, sms_back;
	private TextView clock, year;
	/**
	 * The edges captured on ACTION_DOWN depend on the tile. For phone they are its own top and the
	 * unlock tile's bottom, for sms its right and the phone tile's left, for unlock its left and
	 * the camera tile's right, and for camera its bottom and the sms tile's top.
	 */
	private int viewStart, viewEnd;
	private float touchDownY, touchDownX;
	private ImageView phone, sms, unlock, camera;
	private RelativeLayout topImg, phone_layout, sms_layout, unlock_layout,
			camera_layout;
	private String time;
	private Resources packageRes;
	private String packageName;
	private SoloLockerListener listener;

	public WinPhoneView(Context context, SoloLockerListener listener,
			String packageName) {
		this.context = context;
		this.listener = listener;
		this.packageName = packageName;
		// The theme package is looked up by the name given to the constructor, and every color and
		// drawable in initView is then resolved by identifier inside it.
		try {
			packageRes = context.getPackageManager()
					.getResourcesForApplication(packageName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		initView();
		regTouchListener();
	}

	private void initView() {
		screenView = LayoutInflater.from(context).inflate(
				R.layout.winphone_lock_view, null);
		// colors and drawables are taken from the theme package's resources
		int phone_color = packageRes.getColor(packageRes.getIdentifier(
				"phone_color", "color", packageName));
		int sms_color = packageRes.getColor(packageRes.getIdentifier(
				"sms_color", "color", packageName));
		int unclock_color = packageRes.getColor(packageRes.getIdentifier(
				"unclock_color", "color", packageName));
		int camera_color = packageRes.getColor(packageRes.getIdentifier(
				"camera_color", "color", packageName));
		topImg = (RelativeLayout) screenView.findViewById(R.id.top_view);
		topImg.setBackgroundDrawable(packageRes.getDrawable(packageRes
				.getIdentifier("top_img", "drawable", packageName)));
		phone = (ImageView) screenView.findViewById(R.id.phone_img);
		phone.setImageDrawable(packageRes.getDrawable(packageRes.getIdentifier(
				"phone", "drawable", packageName)));
		sms = (ImageView) screenView.findViewById(R.id.sms_img);
		sms.setImageDrawable(packageRes.getDrawable(packageRes.getIdentifier(
				"sms", "drawable", packageName)));
		unlock = (ImageView) screenView.findViewById(R.id.unlock_img);
		unlock.setImageDrawable(packageRes.getDrawable(packageRes
				.getIdentifier("unlock", "drawable", packageName)));
		camera = (ImageView) screenView.findViewById(R.id.camera_img);
		camera.setImageDrawable(packageRes.getDrawable(packageRes.getIdentifier(
				"camera", "drawable", packageName)));

		phone_layout = (RelativeLayout) screenView
				.findViewById(R.id.phone_layout);
		phone_layout.setBackgroundColor(phone_color);
		sms_layout = (RelativeLayout) screenView.findViewById(R.id.sms_layout);
		sms_layout.setBackgroundColor(sms_color);
		unlock_layout = (RelativeLayout) screenView
				.findViewById(R.id.unlock_layout);
		unlock_layout.setBackgroundColor(unclock_color);
		camera_layout = (RelativeLayout) screenView
				.findViewById(R.id.camera_layout);
		camera_layout.setBackgroundColor(camera_color);

		phone_arrow = (ImageView) screenView.findViewById(R.id.phone_arrow);
		phone_arrow.setImageDrawable(packageRes.getDrawable(packageRes
				.getIdentifier("arrow_down", "drawable", packageName)));
		sms_arrow = (ImageView) screenView.findViewById(R.id.sms_arrow);
		sms_arrow.setImageDrawable(packageRes.getDrawable(packageRes
				.getIdentifier("arrow_left", "drawable", packageName)));
		unlock_arrow = (ImageView) screenView.findViewById(R.id.unlock_arrow);
		unlock_arrow.setImageDrawable(packageRes.getDrawable(packageRes
				.getIdentifier("arrow_right", "drawable", packageName)));
		camera_arrow = (ImageView) screenView.findViewById(R.id.camera_arrow);
		camera_arrow.setImageDrawable(packageRes.getDrawable(packageRes
				.getIdentifier("arrow_up", "drawable", packageName)));

		unlock_back = (RelativeLayout) screenView
				.findViewById(R.id.unlock_back);
		camera_back = (RelativeLayout) screenView
				.findViewById(R.id.camera_back);
		sms_back = (RelativeLayout) screenView.findViewById(R.id.sms_back);
		phone_back = (RelativeLayout) screenView.findViewById(R.id.phone_back);
		clock = (TextView) screenView.findViewById(R.id.time_txt);
		year = (TextView) screenView.findViewById(R.id.year_txt);
	}

	private void regTouchListener() {
		// The phone tile is dragged downward. While the finger is down, the unlock tile is hidden
		// and phone_back is shown in its place.
		phone_layout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					touchDownY = event.getRawY();
					viewStart = view.getTop();
					// The target edge is read here, before the unlock tile is set to GONE on the
					// following lines.
					viewEnd = unlock_layout.getBottom();
					isPhone = false;
					phone_back.setVisibility(RelativeLayout.VISIBLE);
					unlock_layout.setVisibility(RelativeLayout.GONE);
					break;

				case MotionEvent.ACTION_UP:
					if (isPhone) {
						listener.sentPhone();
					}
					phone_back.setVisibility(RelativeLayout.GONE);
					unlock_layout.setVisibility(RelativeLayout.VISIBLE);
					break;

				case MotionEvent.ACTION_MOVE:
					int left = view.getLeft();
					int right = view.getRight();
					int height = view.getHeight();
					int top = view.getTop();
					int bottom = view.getBottom();
					// A positive moveY means the finger moved down. With a tile height of 150 the
					// threshold is 100. A drag of 60 puts the tile's top at viewStart + 60. A drag
					// of 120 pins the tile so that its bottom equals viewEnd.
					float moveY = event.getRawY() - touchDownY;
					if (moveY > 0) {
						// past two thirds of the tile it snaps to the end
						if (moveY > 2.0f * height / 3.0f) {
							// Because of this bottom check, the vibration and the relayout happen
							// only on the move that first reaches the end; later moves just keep
							// isPhone true.
							if (bottom != viewEnd) {
								Vibrator vibrator = (Vibrator) context
										.getSystemService(Context.VIBRATOR_SERVICE);
								vibrator.vibrate(100);
								view.layout(left, viewEnd - height, right,
										viewEnd);
							}
							isPhone = true;
						} else {
							view.layout(left, (int) (viewStart + moveY), right,
									(int) (viewStart + moveY) + height);
							isPhone = false;
						}
					} else {
						// Dragging back above the starting point puts the tile back at viewStart
						// and clears the flag.
						if (top != viewStart) {
							view.layout(left, viewStart, right, viewStart
									+ height);
						}
						isPhone = false;
					}
				}
				// Returning false leaves each event to the view's own onTouchEvent as well.
				return false;
			}
		});

		// The sms tile is dragged leftward until its left edge meets the phone tile's left edge.
		// The phone tile is hidden during the gesture.
		sms_layout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					touchDownX = event.getRawX();
					viewStart = view.getRight();
					viewEnd = phone_layout.getLeft();
					isSms = false;
					phone_layout.setVisibility(RelativeLayout.GONE);
					sms_back.setVisibility(RelativeLayout.VISIBLE);
					break;

				case MotionEvent.ACTION_UP:
					if (isSms) {
						listener.sentSms();
					}
					phone_layout.setVisibility(RelativeLayout.VISIBLE);
					sms_back.setVisibility(RelativeLayout.GONE);
					break;

				case MotionEvent.ACTION_MOVE:
					int top = view.getTop();
					int bottom = view.getBottom();
					int width = view.getWidth();
					int right = view.getRight();
					int left = view.getLeft();
					// A positive moveX means the finger moved left. With a width of 120 and
					// viewStart (the right edge) at 300, a drag of 50 gives left 130 and right
					// 250. A drag above 80 snaps the left edge to viewEnd.
					float moveX = touchDownX - event.getRawX();
					if (moveX > 0) {
						if (moveX > 2.0f * width / 3.0f) {
							if (left != viewEnd) {
								Vibrator vibrator = (Vibrator) context
										.getSystemService(Context.VIBRATOR_SERVICE);
								vibrator.vibrate(100);
								view.layout(viewEnd, top, viewEnd + width, bottom);
							}
							isSms = true;
						} else {
							view.layout((int) (viewStart - moveX - width), top,
									(int) (viewStart - moveX), bottom);
							isSms = false;
						}
					} else {
						// A rightward or zero drag restores the tile so that its right edge is
						// back at viewStart.
						if (right != viewStart) {
							view.layout(viewStart - width, top, viewStart,
									bottom);
						}
						isSms = false;
					}
				}
				return false;
			}
		});

		// The unlock tile is dragged rightward until its right edge meets the camera tile's right
		// edge. The camera tile is hidden and unlock_back is shown while the finger is down.
		unlock_layout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					touchDownX = event.getRawX();
					viewStart = view.getLeft();
					viewEnd = camera_layout.getRight();
					isUnlock = false;
					unlock_back.setVisibility(RelativeLayout.VISIBLE);
					camera_layout.setVisibility(RelativeLayout.GONE);
					break;

				case MotionEvent.ACTION_UP:
					if (isUnlock) {
						listener.unLock();
					}
					unlock_back.setVisibility(RelativeLayout.GONE);
					camera_layout.setVisibility(RelativeLayout.VISIBLE);
					break;

				case MotionEvent.ACTION_MOVE:
					int top = view.getTop();
					int bottom = view.getBottom();
					int width = view.getWidth();
					int right = view.getRight();
					int left = view.getLeft();
					// A positive moveX means the finger moved right. With a width of 120 and
					// viewStart at 0, a drag of 50 spans 50 to 170. A drag above 80 pins the right
					// edge to viewEnd and sets isUnlock.
					float moveX = event.getRawX() - touchDownX;
					if (moveX > 0) {
						if (moveX > 2.0f * width / 3.0f) {
							if (right != viewEnd) {
								Vibrator vibrator = (Vibrator) context
										.getSystemService(Context.VIBRATOR_SERVICE);
								vibrator.vibrate(100);
								view.layout(viewEnd - width, top, viewEnd,
										bottom);
							}
							isUnlock = true;
						} else {
							view.layout((int) (viewStart + moveX), top,
									(int) (viewStart + moveX + width), bottom);
							isUnlock = false;
						}
					} else {
						if (left != viewStart) {
							view.layout(viewStart, top, viewStart + width, bottom);
						}
						isUnlock = false;
					}
				}
				return false;
			}
		});

		// The camera tile is dragged upward until its top meets the sms tile's top. The sms tile
		// is hidden and camera_back is shown during the drag.
		camera_layout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					touchDownY = event.getRawY();
					viewStart = view.getBottom();
					viewEnd = sms_layout.getTop();
					isCamera = false;
					camera_back.setVisibility(RelativeLayout.VISIBLE);
					sms_layout.setVisibility(RelativeLayout.GONE);
					break;

				case MotionEvent.ACTION_UP:
					if (isCamera) {
						listener.openCamera();
					}
					camera_back.setVisibility(RelativeLayout.GONE);
					sms_layout.setVisibility(RelativeLayout.VISIBLE);
					break;

				case MotionEvent.ACTION_MOVE:
					int left = view.getLeft();
					int right = view.getRight();
					int height = view.getHeight();
					int top = view.getTop();
					int bottom = view.getBottom();
					// A positive moveY means the finger moved up. With a height of 150 and
					// viewStart (the bottom) at 600, a drag of 40 places the tile from 410 to 560.
					// A drag above 100 snaps the top to viewEnd.
					float moveY = touchDownY - event.getRawY();
					if (moveY > 0) {
						if (moveY > 2.0f * height / 3.0f) {
							if (top != viewEnd) {
								Vibrator vibrator = (Vibrator) context
										.getSystemService(Context.VIBRATOR_SERVICE);
								vibrator.vibrate(100);
								view.layout(left, viewEnd, right, viewEnd + height);
							}
							isCamera = true;
						} else {
							view.layout(left, (int) (viewStart - moveY - height),
									right, (int) (viewStart - moveY));
							isCamera = false;
						}
					} else {
						// Moving back below the start returns the bottom edge to viewStart and
						// clears isCamera.
						if (bottom != viewStart) {
							view.layout(left, viewStart - height, right,
									viewStart);
						}
						isCamera = false;
					}
				}
				return false;
			}
		});
	}

	@Override
	public View getLockerView() {
		return screenView;
	}

	@Override
	public void setLockerContext(Context homeContext) {

	}

	@Override
	public void setTime(String time) {
		// The full string is kept because setWeek takes its date part from it.
		this.time = time;
		// Shows characters 10 through 15 of the time string. The string must have at least 16
		// characters, or subSequence throws IndexOutOfBoundsException.
		clock.setText(time.subSequence(10, 16));
	}

	@Override
	public void setWeek(String week) {
		// Joins characters 5 through 9 of the last time string, two spaces and the week text. If
		// setTime has not been called yet, this.time is null and the call throws
		// NullPointerException.
		year.setText(this.time.subSequence(5, 10) + "  " + week);
	}
}
