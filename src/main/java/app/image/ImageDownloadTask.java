/*
 * The URL is fetched and decoded on AsyncTask's background thread, and only onPostExecute, on the
 * UI thread, touches the view.
 */
package app.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * Loads the image at the URL it is executed with into the ImageView; on failure the view keeps
 * what it showed.
 */
public class ImageDownloadTask extends AsyncTask<String, Void, Bitmap> {
    public final ImageView imageView;

    public ImageDownloadTask(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public Bitmap doInBackground(String... urls) {
        // Only the first argument is read, and the stream closes whether decoding succeeds or not.
        try (InputStream in = new URL(urls[0]).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            // Any failure, from a malformed URL to a dropped connection, yields null.
            return null;
        }
    }

    @Override
    public void onPostExecute(Bitmap bitmap) {
        // null covers both failed fetches and data BitmapFactory could not decode.
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }
}
