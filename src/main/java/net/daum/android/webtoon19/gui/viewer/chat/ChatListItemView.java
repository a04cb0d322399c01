/*
 * Renders one chat row. bind first calls initView, which shows only the container for the row's
 * message type: notice, own on the right, another on the left, first or last. bind then fills that
 * container with either text or an image. Images load through ViewerImageLoader with a
 * placeholder. A successful load sets a rounded-corner copy and broadcasts the row position. A
 * failed load shows a reload icon that retries on tap. Movie items also get a tint, a play icon
 * and a click that opens the player. The view fields are assigned by the generated subclass after
 * inflation, so bind must run only after that.
 */
package net.daum.android.webtoon19.gui.viewer.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import net.daum.android.tvpot.player.PlayerManager;
import net.daum.android.tvpot.player.activity.PlayerActivity;
import net.daum.android.webtoon19.R;
import net.daum.android.webtoon19.gui.viewer.imageview.ViewerImageLoader;
import net.daum.android.webtoon19.model.Chatting;
import net.daum.android.webtoon19.model.Image;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.apache.commons.lang.StringUtils;

@EViewGroup(R.layout.chatting_list_item_view)
public class ChatListItemView extends RelativeLayout {

	// 시작과 종료 아이템
	@ViewById
	protected LinearLayout emptyItem;
	@ViewById
	protected LinearLayout lastItem;
	// 공지메세지 뷰
	@ViewById
	protected LinearLayout noticeMessageLayout;
	@ViewById
	protected RelativeLayout noticeImageLayout;
	@ViewById
	protected TextView noticeMessageTextView;
	// 왼쪽 메세지 레이아웃
	@ViewById
	protected LinearLayout leftMessageLayout;
	@ViewById
	protected RelativeLayout leftImageLayout;
	@ViewById
	protected ImageView leftProfileImageView;
	@ViewById
	protected TextView leftNameTextView;
	@ViewById
	protected TextView leftMessageTextView;
	// 오른쪽 채팅뷰
	@ViewById
	protected LinearLayout rightMessageLayout;
	@ViewById
	protected RelativeLayout rightImageLayout;
	@ViewById
	protected ImageView rightProfileImageView;
	@ViewById
	protected TextView rightNameTextView;
	@ViewById
	protected TextView rightMessageTextView;

	public ChatListItemView(Context context) {
		super(context);
	}

	/**
	 * 바인딩 메서드.
	 * 
	 * @param chatting
	 * @param position
	 */
	public void bind(Chatting chatting, int position) {
		// Sets container visibility before any content is filled in; for the first and last types
		// nothing else happens after this.
		initView(chatting.messageType);

		switch (chatting.messageType) {
		case notice:
			// An attached image takes precedence, so the message text is hidden even when it is
			// set.
			if (chatting.image != null) {
				noticeImageLayout.setVisibility(View.VISIBLE);
				noticeMessageTextView.setVisibility(View.GONE);
				displayImage(chatting.image, noticeImageLayout, position);
			} else {
				noticeImageLayout.setVisibility(View.GONE);
				noticeMessageTextView.setVisibility(View.VISIBLE);
				noticeMessageTextView.setText(chatting.message);
			}
			break;

		case own:
			// The profile picture and name go into the right-side views, matching the right
			// container that initView made visible.
			setProfile(chatting.profileImage, rightProfileImageView, chatting.profileName,
					rightNameTextView);
			if (chatting.image != null) {
				rightImageLayout.setVisibility(View.VISIBLE);
				rightMessageTextView.setVisibility(View.GONE);
				displayImage(chatting.image, rightImageLayout, position);
			} else {
				rightImageLayout.setVisibility(View.GONE);
				rightMessageTextView.setVisibility(View.VISIBLE);
				rightMessageTextView.setText(chatting.message);
			}
			break;

		case another:
			setProfile(chatting.profileImage, leftProfileImageView, chatting.profileName,
					leftNameTextView);
			if (chatting.image != null) {
				leftImageLayout.setVisibility(View.VISIBLE);
				leftMessageTextView.setVisibility(View.GONE);
				displayImage(chatting.image, leftImageLayout, position);
			} else {
				leftImageLayout.setVisibility(View.GONE);
				leftMessageTextView.setVisibility(View.VISIBLE);
				leftMessageTextView.setText(chatting.message);
			}
			break;

		// Any other type, including first and last, needs no content.
		default:
			break;
		}
	}

