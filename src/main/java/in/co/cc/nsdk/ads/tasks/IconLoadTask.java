/*
 * AsyncTask that fetches an image URL into a Drawable in doInBackground and delivers it through
 * the abstract onRecived from onPostExecute; subclasses implement only onRecived.
 */
package in.co.cc.nsdk.ads.tasks;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import java.io.InputStream;
import java.net.URL;

/**
 * Loads an ad's icon from its URL off the main thread and hands it to onRecived on the main
 * thread; null when the URL is missing or the load fails.
 */
public abstract class IconLoadTask extends AsyncTask<Void, Void, Drawable> {

    private final String url;

    public IconLoadTask(String url) {
        this.url = url;
    }

    @Override
    protected Drawable doInBackground(Void... params) {
        if (url == null || url.isEmpty()) {
            return null;
        }
        // try-with-resources closes the stream; any failure, including an image that cannot be
        // decoded, gives null instead of an exception.
        try (InputStream in = new URL(url).openStream()) {
            return Drawable.createFromStream(in, url);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(Drawable drawable) {
        onRecived(drawable);
    }

    public abstract void onRecived(Drawable drawable);
}
