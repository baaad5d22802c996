package com.example.hjgamesdk_demo;

public final class R {
	public static final class string {
		public static int forbid_login = 0x7f020000;
		public static int forbid_login_msg = 0x7f020001;
	}

	public static final class attr {
	}
}
