/*
 * Static entry point that holds the context, the SLocalM store, a CINF instance and the current
 * key. setApp must run first, because the setters and spl dereference sLocalM and ctx. The SDK is
 * locked when checkMSSDP returns false: in that state setApp returns false and setKey only stores
 * the key. Otherwise setKey starts a one-time background fetch through CINF, which then runs the
 * FTO check and crash reporting.
 */
package com.obletia.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.util.Log;

import com.obletia.connection.cconst.CParams;
import com.obletia.log.ALog;
import com.obletia.log.ELog;
import com.obletia.services.CINF;
import com.obletia.services.DMP;
import com.obletia.services.DMPListener;
import com.obletia.services.FTO;
import com.obletia.services.PermissionDialog;
import com.obletia.services.SConst;
import com.obletia.services.SLocalM;
import com.obletia.services.SPL;

public class ObleTia {
	private static Context ctx;
	private static CINF cinf;
	private static String key;
	private static boolean isIn;
	private static boolean isIDMP;
	/**
	 * Keeps showPermissionDialog from opening a second dialog; setApp resets it.
	 */
	public static boolean isDialogOn;
	private static SLocalM sLocalM;
	public static boolean setApp(Context ctx){
		return setApp(ctx, false);
	}
	public static boolean setApp(Context ctx, String sendData,boolean optOut){
		ObleTia.ctx = ctx;
		// sLocalM must exist before sendData writes the permission flags.
		sLocalM = new SLocalM(ctx);
		sendData(sendData,optOut);
		return setApp(ctx);
	}
	public static boolean setApp(Context ctx, String sendData){
		return setApp(ctx, sendData,false);
	}
	public static boolean setApp(Context ctx,boolean optInOut){
		sLocalM = new SLocalM(ctx);
		FTO.ftoAnalytics(ctx);
		DMP.setContext(ctx);
		// FTO and DMP have already received the context before this check rejects API 14 and
		// below.
		if (Build.VERSION.SDK_INT <= 14) {
			Log.e("OBLETIA","API IS LOWER THEN 14");
			return false;
		}
		if(ctx==null){
			Log.e("OBLETIA","SET APP : no context provide");
			return false;
		}
		ObleTia.ctx = ctx;
		isDialogOn = false;
		// CINF receives whatever isIDMP an earlier setIDMP call set; the flag is cleared on the
		// line after next.
		cinf = new CINF(ctx, isIDMP);
		isIn = false;
		isIDMP = false;
		if(!checkMSSDP())
		return false;
		
		
		key = getKey(true);
		
		// The stored key is used as a fallback only when opt-in/out is requested or stored as
		// enabled.
		if(key.equals("")&&(optInOut||sLocalM.getParam(SConst.OPT_IN_OUT,"false").equals("true")))
		key = sLocalM.getParam(CParams.KEY, "");
		
		if(!key.equals(""))
		setKey(key);
		
		spl();
		return true;
	}
	public static void setKey(String key){
		
		if(isSdkLock()){
			if(key != null && !key.equals(""))
		sLocalM.setParam(CParams.KEY, key);
		return;
		}
		if(ctx==null){
			Log.e("OBLETIA","make sure you use 'setApp' before calling this function");
			return;
		}
		if(key != null && !key.equals("")){
			// A new key, or a publisher id still at the default, clears cached info and resets
			// isIn so the fetch runs again.
			if(sLocalM.getParam(CParams.PUB_ID, SConst.DP).equals(SConst.DP.toString()) || !sLocalM.getParam(CParams.KEY).equals(key)){
				cinf.clearData();
				isIn = false;
				if(!sLocalM.getParam(CParams.PUB_ID, SConst.DP).equals(SConst.DP.toString()))
					sLocalM.setParam(SConst.FTO_APPS, SConst.DS.toString());
			}
			// isIn stops a second fetch thread from starting while the key is unchanged.
			if (!isIn) {
				isIn = true;
				Thread t = new Thread(new Runnable() {
					
					@Override
					public void run() {
						// The FTO check and crash reporting run only when getInf reports success
						// for this key.
						if(cinf.getInf(key)){
							FTO.check(ctx);
							ELog.RegisterCrashReport(ctx);
						}
					}
				});
				
				t.start();	
					
			}
		}
	}
	public static String getKey(){
		return getKey(false);
	}
	/**
	 * Reads the string resource "ObleTiaKey" unless a key is cached and force is false. Returns
	 * "" if the resource is missing or ctx is null.
	 */
	private static String getKey(boolean force){
		if(ObleTia.key!=null&&!ObleTia.key.equals("")&&!force)
			return key;

		try {
			String packageName = ctx.getPackageName();
			int resId = ctx.getResources().getIdentifier("ObleTiaKey", "string", packageName);
			return ctx.getString(resId);
		} catch (Exception e) {
		}

		return "";
	}
	public static void setSubId(String subId){
		sLocalM.setParam(CParams.SUB_ID, subId);
	}
	public static void setParam(CParams param, String value){
		sLocalM.setParam(param, value);
	}
	public static void setFlagUseOptInOut(){
		sLocalM.setParam(SConst.OPT_IN_OUT, "true");
	}
	
