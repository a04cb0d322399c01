package net.daum.android.tvpot.player.model.api.tvpot;

/**
 * Envelope of a tvpot API answer: a status code (200 is success) and a message.
 */
public class CommonResult {
	protected int status;
	protected String result_msg;

	public int getStatus() {
		return status;
	}

	public String getResult_msg() {
		return result_msg;
	}
}
