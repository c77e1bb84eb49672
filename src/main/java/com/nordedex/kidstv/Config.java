/*
 * Compile-time constants for the YouTube player: a video code, a playlist code, and the Android
 * and browser developer keys.
 */
package com.nordedex.kidstv;

public class Config
{
	// YouTube Data sent with YouTube Player API
	public static final String YOUTUBE_VIDEO_CODE = "Uiv7OU9uCos";
	public static final String PLAYLIST_VIDEO_CODE = "PL17VhRIANvzpvIXd5OFSjUKPtn_shGKPw";
	
	public static final String DEVELOPER_KEY_ANDROID = "YOUR_ANDROID_API_KEY";
	public static final String DEVELOPER_KEY_BROWSER = "YOUR_BROWSER_API_KEY";
}
