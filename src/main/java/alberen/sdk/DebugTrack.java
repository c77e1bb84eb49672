/*
 * Sends diagnostic reports from background threads: SendExceptionReport posts form-encoded fields
 * (exception text, caller label, download URL, publisher and zone ids, device details and local
 * date-time) to AlberenConstants.Crash_url with Apache HttpClient, and SendFailureReport builds a
 * similar UTF-8 form for Failure_url. Each call starts its own thread, so the caller never waits
 * on the network, and network errors are ignored.
 */
package alberen.sdk;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class DebugTrack {
    static void SendFailureReport() {

        try {
            Thread t = new Thread(new Runnable() {
                public void run() {
                    // Nothing is built unless Failure_url is longer than 4 characters.
                    if (AlberenConstants.Failure_url.length() > 4) {
                        HttpPost httppost = new HttpPost(AlberenConstants.Failure_url);
                        try {

                            // Add your data
                            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
                            nameValuePairs.add(new BasicNameValuePair("publisher_id", AlberenConstants.strPublisherId));
                            nameValuePairs.add(new BasicNameValuePair("zone_id", ""));
                            nameValuePairs.add(new BasicNameValuePair("os", AlberenConstants.OS_version));
                            nameValuePairs.add(new BasicNameValuePair("os_name", AlberenConstants.OS));
                            nameValuePairs.add(new BasicNameValuePair("model", AlberenConstants.model));
                            nameValuePairs.add(new BasicNameValuePair("manufacturer", AlberenConstants.brand));
                            nameValuePairs.add(new BasicNameValuePair("ajv", AlberenConstants.ajv));
                            nameValuePairs.add(new BasicNameValuePair("datetime", getdateTime()));
                            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

                        } catch (UnsupportedEncodingException e) {
                        } catch (Exception e) {
                        }
                    }
                }
            });
            t.start();
        } catch (Exception se) {
        }
    }

    public static void SendExceptionReport (String exception, String clas_method, String downloadurl, String publisherid, String zoneid, String extra_flag, String className, int lineNumber) {

        try {

            // With crash tracking off, the call does nothing and starts no thread.
            if (AlberenConstants.isCrashTrackingActive) {

                Thread t = new Thread(new Runnable() {

                    public void run() {

                        // The anonymous Runnable reads the method's parameters, which works
                        // because they are never reassigned.
                        String device_exception = exception;
                        String device_clas_method = clas_method;
                        String device_downloadurl = downloadurl;
                        String device_zoneid = zoneid;
                        String device_extra_flag = extra_flag;


                        HttpClient httpclient = new DefaultHttpClient();
                        HttpPost httppost = new HttpPost(AlberenConstants.Crash_url);
                        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
                        nameValuePairs.add(new BasicNameValuePair("exception", device_exception));
                        nameValuePairs.add(new BasicNameValuePair("class_method", device_clas_method));
                        nameValuePairs.add(new BasicNameValuePair("download_url", device_downloadurl));
                        // The publisher id always comes from AlberenConstants, whatever the caller
                        // passes.
                        nameValuePairs.add(new BasicNameValuePair("publisher_id", AlberenConstants.strPublisherId));

                        // An empty zone id falls back to the display video zone id from
                        // AlberenConstants.
                        if (device_zoneid.length() > 0) {
                            nameValuePairs.add(new BasicNameValuePair("zone_id", device_zoneid));
                        } else {
                            nameValuePairs.add(new BasicNameValuePair("zone_id", AlberenConstants.strDisplayVideoZoineId));
                        }
                        nameValuePairs.add(new BasicNameValuePair("extra_flag", device_extra_flag));
                        nameValuePairs.add(new BasicNameValuePair("os", AlberenConstants.OS_version));
                        nameValuePairs.add(new BasicNameValuePair("os_name", AlberenConstants.OS));
                        nameValuePairs.add(new BasicNameValuePair("model", AlberenConstants.model));
                        nameValuePairs.add(new BasicNameValuePair("manufacturer", AlberenConstants.brand));
                        nameValuePairs.add(new BasicNameValuePair("ajv", AlberenConstants.ajv));
                        nameValuePairs.add(new BasicNameValuePair("datetime", getdateTime()));


                        try {
                            // With no charset given, the form uses the library's default encoding,
                            // unlike the UTF-8 form in SendFailureReport.
                            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                        } catch (UnsupportedEncodingException e) {
                            Thread.currentThread().getStackTrace()[2].getLineNumber();
                        }
                        // Execute HTTP Post Request
                        try {
                            HttpResponse response = httpclient.execute(httppost);
                            // Reading the body consumes the response entity; its content is
                            // discarded.
                            EntityUtils.toString(response.getEntity());

                        } catch (IllegalStateException e) {
                        } catch (ClientProtocolException e1) {
                        } catch (IOException e) {
                        } catch (Exception e) {
                        }

                    }
                });


                t.start();

            }
        } catch (Exception e) {
            // If creating or starting the thread throws, the failure is reported by calling this
            // method again.
            SendExceptionReport(e.toString(), "SendExceptionReport()", "", "", "", "","DebugTrack",0);



        }


    }


    public static String getdateTime() {
        // The current time in the default locale's date-time format.
        return DateFormat.getDateTimeInstance().format(Calendar.getInstance().getTime());

    }


}
