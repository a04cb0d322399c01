/*
 * Shows an animated GIF in an ImageView by downloading its bytes, decoding every frame up front
 * with GifDecoder, and playing the frames on a background thread. GifDownloader fetches the bytes
 * with OkHttp; its onPostExecute on the main thread hands them to setBytes, which shows the first
 * frame and may then start the animation. The animation thread and the main thread share
 * gifDecoder, tmpBitmap and the animating flag. Each decoded frame goes into tmpBitmap and is
 * drawn by posting updateResults to a main-looper Handler. stopAnimation, clear and unload end
 * playback through the animating flag and by interrupting the thread.
 */
package net.daum.android.webtoon19.gui.viewer.multi.gif;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLDecoder;

import org.apache.commons.io.IOUtils;

public class GifImageView extends ImageView implements Runnable {

	private static final String TAG = GifImageView.class.getSimpleName();

	/**
	 * Decoder holding all frames of the loaded GIF; null when nothing is loaded, after unload, or
	 * after decoding ran out of memory, and canStart refuses to start while it is null.
	 */
	private GifDecoder gifDecoder;
	/**
	 * Latest frame handed from the animation thread to updateResults on the main thread.
	 */
	private Bitmap tmpBitmap;
	/**
	 * Bound to the main looper so the background animation thread can post view updates.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private Thread animationThread;
	/**
	 * Set by clear(); the next run() then posts cleanupRunnable instead of playing frames.
	 */
	private boolean shouldClear;
	/**
	 * Loop flag read by run() between steps; cleared by stopAnimation, clear, unload, or when the
	 * GIF's loop count is used up.
	 */
	private boolean animating;
	private GifImageViewListener gifImageViewListener;

	public GifImageView(Context context) {
		super(context);
	}

	public GifImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@SuppressWarnings("UnusedDeclaration")
	public interface GifImageViewListener {
		public void onLoadingComplete();
		public void onLoadingFailed();
	}

	@SuppressWarnings("UnusedDeclaration")
	public void setOnGifImageViewListener(GifImageViewListener gifImageViewListener) {
		this.gifImageViewListener = gifImageViewListener;
	}

	/**
	 * @param url gif 이미지 주소
	 */
	public void load(String url) {
		// onPostExecute runs on the main thread and calls setBytes even when the download failed
		// and bytes is null; the listener is picked by the task's exception field.
		new GifDownloader() {
			@Override
			protected void onPostExecute(byte[] bytes) {
				setBytes(bytes);
				if( gifImageViewListener != null ) {
					if( exception == null ) {
						gifImageViewListener.onLoadingComplete();
					} else {
						gifImageViewListener.onLoadingFailed();
					}
				}
			}
		}.execute(url);
	}

	public void load(String url, final boolean animating) {
		// Same download path without a listener; the final animating flag decides whether playback
		// starts once the first frame is set.
		new GifDownloader() {
			@Override
			protected void onPostExecute(byte[] bytes) {
				setBytes(bytes);
				if( animating )
					startAnimation();
			}
		}.execute(url);
	}

	public void unload() {
		// Nothing happens if no GIF was decoded; otherwise the thread is stopped and every bitmap
		// is recycled before the references are dropped.
		if(gifDecoder != null) {
			animating = false;
			// Interrupting wakes the thread from its frame sleep, and run() then returns.
			if(animationThread != null)
				animationThread.interrupt();
			if( gifDecoder.previousImage != null && !gifDecoder.previousImage.isRecycled() ) {
				gifDecoder.previousImage.recycle();
			}
			if( gifDecoder.currentImage != null && !gifDecoder.currentImage.isRecycled() ) {
				gifDecoder.currentImage.recycle();
			}
			if( tmpBitmap != null && !tmpBitmap.isRecycled() ) {
				tmpBitmap.recycle();
			}
			gifDecoder.frames.clear();
			tmpBitmap = null;
			gifDecoder = null;
			animationThread = null;
			shouldClear = false;
			// Clears the view so it no longer draws a bitmap that was just recycled.
			setImageBitmap(null);
		}
	}

	public void setBytes(byte[] bytes) {
		// Try decoding gif (gif은 다 분석해서 가져와야 함)
		gifDecoder = new GifDecoder();
		try {
			gifDecoder.read(bytes);
			tmpBitmap = gifDecoder.getNextFrame(); // 첫번째 화면을 가져온다
			handler.post(updateResults);   // 화면을 업데이트 하기 위해 post
		} catch(OutOfMemoryError e) {
			gifDecoder = null;
			Log.e(TAG, e.getMessage(), e);
		}
	}

	public void startAnimation() {
		animating = true;
		// The thread is created only if none is running, so repeated calls never start a second
		// animation thread.
		if(canStart()) {
			animationThread = new Thread(this);
			animationThread.start();
		}
	}

	public boolean isAnimating() {
		return animating;
	}

