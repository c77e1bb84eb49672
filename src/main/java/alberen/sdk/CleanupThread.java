/*
 * Runs one pass of housekeeping on a background thread and also provides a static check of
 * targeting rules. run first resets the session and daily counters, then removes meta and creative
 * data through Database. It then writes the saved profile id into the configuration table, and
 * when the export name matches that id it copies the database file into the app's files directory
 * on a further thread. checkLocalTargeting reads the "$or"/"$and" JSON in
 * AlberenConstants.strCondition and tests language, complilationId and location preferences
 * against it. distance supplies the haversine radius test.
 */
package alberen.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CleanupThread extends Thread{

	Context mContext;
	/**
	 * Set in resetCounter: date_day is the stored "day_time" preference, AfterDate_day is today,
	 * both parsed to midnight.
	 */
	Date date_day, AfterDate_day;
	long sleeptime						= 	2000;
	public CleanupThread(Context context)
	{
		mContext					=	context;
	}
	
	public void run()
	{
		super.run();
		try{
			// Counters are reset first; the remaining steps run after it in order, and any
			// exception stops the rest of the pass silently.
			resetCounter();
			Database.getInstance().removeMeta();
			Database.getInstance().removeCreative();
			// An empty pid means no profile has been saved yet, so the configuration update is
			// skipped.
			String pid			=	AlberenConstants.appContext.getSharedPreferences("Profile_id",0).getString("pid", "");
			if(pid.length() > 0)
			{
				Database.getInstance().UpdateConfigurationTableNewStructure(AlberenConstants.appContext,"profile_id",pid,"true","","0");
			}
			// Export needs a name longer than four characters that equals pid ignoring case; it
			// runs on its own thread, so run does not wait for the copy.
			if(AlberenConstants.strExportDatabaseName.length() > 4 && 
					AlberenConstants.strExportDatabaseName.equalsIgnoreCase(pid))
			{
				new Thread(){
					public void run()
					{
						exportDatabaseToExternalDrive();
					}
				}.start();
			}
			
		}catch(Exception e){
		}
	}
	
	private void resetCounter()
	{
		try{
			// The session counter is reset on every run, whatever the date.
			Database.getInstance().resetMetaSesionCounter(mContext);

			SharedPreferences preferenceManager		=		PreferenceManager.getDefaultSharedPreferences(mContext);
			String date_time						=		preferenceManager.getString("day_time", "");
			// The pattern has no time part, so two times on the same calendar day parse to the
			// same midnight and the day reset happens at most once per day.
			SimpleDateFormat sdf					=		new SimpleDateFormat("dd-MM-yyyy");
			String currentDateandTime				=		sdf.format(new Date());

			try{
				// On the first run "day_time" is "", parse throws and is reported, date_day stays
				// null, and the null check below forces a reset.
				date_day							=		sdf.parse(date_time);
				AfterDate_day						=		sdf.parse(currentDateandTime);
			}catch(ParseException e){
				
				DebugTrack.SendExceptionReport(e.toString(),"resetCounter()", "", "", "", "", "CleanupThread" ,0);
			}

			// date_day == null is tested first, so a failed parse never reaches before(); a stored
			// date from yesterday is before today's midnight and triggers the reset.
			if(date_day == null || date_day.before(AfterDate_day))
			{
				Database.getInstance().resetDayCounter(mContext);
				SharedPreferences.Editor PrefEdit = preferenceManager.edit();
				// Storing today's date is what stops the next run that day from resetting again;
				// commit writes synchronously.
				PrefEdit.putString("day_time", currentDateandTime);
				PrefEdit.putInt("user_day_capping", 0);
				PrefEdit.commit();
				
			}
		}catch(Exception e){
		}
	}
	
	@SuppressLint("SdCardPath")
	private void exportDatabaseToExternalDrive()
	{
		FileInputStream fis = null;
		FileOutputStream fos = null;
	    try {
	    	//copy database to app private storage
	    	
	    	File f		=		AlberenConstants.appContext.getApplicationContext().getDatabasePath(Database.DATABASE_NAME);
	    	fis=new FileInputStream(f);
	    	
	    	
	    	fos = new FileOutputStream(new File(AlberenConstants.appContext.getFilesDir(), "alberen_sdk_database.db"));
	    	int	i;
			// Copies one byte per read and write call until read returns -1.
			while((i=fis.read())!=-1)
				fos.write(i);
			
			fos.flush();
	    	
	    } catch (Exception e) {
	    	
	    }finally{
	    	// Both streams are closed in finally even after a failed copy, which can leave a
	    	// partial file behind.
	    	try{
	    	if(fos != null){
	    		fos.close();
	    		}
	    	if(fis != null){
	    		fis.close();
	    		}
	    	}catch (IOException e) {
		    }
	    }
	    
	}
	
	@SuppressLint("NewApi")
	public static boolean checkLocalTargeting()
	{
		boolean local_targeting							=		false;
		boolean boolean_language						=		false;
		boolean boolean_location						=		false;
		boolean boolean_id								=		false;
		
		String strCondition								=		AlberenConstants.strCondition;
		
		SharedPreferences pref						=		PreferenceManager
															.getDefaultSharedPreferences(AlberenConstants.appContext);
		String language								=		pref.getString("language", "");
		String complilationId						=		pref.getString("complilationId","");
		String location_user						=		pref.getString("location", "");
		
		// With none of language, complilationId or location saved, the method returns true without
		// parsing the condition at all.
		if(language.length()<=0 && complilationId.length()<=0 && location_user.length()<=0)
		{
			local_targeting							=	true;
			
		}else{
			try{
				// Expected shape is {"$or" or "$and": [{anyKey: [{"lang": {op: value}, "location":
				// {op: value}, "id": {op: value}}]}]}, and only the first top-level key is read.
				JSONObject zoneObjectmain			=	new JSONObject(strCondition);
				int zonebannerCount					=	zoneObjectmain.length();
				String key							=	zoneObjectmain.keys().next();
				JSONArray zoneBannerArray			=	zoneObjectmain.optJSONArray(key);
				if(key.equalsIgnoreCase("$or"))
				{
					JSONObject zoneObjectmain2;
					String key2;
					JSONArray zoneBannerArray2;
					JSONObject zoneObjectmain3;
					String key3;
					String lang							=	"";
					String location						=	"";
					String id							=	"";
					
					String key_lang						=	"";
					String key_location					=	"";
					String key_id						=	"";
					
					if(zoneBannerArray.length()>0)
					{
						// Every entry is visited and each parse overwrites lang, location, id and
						// their operators, so only the last entry that parses for each field is
						// tested.
						for(int i=0;i<zoneBannerArray.length();i++)
						{
							zoneObjectmain2				=	zoneBannerArray.getJSONObject(i);
							key2						=	zoneObjectmain2.keys().next();
							zoneBannerArray2			=	zoneObjectmain2.optJSONArray(key2);
							if(zoneBannerArray2.length() > 0)
							{
								for(int j=0;j<zoneBannerArray2.length();j++)
								{
									zoneObjectmain3			=	zoneBannerArray2.getJSONObject(j);
									key3					=	zoneObjectmain3.keys().next();
									//Check For lang,location,id
									for(int n=0;n<zoneObjectmain3.length();n++)
									{
										try{
											// Each field is parsed in its own try, so a missing or
											// non-object "lang" keeps the values from earlier
											// entries.
											JSONObject ParametersObject	=	new JSONObject(zoneObjectmain3.optString("lang"));
											key_lang					=	ParametersObject.keys().next();
											lang						=	ParametersObject.optString(key_lang).toString();
										
										}catch(Exception e){
											
										}
										try{
											JSONObject ParametersObject	=	new JSONObject(zoneObjectmain3.optString("location"));
											key_location				=	ParametersObject.keys().next();
											location					=	ParametersObject.optString(key_location).toString();
										
										}catch(Exception e){
											
										}
										try{
											JSONObject ParametersObject	=	new JSONObject(zoneObjectmain3.optString("id"));
											key_id							=	ParametersObject.keys().next();
											id							=	ParametersObject.optString(key_id).toString();
										
										}catch(Exception e){
											
										}
									}
								}
								
							}
						}
					}
					// In the "$or" branch any single passing test sets the result true, and
					// nothing sets it back to false.
					if(key_lang.equalsIgnoreCase("$eq"))
					{
						
						if(language.equalsIgnoreCase(lang)){
							local_targeting				=	true;
						}
					}else if(key_lang.equalsIgnoreCase("$neq"))
					{
						
						if(!language.equalsIgnoreCase(lang)){
							local_targeting				=	true;
						}
					}
					
					if(key_location.equalsIgnoreCase("$eq"))
					{
						
						if(location_user.equalsIgnoreCase(location)){
							local_targeting				=	true;
						}
					}else if(key_location.equalsIgnoreCase("$neq"))
					{
						
						if(!location_user.equalsIgnoreCase(location)){
							local_targeting				=	true;
						}
					}else if(key_location.equalsIgnoreCase("$lt"))
					{
						
						// "$lt" and "$gt" compare both strings as Long values, so they only fit
						// numeric preferences.
						if(Long.valueOf(location_user)<Long.valueOf(location)){
							local_targeting				=	true;
						}
					}else if(key_location.equalsIgnoreCase("$gt"))
					{
						
						if(Long.valueOf(location_user)>Long.valueOf(location)){
							local_targeting				=	true;
						}
					}
					
					try{
						// The condition location is "lat,lng,radius" and the user's is "lat,lng";
						// with "0,0,100" and user "0,1" the distance is about 69.1 miles, under
						// 100, so it matches, while any parse or index error just skips this test.
						String[] ajLocation			=	location.split(",");
						String[] localLocation		=	location_user.split(",");
						
						if(distance(Double.valueOf(ajLocation[0]),Double.valueOf(ajLocation[1]),Double.valueOf(localLocation[0]),Double.valueOf(localLocation[1]))
								< Double.valueOf(ajLocation[2]))
						{
							local_targeting				=	true;
						}
						
					}catch(Exception e){
					}
					
					if(key_id.equalsIgnoreCase("$eq"))
					{
						
						if(complilationId.equalsIgnoreCase(id)){
							local_targeting				=	true;
						}
					}else if(key_id.equalsIgnoreCase("$neq"))
					{
						
						if(!complilationId.equalsIgnoreCase(id)){
							local_targeting				=	true;
						}
					}else if(key_id.equalsIgnoreCase("$lt"))
					{
						
						if(Long.valueOf(complilationId)<Long.valueOf(id)){
							local_targeting				=	true;
						}
					}else if(key_id.equalsIgnoreCase("$gt"))
					{
						
						if(Long.valueOf(complilationId)>Long.valueOf(id)){
							local_targeting				=	true;
						}
					}
					
				}else if(key.equalsIgnoreCase("$and"))
				{
					JSONObject zoneObjectmain2;
					String key2;
					JSONArray zoneBannerArray2;
					JSONObject zoneObjectmain3;
					String key3;
					
					String lang							=	"";
					String location						=	"";
					String id							=	"";
					
					String key_lang						=	"";
					String key_location					=	"";
					String key_id						=	"";
					
					// The "$and" branch collects its operators exactly as the "$or" branch does,
					// but records each test in its own flag.
					if(zoneBannerArray.length()>0)
					{
						for(int i=0;i<zoneBannerArray.length();i++)
						{
							zoneObjectmain2				=	zoneBannerArray.getJSONObject(i);
							key2						=	zoneObjectmain2.keys().next();
							zoneBannerArray2			=	zoneObjectmain2.optJSONArray(key2);
							if(zoneBannerArray2.length() > 0)
							{
								for(int j=0;j<zoneBannerArray2.length();j++)
								{
									zoneObjectmain3			=	zoneBannerArray2.getJSONObject(j);
									key3					=	zoneObjectmain3.keys().next();
									//Check For lang,location,id
										for(int n=0;n<zoneObjectmain3.length();n++)
										{
											try{
												JSONObject ParametersObject	=	new JSONObject(zoneObjectmain3.optString("lang"));
												key_lang					=	ParametersObject.keys().next();
												lang						=	ParametersObject.optString(key_lang).toString();
											
											}catch(Exception e){
												
											}
											try{
												JSONObject ParametersObject	=	new JSONObject(zoneObjectmain3.optString("location"));
												key_location				=	ParametersObject.keys().next();
												location					=	ParametersObject.optString(key_location).toString();
											
											}catch(Exception e){
												
											}
											try{
												JSONObject ParametersObject	=	new JSONObject(zoneObjectmain3.optString("id"));
												key_id							=	ParametersObject.keys().next();
												id							=	ParametersObject.optString(key_id).toString();
											
											}catch(Exception e){
												
											}
										}
									
								}
								
							}
						}
					}
					// A field whose operator is absent keeps its flag false, so "$and" can only
					// pass when the condition has a clause for each of the three fields.
					if(key_lang.equalsIgnoreCase("$eq"))
					{
						
						if(language.equalsIgnoreCase(lang)){
							boolean_language				=	true;
						}
					}else if(key_lang.equalsIgnoreCase("$neq"))
					{
						
						if(!language.equalsIgnoreCase(lang)){
							boolean_language				=	true;
						}
					}
					
					if(key_location.equalsIgnoreCase("$eq"))
					{
						
						if(location_user.equalsIgnoreCase(location)){
							boolean_location				=	true;
						}
					}else if(key_location.equalsIgnoreCase("$neq"))
					{
						
						if(!location_user.equalsIgnoreCase(location)){
							boolean_location				=	true;
						}
					}else if(key_location.equalsIgnoreCase("$lt"))
					{
						
						if(Long.valueOf(location_user)<Long.valueOf(location)){
							boolean_location				=	true;
						}
					}else if(key_location.equalsIgnoreCase("$gt"))
					{
						
						if(Long.valueOf(location_user)>Long.valueOf(location)){
							boolean_location				=	true;
						}
					}
					
					try{
						String[] ajLocation			=	location.split(",");
						String[] localLocation		=	location_user.split(",");
						
						if(distance(Double.valueOf(ajLocation[0]),Double.valueOf(ajLocation[1]),Double.valueOf(localLocation[0]),Double.valueOf(localLocation[1]))
								< Double.valueOf(ajLocation[2]))
						{
							boolean_location				=	true;
						}
						
					}catch(Exception e){
					}
					
					if(key_id.equalsIgnoreCase("$eq"))
					{
						
						if(complilationId.equalsIgnoreCase(id)){
							boolean_id					=	true;
						}
					}else if(key_id.equalsIgnoreCase("$neq"))
					{
						
						if(!complilationId.equalsIgnoreCase(id)){
							boolean_id					=	true;
						}
					}else if(key_id.equalsIgnoreCase("$lt"))
					{
						
						if(Long.valueOf(complilationId)<Long.valueOf(id)){
							boolean_id					=	true;
						}
					}else if(key_id.equalsIgnoreCase("$gt"))
					{
						
						if(Long.valueOf(complilationId)>Long.valueOf(id)){
							boolean_id					=	true;
						}
					}
					
					// All three flags must be true; one failing or missing clause leaves the
					// result false.
					if(boolean_language && boolean_location && boolean_id)
					{
						local_targeting					=	true;
					}
					
				}
				
				
			}catch(JSONException e){
			}
		}
		return local_targeting;
	}

	
	/**
	 * Haversine great-circle distance in miles, since 3958.75 is the Earth's radius in miles;
	 * inputs are degrees.
	 */
	private static double distance(double lat1, double lng1, double lat2, double lng2) {
	    double earthRadius = 3958.75;
	    double dLat = Math.toRadians(lat2-lat1);
	    double dLng = Math.toRadians(lng2-lng1);
	    
	    double sindLat = Math.sin(dLat / 2);
	    double sindLng = Math.sin(dLng / 2);
	    double haversine = Math.pow(sindLat, 2) + Math.pow(sindLng, 2)
	            * Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2));
	    
	    // The atan2 form of the central angle, multiplied by the radius to give the arc length.
	    double centralAngle = 2 * Math.atan2(Math.sqrt(haversine), Math.sqrt(1-haversine));
	    return earthRadius * centralAngle;
	}
}
