/*
 * Sets up the app process before any component runs: attachBaseContext installs multidex support,
 * starts ACRA and registers CustomReportSender. When a crash report is handed to it, the sender
 * builds a text block of device and memory details and appends the stack trace. It puts that text
 * with the broker client id into a JSON body and POSTs it through the shared Volley queue, which
 * is stored in the static mQueue, and waits until the request has been sent; a failed request
 * throws, so ACRA keeps the report for a later send.
 */
package pru.cd;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.acra.ACRA;
import org.acra.ReportField;
import org.acra.annotation.ReportsCrashes;
import org.acra.collector.CrashReportData;
import org.acra.sender.ReportSender;
import org.acra.sender.ReportSenderException;
import org.json.JSONObject;

import pru.util.AppHeart;
import pru.util.CustomJSONObjectRequest;
import pru.util.CustomVolleyRequestQueue;

@ReportsCrashes
public class ClientDeskApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // Multidex is installed first so that classes in secondary dex files can be loaded by ACRA
        // and by the rest of startup.
        MultiDex.install(this);
        ACRA.init(this);
        ACRA.getErrorReporter().addReportSender(new CustomReportSender());
    }

    /**
     * Inner rather than static so send can call getSystemService on the enclosing Application. The
     * json map is one instance reused for every report, and each send overwrites the same three
     * keys.
     */
    public class CustomReportSender implements org.acra.sender.ReportSender {

        public Map<String, String> json=new HashMap<>();
        @Override
        public void send(Context context, CrashReportData report) throws ReportSenderException {
            // When AppHeart.shortcut is true the report is dropped and no request is made.
            if (!AppHeart.shortcut) {
				
                String finalReport = "";
                finalReport += "Debug-infos:";
                finalReport += "\n OS Version: " + System.getProperty("os.version") + "(" + android.os.Build.VERSION.CODENAME + ")";
                int versionCode = -1;
                String versionName = "";
                try {
                    android.content.pm.PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
                    versionCode = info.versionCode;
                    versionName = info.versionName;
                } catch (android.content.pm.PackageManager.NameNotFoundException e) {
                    // The defaults stay.
                }

                finalReport += "\n App version Code : " + versionCode;
                finalReport += "\n App version Name : " + versionName;
                finalReport += "\n OS API Level: " + android.os.Build.VERSION.SDK_INT;
                finalReport += "\n Device: " + android.os.Build.DEVICE;
                finalReport += "\n Model (and Product): " + android.os.Build.MODEL + " (" + android.os.Build.PRODUCT + ")";
				
                ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
				
				 ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
				 activityManager.getMemoryInfo(mi);
				
				// MemoryInfo.totalMem exists only from API 16, so both sizes are added only there.
				// Dividing by 1048576 (1024 x 1024) turns bytes into MB, for example 2147483648
				// bytes becomes 2048MB.
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
					long totalMemory = mi.totalMem;
					long availMemory = mi.availMem;
					finalReport += ("totalMemory : "+ (totalMemory / 1048576L) + "MB" + "\navailMemory : " + (availMemory / 1048576L) + "MB");
				}
			finalReport+="\nis running on low memmory : "+mi.lowMemory;
			json.put("clientid", USerSingleTon.getInstance().getStr_BrokerCID());
		  
			 json.put("report_name", "");

				// The message is the device text, a newline, then the stack trace that ACRA
				// collected.
				json.put("message",( finalReport+"\n"+report.get(ReportField.STACK_TRACE)));

                // The queue is fetched again on every send and stored in the static field.
                mQueue = CustomVolleyRequestQueue.getInstance(context).getRequestQueue();

                final CustomJSONObjectRequest jsonObjectRequest = new CustomJSONObjectRequest(Request.Method.POST,
                        "https://crashreports.example/wservices4/ReportServices.asmx/NCD_CrashReport",
                        new JSONObject(json), new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("WPM_CrashReport Success",response.toString());
                    }

                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("WPM_CrashReport Error",error.toString());
                    }

                });

                // ACRA deletes the report once send returns and may end the process, so send waits
                // for the queue's network thread to finish the request (the listeners run on the
                // main thread, which a crash may have stopped). Only a request that got an answer
                // counts as sent.
                final CountDownLatch sent = new CountDownLatch(1);
                RequestQueue.RequestEventListener done = new RequestQueue.RequestEventListener() {
                    @Override
                    public void onRequestEvent(Request<?> request, int event) {
                        if (request == jsonObjectRequest && event == RequestQueue.RequestEvent.REQUEST_NETWORK_DISPATCH_FINISHED)
                            sent.countDown();
                    }
                };
                mQueue.addRequestEventListener(done);
                mQueue.add(jsonObjectRequest);
                try {
                    sent.await();
                } catch (InterruptedException e) {
                    throw new ReportSenderException("Crash report not sent", e);
                } finally {
                    mQueue.removeRequestEventListener(done);
                }
                if (!jsonObjectRequest.hasHadResponseDelivered())
                    throw new ReportSenderException("Crash report not sent");
            }
        }
    }

    public static RequestQueue mQueue;
}
