// Stand-in for the mobile login library: the outcome of linking an account to the app.
package net.daum.mf.login;

import android.os.Parcel;
import android.os.Parcelable;

public class LoginAccountLinkStatus implements Parcelable {

	private String loginId;
	private String associatedDaumId;
	private String token;

	public LoginAccountLinkStatus(String loginId, String associatedDaumId, String token) {
		this.loginId = loginId;
		this.associatedDaumId = associatedDaumId;
		this.token = token;
	}

	public String getLoginId() {
		return loginId;
	}

	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}

	public String getAssociatedDaumId() {
		return associatedDaumId;
	}

	public void setAssociatedDaumId(String associatedDaumId) {
		this.associatedDaumId = associatedDaumId;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(loginId);
		dest.writeString(associatedDaumId);
		dest.writeString(token);
	}

	public static final Parcelable.Creator<LoginAccountLinkStatus> CREATOR = new Parcelable.Creator<LoginAccountLinkStatus>() {
		@Override
		public LoginAccountLinkStatus createFromParcel(Parcel in) {
			return new LoginAccountLinkStatus(in.readString(), in.readString(), in.readString());
		}

		@Override
		public LoginAccountLinkStatus[] newArray(int size) {
			return new LoginAccountLinkStatus[size];
		}
	};
}
