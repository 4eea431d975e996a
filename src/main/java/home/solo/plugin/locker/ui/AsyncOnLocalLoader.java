/*
 * Loads a preview drawable from another installed package's resources on a pool of five worker
 * threads. It caches the result behind a soft reference in a static map keyed by package name and
 * shared by all instances. A cache hit whose drawable is still alive is returned at once;
 * otherwise loadBitmap returns null and hands the drawable to ImageCallback later.
 */
package home.solo.plugin.locker.ui;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.SoftReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncOnLocalLoader {
	public static Map<String, SoftReference<Drawable>> imageCache = new ConcurrentHashMap<String, SoftReference<Drawable>>();
	private ExecutorService threadPool = Executors.newFixedThreadPool(5);

	public interface ImageCallback {
		public void imageLoaded(Drawable imageDrawable, String imageId, String packageName);
	}

	public Drawable loadBitmap(final String packageName, final Resources res, final String imageId, final ImageCallback imageCallback) {

		if (imageCache.containsKey(packageName)) {
			SoftReference<Drawable> softReference = imageCache.get(packageName);
			Drawable drawable = softReference.get();
			if (drawable != null) {
				return drawable;
			}
		}

		// The Handler binds to the calling thread's Looper, so the callback runs on the thread
		// that called loadBitmap, and that thread must have a Looper.
		final Handler handler = new Handler() {
			public void handleMessage(Message message) {
				imageCallback.imageLoaded((Drawable) message.obj, imageId, packageName);
			}
		};
		
		threadPool.submit(new Runnable() {
			public void run() {
				Drawable bitmap = loadImageFromPackage(res, imageId, packageName);
				imageCache.put(packageName, new SoftReference<Drawable>(bitmap));
				Message message = handler.obtainMessage(0, bitmap);
				handler.sendMessage(message);
			}
		});
		return null;
	}

	public Drawable loadImageFromPackage(Resources res, String imageId, String packageName) {
		// Looks up the fixed drawable name preview_lockscreen_0 in the named package; imageId is
		// not used in the lookup.
		return res.getDrawable(res.getIdentifier("preview_lockscreen_0", "drawable", packageName));
	}
}
