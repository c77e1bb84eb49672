/*
 * A plain holder for an app's name, package name and version, which start empty or zero.
 */
package com.torletor.leaderboard2.core;

public class MoipackageInfo {

	public String appname = "";
	public String pname = "";
	public String versionName = "";
	public int versionCode = 0;
 	
}