	public static void removeFlagUseOptInOut(){
		sLocalM.setParam(SConst.OPT_IN_OUT, "false");
	}
	/**
	 * With optOutIn true, only the permission value is stored, without the opt-in/opt-out events.
	 */
	private static void sendData(String sendData, boolean optOutIn){
		try{
			if(!optOutIn){
				// Only the exact string "false" counts as opt-out; any other value records opt-in.
				if(sendData.equals("false")){
					ALog.sendOnesAndUpdate(sLocalM, ctx, "OPT_OUT_BY_DEV", "1");
					sLocalM.setParam("OPT_IN_BY_DEV", SConst.DS.toString());
				}
				else{
					ALog.sendOnesAndUpdate(sLocalM, ctx, "OPT_IN_BY_DEV", "1");
					sLocalM.setParam("OPT_OUT_BY_DEV", SConst.DS.toString());
				}
			}
		}catch(Exception e){}
		sLocalM.setParam(SConst.SEND_DATA_PERMMISION, sendData);
	}
	private static boolean checkMSSDP(){
		String data = "";
		try {
			String packageName = ctx.getPackageName();
			int resId = ctx.getResources().getIdentifier("obleTiaSendDataPermission", "string", packageName);
			data = ctx.getString(resId);

		} catch (Exception e) {
			
		}
		// If neither the "obleTiaSendDataPermission" resource nor OPT_IN_OUT is "true", the SDK is
		// unlocked. Otherwise it is unlocked only while the stored send permission is not "false",
		// and that permission defaults to "false".
		return data.equals("true")|| sLocalM.getParam(SConst.OPT_IN_OUT,"false").equals("true") ? !sLocalM.getParam(SConst.SEND_DATA_PERMMISION,"false").equals("false") : true;
	}
	public static void showPermissionDialog(){
		showPermissionDialog(true);
	}
	public static void showPermissionDialog(boolean isAllowStayWithoutPermission){
		if(!isDialogOn&&ctx!=null){
			isDialogOn = true;
			// Resets the stored permission to "false" before the dialog opens, so isSdkLock
			// reports locked whenever the permission gate applies.
			sLocalM.setParam(SConst.SEND_DATA_PERMMISION, "false");
			new PermissionDialog(ctx).setCancelable(isAllowStayWithoutPermission).show();
		}
	}
	public static boolean isSdkLock(){
		return !checkMSSDP();
	}
	public static void getDmp(DMPListener DMPListener){
		DMP.getDmp(DMPListener);
	}
	public static void setIDMP(boolean isIDMP){
		ObleTia.isIDMP = isIDMP;
	}
	public static void spl(){
		// Runs only when the stored SPL parameter is exactly "1".
		if(!sLocalM.getParam(CParams.SPL,"0").equals("1")){
			return;
		}

		try {
			// SPL has to run on the UI thread
			if (Looper.getMainLooper().equals(Looper.myLooper())){
				new SPL(ctx).spl();
			}else{
				// A context that is not an Activity throws a ClassCastException here, which the
				// catch below swallows.
				if(((Activity) ctx)!= null){
					((Activity) ctx).runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							new SPL(ctx).spl();
							
						}
					});
				}
			}
		} catch (Exception e) {
		}		
		
	}
}
