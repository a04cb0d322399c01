// Stand-in for the mobile login library: a snapshot of the login state on the device.
package net.daum.mf.login;

import android.os.Parcel;
import android.os.Parcelable;

public class LoginStatus implements Parcelable {

	private String loginId;
	private String associatedDaumId;
	private boolean loggedIn;
	private boolean autoLogin;
	private boolean simpleAccount;
	private String redirectUrl;

	public LoginStatus() {
	}

	public LoginStatus(String loginId, String associatedDaumId, boolean loggedIn, boolean autoLogin, boolean simpleAccount) {
		this.loginId = loginId;
		this.associatedDaumId = associatedDaumId;
		this.loggedIn = loggedIn;
		this.autoLogin = autoLogin;
		this.simpleAccount = simpleAccount;
	}

	public boolean isLoggedIn() {
		return loggedIn;
	}

	public void setLoggedIn(boolean loggedIn) {
		this.loggedIn = loggedIn;
	}

	public String getLoginId() {
		return loginId;
	}

	public String getAssociatedDaumId() {
		return associatedDaumId;
	}

	public boolean isAutoLogin() {
		return autoLogin;
	}

	public boolean isSimpleAccount() {
		return simpleAccount;
	}

	public String getRedirectUrl() {
		return redirectUrl;
	}

	public void setRedirectUrl(String redirectUrl) {
		this.redirectUrl = redirectUrl;
	}

	@Override
	public String toString() {
		return "LoginStatus{loginId=" + loginId + ", loggedIn=" + loggedIn + ", autoLogin=" + autoLogin + ", simpleAccount=" + simpleAccount + "}";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(loginId);
		dest.writeString(associatedDaumId);
		dest.writeInt(loggedIn ? 1 : 0);
		dest.writeInt(autoLogin ? 1 : 0);
		dest.writeInt(simpleAccount ? 1 : 0);
		dest.writeString(redirectUrl);
	}

	public static final Parcelable.Creator<LoginStatus> CREATOR = new Parcelable.Creator<LoginStatus>() {
		@Override
		public LoginStatus createFromParcel(Parcel in) {
			LoginStatus status = new LoginStatus(in.readString(), in.readString(), in.readInt() == 1, in.readInt() == 1, in.readInt() == 1);
			status.redirectUrl = in.readString();
			return status;
		}

		@Override
		public LoginStatus[] newArray(int size) {
			return new LoginStatus[size];
		}
	};
}