	/**
	 * For each known type, exactly one of the five containers becomes visible and the other four
	 * are hidden; any other value leaves visibility unchanged.
	 */
	private void initView(Chatting.MessageType messageType) {
		switch (messageType) {
		case notice:
			noticeMessageLayout.setVisibility(View.VISIBLE);
			leftMessageLayout.setVisibility(View.GONE);
			rightMessageLayout.setVisibility(View.GONE);
			emptyItem.setVisibility(View.GONE);
			lastItem.setVisibility(View.GONE);
			break;
		case own:
			noticeMessageLayout.setVisibility(View.GONE);
			leftMessageLayout.setVisibility(View.GONE);
			rightMessageLayout.setVisibility(View.VISIBLE);
			emptyItem.setVisibility(View.GONE);
			lastItem.setVisibility(View.GONE);
			break;
		case another:
			noticeMessageLayout.setVisibility(View.GONE);
			leftMessageLayout.setVisibility(View.VISIBLE);
			rightMessageLayout.setVisibility(View.GONE);
			emptyItem.setVisibility(View.GONE);
			lastItem.setVisibility(View.GONE);
			break;
		case first:
			noticeMessageLayout.setVisibility(View.GONE);
			leftMessageLayout.setVisibility(View.GONE);
			rightMessageLayout.setVisibility(View.GONE);
			emptyItem.setVisibility(View.VISIBLE);
			lastItem.setVisibility(View.GONE);
			break;
		case last:
			noticeMessageLayout.setVisibility(View.GONE);
			leftMessageLayout.setVisibility(View.GONE);
			rightMessageLayout.setVisibility(View.GONE);
			emptyItem.setVisibility(View.GONE);
			lastItem.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * 스크린 이미지 로드
	 * 
	 * @param image
	 * @param relativeLayout
	 * @param position
	 */
	private void displayImage(final Image image, RelativeLayout relativeLayout,
			final int position) {
		// Depends on the layout's child order: index 0 is the picture and index 1 is the play-icon
		// overlay.
		final ImageView imageView = (ImageView) relativeLayout.getChildAt(0);
		final ImageView imageViewVideo = (ImageView) relativeLayout.getChildAt(1);

		// The same placeholder drawable covers an empty URI, a failure and the time while loading;
		// results are cached both on disk and in memory.
		final DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.img_toon_nothumb)
				.showImageOnFail(R.drawable.img_toon_nothumb)
				.showImageOnLoading(R.drawable.img_toon_nothumb).cacheOnDisk(true)
				.cacheInMemory(true).delayBeforeLoading(0).build();

		final SimpleImageLoadingListener simpleImageLoadingListener = new SimpleImageLoadingListener() {
			// Keeps a reference to this listener so the retry click handler, where this means the
			// OnClickListener, can pass the same listener back in.
			private SimpleImageLoadingListener that = this;

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				// On failure, a centered reload icon is shown; a tap starts one new load with the
				// same URL, options and listener, then removes the handler so extra taps start no
				// more loads; a second failure reinstalls it.
				imageView.setImageResource(R.drawable.viewer_image_reload);
				imageView.setScaleType(ImageView.ScaleType.CENTER);
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ViewerImageLoader.getInstance().displayImage(image.getUrlByMediaType(),
								imageView, options, that);
						imageView.setOnClickListener(null);
						imageView.setClickable(false);
					}
				});
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// FIT_XY replaces the CENTER scale type that a previous failure may have set.
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				setRoundedCornerBitamp(imageView, loadedImage, 5.0f);
				// Sent on every successful load, including one that follows a retry.
				broadcastSelection(position);
			}
		};
		ViewerImageLoader.getInstance().displayImage(image.getUrlByMediaType(), imageView,
				options, simpleImageLoadingListener);

		// Calling equals on the literal also handles a null mediaType, which counts as a still
		// image.
		if ("movie".equals(image.mediaType)) {
			// A faint translucent black tint so the play icon stands out.
			imageView.setColorFilter(Color.argb(20, 0, 0, 0));
			imageViewVideo.setVisibility(View.VISIBLE);
			relativeLayout.setClickable(true);
			relativeLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The cast requires this view to be built with an Activity context.
					PlayerManager.getInstance().startPlayer((Activity) getContext(),
							PlayerActivity.class, "vid=" + StringUtils.trim(image.getVideoId()));
				}
			});
		} else {
			// Clears the tint and hides the icon so a view last bound to a movie shows neither.
			imageView.clearColorFilter();
			relativeLayout.setClickable(false);
			imageViewVideo.setVisibility(View.GONE);
		}
	}

	/**
	 * 프로필 이미지 로드
	 * 
	 * @param profileImage
	 * @param imageView
	 * @param name
	 * @param textView
	 */
	private void setProfile(Image profileImage, final ImageView imageView, String name,
			final TextView textView) {
		// Same options as displayImage, so both share the placeholder behavior.
		final DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.img_toon_nothumb)
				.showImageOnFail(R.drawable.img_toon_nothumb)
				.showImageOnLoading(R.drawable.img_toon_nothumb).cacheOnDisk(true)
				.cacheInMemory(true).delayBeforeLoading(0).build();

		SimpleImageLoadingListener simpleImageLoadingListener = new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// A 3-pixel corner radius, smaller than the 5 used for message images.
				setRoundedCornerBitamp(imageView, loadedImage, 3.0f);
			}
		};
		ViewerImageLoader.getInstance().displayImage(profileImage.getUrl(), imageView, options,
				simpleImageLoadingListener);
		// The name is set right away, independently of when the image load finishes.
		textView.setText(name);
	}

	/**
	 * Sends a broadcast with this action and the row index as "position"; any receiver registered
	 * for the action learns which row's image finished loading.
	 */
	private void broadcastSelection(int position) {
		Intent intent = new Intent("net.daum.android.webtoon19.gui.viewer.chat.ChattingViewerFragment.load");
		intent.putExtra("position", position);
		getContext().sendBroadcast(intent);

	}
	
	/**
	 * 둥근 테두리를 가진 비트맵을 셋팅한다.
	 * @param imageView
	 * @param bitmapSrc
	 * @param pixels
	 */
	private void setRoundedCornerBitamp(ImageView imageView, Bitmap bitmapSrc, float pixels) {
		// A null bitmap leaves the image view as it was.
		if (bitmapSrc != null) {
			// ARGB_8888 has an alpha channel, so the cut-off corners can be fully transparent.
			Bitmap output = Bitmap.createBitmap(bitmapSrc.getWidth(), bitmapSrc.getHeight(),
					Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(output);

			final int color = 0xffffffff;
			final Paint paint = new Paint();
			final Rect rect = new Rect(0, 0, bitmapSrc.getWidth(), bitmapSrc.getHeight());
			final RectF rectF = new RectF(rect);

			paint.setAntiAlias(true);
			// Starts from a fully transparent canvas.
			canvas.drawARGB(0, 0, 0, 0);
			paint.setColor(color);
			// The opaque white rounded rectangle acts as a mask, using pixels as both the x and y
			// corner radius.
			canvas.drawRoundRect(rectF, pixels, pixels, paint);

			// SRC_IN keeps source pixels only where the mask is opaque; for a 100x100 bitmap with
			// radius 5, each corner outside a 5-pixel arc becomes transparent.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(bitmapSrc, rect, rect, paint);
			// The source bitmap is left untouched; the masked copy replaces it in the view.
			imageView.setImageBitmap(output);
		}
	}
}
