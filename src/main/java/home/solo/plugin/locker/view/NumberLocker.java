/*
 * Builds a four-digit number lock screen over a wallpaper taken from another installed package,
 * and drives it from on-screen keys. The constructor gets that package's resources, inflates the
 * layout and wires every key to onClick. onClick fills or clears the four digit fields. On go, it
 * either stores the first number entered or checks the entry against the stored one before calling
 * the listener's unLock. Whether this instance is in first-set mode is decided once, from the
 * "default_number" preference, when the view is built. setTime must run before setWeek, since the
 * date text is cut from the stored time string.
 */
package home.solo.plugin.locker.view;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import home.solo.plugin.locker.R;
import home.solo.plugin.locker.listener.ListenerManager;
import home.solo.plugin.locker.listener.SoloLockerListener;
import home.solo.plugin.locker.util.SettingsHelper;

public class NumberLocker implements ListenerManager, View.OnClickListener {
	
	private Context context;
	private String packageName;
	/**
	 * Resources of the package named by packageName; stays null if that package is not installed.
	 */
	private Resources packageRes;
	
	private SoloLockerListener listener;
	private View screenView;
	private RelativeLayout backgroung;
	
	/**
	 * Ten digit keys plus delete and go; the text a digit key enters is that key's own label text.
	 */
	private TextView one,two,three,four,five,six,seven,eight,nine,zero,delete,go;
	/**
	 * The four single-character entry fields, filled left to right and cleared right to left by
	 * onClick.
	 */
	private EditText number_one,number_two,number_three,number_four;
	private TextView clock,year;
	/**
	 * Row shown only when no number has been stored yet.
	 */
	private LinearLayout tips;
	
	/**
	 * True when no number was stored when the view was created; set only in initView, so it keeps
	 * that value for this instance's whole life.
	 */
	private boolean isFirstSet = false;
	/**
	 * Last string given to setTime; setWeek cuts the date from it, so it is null until setTime
	 * runs.
	 */
	private String time;
	
