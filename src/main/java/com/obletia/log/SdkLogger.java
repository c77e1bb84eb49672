/*
 * Sends a method-tagged event map to the events endpoint. The sendLog overloads default to a
 * background thread; with isThread false they use an AsyncTask and wait up to two seconds for it.
 * Both paths call sendLogger with isDirect true and pass the response to an optional listener.
 * sendLogger fills the map with phone info, user agent, key and publisher id, encodes it with
 * Generator.generate and posts it. It returns "" on any exception.
 */
package com.obletia.log;

import android.content.Context;
import android.os.AsyncTask;

import com.obletia.connection.cconst.CConnection;
import com.obletia.connection.cconst.CParams;
import com.obletia.connection.services.CJson;
import com.obletia.connection.services.Connection;
import com.obletia.connection.services.Generator;
import com.obletia.sconst.MMethod;
import com.obletia.sdk.ObleTia;
import com.obletia.services.SConst;
import com.obletia.services.SLocalM;
import com.obletia.system.PhoneInformation;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class SdkLogger {
	private Context ctx;
	public SdkLogger(Context ctx){
		this.ctx = ctx;
	}
	public void sendLog(HashMap data, MMethod method){
		sendLog(data, method,true);
	}
	public void sendLog(HashMap data, MMethod method, boolean isThread){
		sendLog(data, method,isThread, null);
	}
	/**
	 * send log
	 * @param data: data HashMap<KEY,VALUE>
	 * @param method : logged method
	 * @param isThread: do not use asyncTask
	 */
	public void sendLog(final HashMap data, final MMethod method,final boolean isThread, LogListener listener){
		
		// isThread false takes the AsyncTask path, which blocks the caller for up to 2000 ms; true
		// starts a plain thread and returns at once.
		if(!isThread)
		sendLogAsyncTask(data,method,listener);
		else
		sendLogThread(data,method,listener);
	}
	private void sendLogAsyncTask(final HashMap data, final MMethod method, final LogListener listener){
		try{
		final AsyncTask<Void, Void, Void> LOG_TASK = new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				String res = sendLogger(data,method,true);
				if(listener!=null)
				listener.LogListener(res);
				return null;
			}
		}.execute();
		// A timeout or any other exception here is swallowed, and the task keeps running in the
		// background.
		LOG_TASK.get(2000L, TimeUnit.MILLISECONDS);
		}catch(Exception e){}
	}

	 
	private void sendLogThread(final HashMap data, final MMethod method,final LogListener listener){
		Thread sendLoggerThread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				String res = sendLogger(data,method,true);
				if(listener!=null)
					listener.LogListener(res);
			}
		});
		sendLoggerThread.start();
	}

	public String sendLogger(HashMap data,MMethod method,boolean isDirect){
		
		try{
			// A null map is replaced with a new one; a non-null map passed in is mutated by the
			// puts below.
			if(data==null)
				data = new HashMap();
			data.put(CParams.METHOD, method.toString());
			PhoneInformation PI = new PhoneInformation(ctx);
			PI.overrideLog = true;
			PI.getInf(data);
			String ua = PI.getUA();
			if(!ua.equals(""))
				data.put(CParams.UA, ua);
			
				
			SLocalM sLocal = new SLocalM(ctx);
			sLocal.setOverRideLog();
			// A key held by ObleTia wins. Otherwise the stored key is read, with SConst.DP as
			// the default.
			String key = "";
			if(!ObleTia.getKey().equals(""))
				key = ObleTia.getKey();
			else
				key = sLocal.getParam(CParams.KEY, SConst.DP);
			data.put(CParams.KEY, key);
			// The publisher id is added only while ObleTia reports the SDK as not locked.
			if(!ObleTia.isSdkLock())
			data.put(CParams.PUB_ID, sLocal.getParam(CParams.PUB_ID, SConst.DP));
			
			Connection conn = new Connection(ctx);
			String jsonData = Generator.generate(CJson.ObjectToJson(data), 5);
			String url = CConnection.EVENTS;
			// SSE defaults to "1", so the SSL endpoint is used unless a different value is stored.
			if(new SLocalM(ctx).getParam(CParams.SSE,"1").equals("1"))
			url = CConnection.EVENTS_SSL;
			return conn.send(url,jsonData, isDirect);
		}catch(Exception e){return "";}
		
	}
}
