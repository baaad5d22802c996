package com.example.hjgamesdk_demo;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