	public NumberLocker(Context context,SoloLockerListener listener,String packageName){
		this.context = context;
		this.listener = listener;
		this.packageName = packageName;
		
		// If the package is not found, the trace is printed and packageRes stays null, so initView
		// then throws a NullPointerException at the wallpaper lookup.
		try {
			packageRes = context.getPackageManager().getResourcesForApplication(packageName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		// initView must run first, because regClickListen uses the key fields it assigns.
		initView();
		regClickListen();
	}
	
	private void initView(){
		// Inflated with this plugin's own R ids and no parent; the result is what getLockerView
		// hands out.
		screenView = LayoutInflater.from(context).inflate(R.layout.number_locker, null);
		backgroung = (RelativeLayout) screenView.findViewById(R.id.number_main_view);
		// Looks the wallpaper up by name in the other package; getIdentifier returns 0 when the
		// name is absent, and getDrawable(0) then throws Resources.NotFoundException.
		backgroung.setBackgroundDrawable(packageRes.getDrawable(packageRes.getIdentifier("default_lock_wallpaper", "drawable", packageName)));
		one = (TextView) screenView.findViewById(R.id.one);
		two = (TextView) screenView.findViewById(R.id.two);
		three = (TextView) screenView.findViewById(R.id.three);
		four = (TextView) screenView.findViewById(R.id.four);
		five = (TextView) screenView.findViewById(R.id.five);
		six = (TextView) screenView.findViewById(R.id.six);
		seven = (TextView) screenView.findViewById(R.id.seven);
		eight = (TextView) screenView.findViewById(R.id.eight);
		nine = (TextView) screenView.findViewById(R.id.nine);
		zero = (TextView) screenView.findViewById(R.id.zero);
		delete = (TextView) screenView.findViewById(R.id.delete);
		number_one = (EditText) screenView.findViewById(R.id.number_one);
		number_one.setText(""); 
		Log.e("!!2222", number_one.getText().toString());
		number_two = (EditText) screenView.findViewById(R.id.number_two);
		number_three = (EditText) screenView.findViewById(R.id.number_three);
		number_four = (EditText) screenView.findViewById(R.id.number_four);
		clock = (TextView) screenView.findViewById(R.id.number_time);
		year = (TextView) screenView.findViewById(R.id.number_data);
		tips = (LinearLayout) screenView.findViewById(R.id.row_zero);
		go = (TextView) screenView.findViewById(R.id.go);
		
		// No stored number yet: show the tips row and let the next entry become the number
		String password = SettingsHelper.getStringPref(context, "default_number", null);
		if(password == null){
			tips.setVisibility(View.VISIBLE);
			isFirstSet = true;
		} else {
			// With a number already stored, the tips stay hidden and go compares the entry instead
			// of storing it.
			tips.setVisibility(View.GONE);
			isFirstSet = false;
		}
		
	}

	/**
	 * Routes all twelve keys to this object's onClick, which tells them apart by reference.
	 */
	private void regClickListen(){
		one.setOnClickListener(this);
		two.setOnClickListener(this);
		three.setOnClickListener(this);
		four.setOnClickListener(this);
		five.setOnClickListener(this);
		six.setOnClickListener(this);
		seven.setOnClickListener(this);
		eight.setOnClickListener(this);
		nine.setOnClickListener(this);
		zero.setOnClickListener(this);
		delete.setOnClickListener(this);
		go.setOnClickListener(this);
	} 
	
	@Override
	public void onClick(View v) {
		// These are read before any branch runs, so on a digit or delete press they hold the
		// values from before the change; only the go branch uses them.
		String s_one = number_one.getText().toString();
		String s_two = number_two.getText().toString();
		String s_three = number_three.getText().toString();
		String s_four = number_four.getText().toString();
		
		String number = s_one +s_two+s_three+s_four;
		if(v == go){
			// Storing needs the fourth field filled, which, given the fill order, means all four
			// are; a short entry in first-set mode falls to the else branch.
			if(isFirstSet && !s_four.equals("")){
				SettingsHelper.setStringPref(context, "default_number", number);
				listener.unLock();
				Toast.makeText(context, R.string.set_password_success, Toast.LENGTH_SHORT).show();
			} else {
				// In first-set mode this is null, and String.equals(null) is false, so a first-set
				// entry of "1","2","","" gives number "12" and shows password_error instead of
				// storing.
				String savedNumber = SettingsHelper.getStringPref(context, "default_number", null);
				// The saved string is compared whole, so a stored "1234" matches only when the
				// fields hold 1, 2, 3 and 4 in that order.
				if(number.equals(savedNumber)){
					listener.unLock();
				}else {
					Toast.makeText(context, R.string.password_error, Toast.LENGTH_SHORT).show();
				}
			}
		}else if(v == one){
			if(number_one.getText().toString().equals("")){
				number_one.setText(one.getText());
				number_two.requestFocus();
			} else if(number_two.getText().toString().equals("")){
				number_two.setText(one.getText());
				number_three.requestFocus();
			} else if(number_three.getText().toString().equals("")){
				number_three.setText(one.getText());
				number_four.requestFocus();
			}else if(number_four.getText().toString().equals("")){
				number_four.setText(one.getText());
			}
		}else if(v == two){
			if(number_one.getText().toString().equals("")){
				number_one.setText(two.getText());
				number_two.requestFocus();
			} else if(number_two.getText().toString().equals("")){
				number_two.setText(two.getText());
				number_three.requestFocus();
			} else if(number_three.getText().toString().equals("")){
				number_three.setText(two.getText());
				number_four.requestFocus();
			}else if(number_four.getText().toString().equals("")){
				number_four.setText(two.getText());
			}
		}else if(v == three){
			if(number_one.getText().toString().equals("")){
				number_one.setText(three.getText());
				number_two.requestFocus();
			} else if(number_two.getText().toString().equals("")){
				number_two.setText(three.getText());
				number_three.requestFocus();
			} else if(number_three.getText().toString().equals("")){
				number_three.setText(three.getText());
				number_four.requestFocus();
			}else if(number_four.getText().toString().equals("")){
				number_four.setText(three.getText());
			}
		}else if(v == four){
			if(number_one.getText().toString().equals("")){
				number_one.setText(four.getText());
				number_two.requestFocus();
			} else if(number_two.getText().toString().equals("")){
				number_two.setText(four.getText());
				number_three.requestFocus();
			} else if(number_three.getText().toString().equals("")){
				number_three.setText(four.getText());
				number_four.requestFocus();
			}else if(number_four.getText().toString().equals("")){
				number_four.setText(four.getText());
			}
		}else if(v == five){
			if(number_one.getText().toString().equals("")){
				number_one.setText(five.getText());
				number_two.requestFocus();
			} else if(number_two.getText().toString().equals("")){
				number_two.setText(five.getText());
				number_three.requestFocus();
			} else if(number_three.getText().toString().equals("")){
				number_three.setText(five.getText());
				number_four.requestFocus();
			}else if(number_four.getText().toString().equals("")){
				number_four.setText(five.getText());
			}
		}else if(v == six){
			if(number_one.getText().toString().equals("")){
				number_one.setText(six.getText());
				number_two.requestFocus();
			} else if(number_two.getText().toString().equals("")){
				number_two.setText(six.getText());
				number_three.requestFocus();
			} else if(number_three.getText().toString().equals("")){
				number_three.setText(six.getText());
				number_four.requestFocus();
			}else if(number_four.getText().toString().equals("")){
				number_four.setText(six.getText());
			}
		}else if(v == seven){
			if(number_one.getText().toString().equals("")){
				number_one.setText(seven.getText());
				number_two.requestFocus();
			} else if(number_two.getText().toString().equals("")){
				number_two.setText(seven.getText());
				number_three.requestFocus();
			} else if(number_three.getText().toString().equals("")){
				number_three.setText(seven.getText());
				number_four.requestFocus();
			}else if(number_four.getText().toString().equals("")){
				number_four.setText(seven.getText());
			}
		}else if(v == eight){
			if(number_one.getText().toString().equals("")){
				number_one.setText(eight.getText());
				number_two.requestFocus();
			} else if(number_two.getText().toString().equals("")){
				number_two.setText(eight.getText());
				number_three.requestFocus();
			} else if(number_three.getText().toString().equals("")){
				number_three.setText(eight.getText());
				number_four.requestFocus();
			}else if(number_four.getText().toString().equals("")){
				number_four.setText(eight.getText());
			}
		}else if(v == nine){
			if(number_one.getText().toString().equals("")){
				number_one.setText(nine.getText());
				number_two.requestFocus();
			} else if(number_two.getText().toString().equals("")){
				number_two.setText(nine.getText());
				number_three.requestFocus();
			} else if(number_three.getText().toString().equals("")){
				number_three.setText(nine.getText());
				number_four.requestFocus();
			}else if(number_four.getText().toString().equals("")){
				number_four.setText(nine.getText());
			}
		}else if(v == zero){
			if(number_one.getText().toString().equals("")){
				number_one.setText(zero.getText());
				number_two.requestFocus();
			} else if(number_two.getText().toString().equals("")){
				number_two.setText(zero.getText());
				number_three.requestFocus();
			} else if(number_three.getText().toString().equals("")){
				number_three.setText(zero.getText());
				number_four.requestFocus();
			}else if(number_four.getText().toString().equals("")){
				number_four.setText(zero.getText());
			}
		}else if(v == delete){
			if(!number_four.getText().toString().equals("")){
				number_four.setText("");
				number_four.requestFocus();
			} else if(!number_three.getText().toString().equals("")){
				number_three.setText("");
				number_three.requestFocus();
			} else if(!number_two.getText().toString().equals("")){
				number_two.setText("");
				number_two.requestFocus();
			}else if(!number_one.getText().toString().equals("")){
				number_one.setText("");
				number_one.requestFocus();
			}
		}
		
	}

	/**
	 * Ignores the context passed in; the constructor's context stays in use.
	 */
	@Override
	public void setLockerContext(Context context) {

	}

	/**
	 * Returns the same view inflated in the constructor on every call.
	 */
	@Override
	public View getLockerView() {
		return screenView;
	}

	@Override
	public void setTime(String time) {
		this.time = time;
		// Shows the characters at indexes 10 to 15 of time; a string shorter than 16 characters
		// throws StringIndexOutOfBoundsException.
		clock.setText(time.subSequence(10, 16));
	}

	@Override
	public void setWeek(String week) {
		// The date text is indexes 5 to 9 of the time kept by setTime, then two spaces and week;
		// calling this before setTime throws a NullPointerException.
		year.setText(time.subSequence(5, 10) + "  " + week);
	}

}