	public void stopAnimation() {
		animating = false;
		repeatedCount = 0;
		// Rewinding the decoder makes the next start begin at the first frame.
		if(gifDecoder != null)
			gifDecoder.framePointer = 0;
		if(animationThread != null) {
			// The view is cleared only when a thread existed, that is, after playback was started.
			setImageBitmap(null);
			animationThread.interrupt();
			animationThread = null;
		}
	}

	public void clear() {
		repeatedCount = 0;
		animating = false;
		// The cleanup itself runs later: a following startAnimation starts a thread whose run()
		// sees this flag and posts cleanupRunnable.
		shouldClear = true;
		stopAnimation();
	}

	// Check state and start animation
	private boolean canStart() {
		// True only when playback is requested, a decoder is loaded, and no earlier thread is
		// still alive.
		return animating && gifDecoder != null && (animationThread == null || !animationThread.isAlive());
	}

	/**
	 * Counts passes through frame 0; compared with the GIF loop count to decide when playback
	 * ends.
	 */
	private int repeatedCount = 0;
	public void run() {
		repeatedCount = 0;

		if(shouldClear) {
			handler.post(cleanupRunnable);
			return;
		}

		// The frame count is read once; the for loop plays one pass and the do-while repeats
		// passes until animating is cleared.
		final int n = gifDecoder.getFrameCount();
		do {
			for(int i = 0; i < n; i++) {
				if(!animating) break;

				try {
					tmpBitmap = gifDecoder.getNextFrame();
					if(!animating) break;
					handler.post(updateResults);

					// The first pass makes the count 1, so the count equals the number of passes
					// shown so far.
					if( gifDecoder.getCurrentFrameIndex() == 0 ) {
						repeatedCount++;
					}
					if( gifDecoder.getCurrentFrameIndex() == gifDecoder.getFrameCount()-1 ) {
						// A loop count of 0 never ends playback here. With a loop count of 2,
						// playback stops on the last frame of pass 3, so the GIF is shown loop
						// count + 1 times; if isRepeat is false it stops after the first pass.
						if( gifDecoder.getLoopCount() != 0 && (repeatedCount == gifDecoder.getLoopCount()+1 || !gifDecoder.isRepeat) ) {
							animating = false;
							break;
						}
					}
				} catch(Exception e) {
					Log.w(TAG, e);
				}
				if(!animating) break;
				try {
					// Waits the current frame's delay before moving the decoder on to the next
					// frame.
					Thread.sleep(gifDecoder.getNextDelay());
					gifDecoder.advance();
				} catch(InterruptedException e) {
					// Restores the interrupt flag and ends the thread; this is how unload and
					// stopAnimation stop a sleeping loop.
					Thread.currentThread().interrupt();
					return;
				} catch(Exception e) {
					Log.w(TAG, e);
				}
			}
		} while( animating );
	}

	// Cleanup code executed on UI thread
	private final Runnable cleanupRunnable = new Runnable() {
		public void run() {
			// Cleanup we created
			if( tmpBitmap != null && !tmpBitmap.isRecycled() )
				tmpBitmap.recycle();
			tmpBitmap = null;
			gifDecoder = null;
			animationThread = null;
			shouldClear = false;
			repeatedCount = 0;
		}
	};

	// Updating UI
	private final Runnable updateResults = new Runnable() {
		public void run() {
			// Skips a null or recycled frame, since unload may recycle it between the post and
			// this run.
			if( tmpBitmap != null && !tmpBitmap.isRecycled() )
				setImageBitmap(tmpBitmap);
		}
	};

	/**
	 * Fetches the GIF bytes off the main thread; onPostExecute is overridden by the load methods.
	 */
	public class GifDownloader extends AsyncTask<String,Void,byte[]> {

		/**
		 * Set when the download fails; callers treat a non-null value as failure.
		 */
		public Exception exception = null;

		@Override
		protected byte[] doInBackground(String... params) {
			byte[] bytes;
			try {
				OkHttpClient client = new OkHttpClient();
				// The address is percent-decoded once as UTF-8 before it is parsed, so "%2F" in
				// the argument becomes "/".
				String url = URLDecoder.decode(params[0], "UTF-8");
				URL u = new URL(url);
				Request request = new Request.Builder().url(u).build();
				Response response = client.newCall(request).execute();
				try {
					// A non-2xx status is thrown as an IOException and ends up in the catch below
					// like a network error.
					if(!response.isSuccessful())
						throw new IOException("HTTP " + response.code());
					InputStream in = response.body().byteStream();
					bytes = IOUtils.toByteArray(in);
				} finally {
					// The response body is closed whether reading succeeded or threw.
					IOUtils.closeQuietly(response.body());
				}
			} catch (Exception e) {
				// Any failure yields null bytes and records the exception for onPostExecute.
				exception = e;
				bytes = null;
			}
			return bytes;
		}

	}

}
