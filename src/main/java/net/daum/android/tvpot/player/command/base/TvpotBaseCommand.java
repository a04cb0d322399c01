/*
 * Routes a command result of type CommonResult by its status: status 200 continues to the base
 * success path, and every other status becomes an error. The isHandleError flag chooses who
 * reports errors: this class shows them as short toasts, or BaseCommand's own error handling
 * receives them. The context used for toasts is the one held by BaseCommand.
 */
package net.daum.android.tvpot.player.command.base;

import android.content.Context;
import android.widget.Toast;

import net.daum.android.tvpot.player.R;
import net.daum.android.tvpot.player.model.api.tvpot.CommonResult;
import net.daum.android.tvpot.player.utils.NetworkUtil;
import net.daum.android.tvpot.player.utils.PlayerLog;
import net.daum.android.tvpot.player.utils.StringUtils;

public abstract class TvpotBaseCommand<T extends CommonResult> extends BaseCommand<T> {

	/**
	 * False until setHandleError(true) is called; this must happen before the result arrives to
	 * change how it is reported.
	 */
	private boolean isHandleError;

	public TvpotBaseCommand(Context context) {
		super(context);
	}

	@Override
	public void onSuccess(T result) {
		PlayerLog.d("TvpotPlayer", "tvpot command success "
				+ result.getStatus());
		if (result.getStatus() == 200) {
			super.onSuccess(result);
		} else if (result.getStatus() == 401) {
			onError(new Exception(result.getResult_msg()));
		} else {
			String errorMessage;
			// A null or blank result_msg falls back to the fixed message below.
			if (StringUtils.isNotBlank(result.getResult_msg())) {
				errorMessage = result.getResult_msg();
			} else {
				errorMessage = "동작을 수행하던 중 문제가 발생했습니다.";
			}
			if (isHandleError) {
				onTvpotError(errorMessage);
			} else {
				onError(new Exception(errorMessage));
			}
		}
	}

	@Override
	public void onError(Exception e) {
		// With the flag set the exception never reaches the base handler, and the network toast is
		// the only feedback; any other error ends here without a message.
		if (isHandleError) {
			if (NetworkUtil.isError(context)) {
				onTvpotError(R.string.player_network_problem);
			}
		} else {
			super.onError(e);
		}
	}

	public void setHandleError(boolean isHandleError) {
		this.isHandleError = isHandleError;
	}

	public void onTvpotError(String message) {
		if (context != null) {
			Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Resolves the string resource and reuses the String overload, which repeats the null-context
	 * guard.
	 */
	public void onTvpotError(int resId) {
		if (context != null) {
			onTvpotError(context.getString(resId));
		}
	}
}
