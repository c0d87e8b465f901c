/*
 * Loads typefaces for font requests through FontProvider and caches each built Typeface under the
 * request identifier plus style. fetchTypeface checks the cache, fetches, checks the status and
 * builds the typeface. getTypefaceAsync and getTypefaceSync check the cache first, then run
 * fetchTypeface either on an executor with callbacks or while the caller waits. The lock guards
 * pendingRequests, so concurrent async requests for one key share a single fetch and all receive
 * its result.
 */
package app.fonts;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;

import androidx.collection.LruCache;
import androidx.collection.SimpleArrayMap;
import androidx.core.util.Consumer;

import app.fonts.FontsContract.FontFamilyResult;
import app.graphics.TypefaceCompat;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

class FontRequestLoader {
	static final LruCache<String, Typeface> typefaceCache = new LruCache<>(16);
	private static final ExecutorService fontExecutor = TypefaceExecutors.createExecutor("fonts-androidx", 10, 10000);
	static final Object lock = new Object();
	static final SimpleArrayMap<String, ArrayList<Consumer<LoadResult>>> pendingRequests = new SimpleArrayMap<>();
	private static String cacheKey(FontRequest request, int style) {
		return request.getIdentifier() + "-" + style;
	}
	/**
	 * Maps a fetch result to a load code. Status 1 gives -2 and any other nonzero status gives -3.
	 * With status 0, a null or empty font list gives 1. Otherwise the first nonzero per-font code
	 * is returned as is when positive or as -3 when negative, so codes {0, 2} give 2 and {0, -5}
	 * give -3, while all-zero codes give 0.
	 */
	private static int getResultCode(FontFamilyResult result) {
		int statusCode = result.getStatusCode();
		int i = -3;
		int i1 = 1;
		if (statusCode != 0) {
			if (result.getStatusCode() != 1) {
				return -3;
			}
			return -2;
		}
		FontsContract.FontFileResult[] fonts = result.getFonts();
		if (fonts != null && fonts.length != 0) {
			i1 = 0;
			for (FontsContract.FontFileResult font : fonts) {
				int resultCode = font.getResultCode();
				if (resultCode != 0) {
					return resultCode >= 0 ? resultCode : i;
				}
			}
		}
		return i1;
	}
	static LoadResult fetchTypeface(String key, Context context, FontRequest request, int style) {
		LruCache<String, Typeface> cache = typefaceCache;
		Typeface typeface = cache.get(key);
		if (typeface != null) {
			return new LoadResult(typeface);
		}
		FontFamilyResult result;
		try {
			result = FontProvider.fetchFonts(context, request, null);
		} catch (PackageManager.NameNotFoundException e) {
			return new LoadResult(-1);
		}
		int resultCode = getResultCode(result);
		if (resultCode != 0) {
			return new LoadResult(resultCode);
		}
		// Only a successfully built typeface is cached, so failed requests are fetched again next
		// time.
		Typeface typeface1 = TypefaceCompat.createFromFontInfo(context, null, result.getFonts(), style);
		if (typeface1 != null) {
			cache.put(key, typeface1);
			return new LoadResult(typeface1);
		} else {
			return new LoadResult(-3);
		}
	}
	static Typeface getTypefaceAsync(Context context, FontRequest request, int style, Executor executor, ResultCallback callback) {
		String key = cacheKey(request, style);
		Typeface typeface = typefaceCache.get(key);
		if (typeface != null) {
			callback.onResult(new LoadResult(typeface));
			return typeface;
		}
		Consumer<LoadResult> reply = new Consumer<LoadResult>() {
			@Override
			public void accept(LoadResult result) {
				// A null result is reported to the callback as failure code -3 instead of being
				// passed on.
				LoadResult result1 = result == null ? new LoadResult(-3) : result;
				callback.onResult(result1);
			}
		};
		synchronized (lock) {
			SimpleArrayMap<String, ArrayList<Consumer<LoadResult>>> pending = pendingRequests;
			ArrayList<Consumer<LoadResult>> list = pending.get(key);
			// A request for this key is already in flight, so this caller only waits for that
			// result and gets null now.
			if (list != null) {
				list.add(reply);
				return null;
			}
			ArrayList<Consumer<LoadResult>> list1 = new ArrayList<>();
			list1.add(reply);
			pending.put(key, list1);
		}
		Callable<LoadResult> callable = new Callable<LoadResult>() {
			@Override
			public LoadResult call() {
				try {
					return fetchTypeface(key, context, request, style);
				} catch (Throwable e) {
					return new LoadResult(-3);
				}
			}
		};
		TypefaceExecutors.executeWithCallback(executor == null ? fontExecutor : executor, callable, new Consumer<LoadResult>() {
			@Override
			public void accept(LoadResult result) {
				ArrayList list2;
				int i;
				synchronized (lock) {
					SimpleArrayMap<String, ArrayList<Consumer<LoadResult>>> pending = pendingRequests;
					list2 = pending.get(key);
					if (list2 == null) {
						return;
					}
					// The list is removed under the lock so that later requests start a new fetch,
					// while the callbacks themselves run outside the lock.
					pending.remove(key);
					i = 0;
				}
				while (i < list2.size()) {
					((Consumer) list2.get(i)).accept(result);
					i++;
				}
			}
		});
		return null;
	}
	static Typeface getTypefaceSync(Context context, FontRequest request, ResultCallback callback, int style, int timeoutMs) {
		String key = cacheKey(request, style);
		Typeface typeface = typefaceCache.get(key);
		if (typeface != null) {
			callback.onResult(new LoadResult(typeface));
			return typeface;
		}
		// A timeout of -1 means the fetch runs on the calling thread with no limit.
		if (timeoutMs == -1) {
			LoadResult result = fetchTypeface(key, context, request, style);
			callback.onResult(result);
			return result.typeface;
		}
		Callable<LoadResult> callable = new Callable<LoadResult>() {
			@Override
			public LoadResult call() {
				return fetchTypeface(key, context, request, style);
			}
		};
		// Otherwise the fetch runs on fontExecutor. A timeout arrives as InterruptedException and
		// is reported as -3 with a null return, but the task is not cancelled and may still fill
		// the cache.
		try {
			LoadResult result = TypefaceExecutors.submitAndWait(fontExecutor, callable, timeoutMs);
			callback.onResult(result);
			return result.typeface;
		} catch (InterruptedException e) {
			callback.onResult(new LoadResult(-3));
			return null;
		}
	}

	/**
	 * Holds either a typeface with code 0 or a null typeface with a nonzero failure code.
	 */
	static final class LoadResult {
		final Typeface typeface;
		final int resultCode;

		LoadResult(int resultCode) {
			this.typeface = null;
			this.resultCode = resultCode;
		}
		LoadResult(Typeface typeface) {
			this.typeface = typeface;
			this.resultCode = 0;
		}

		boolean isSuccess() {
			return this.resultCode == 0;
		}
	}
}
