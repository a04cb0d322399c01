/*
 * Permission name constants for C2D and AOM messaging, each prefixed with the app package.
 */
package net.daum.android.webtoon19;

/**
 * AndroidManifest.xml에서 사용하던 값들을 모아놓은 클래스입니다
 */
public final class Manifest {

	public static final class permission {

		public static final String C2D_MESSAGE = "net.daum.android.webtoon19.permission.C2D_MESSAGE";
		public static final String AOM_MESSAGE = "net.daum.android.webtoon19.permission.AOM_MESSAGE";
	}
}
