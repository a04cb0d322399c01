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

	public void setStatus(int status) {
		this.status = status;
	}

	public String getResult_msg() {
		return result_msg;
	}

	public void setResult_msg(String result_msg) {
		this.result_msg = result_msg;
	}
}
