/*
 * Downloads an image into the app's save folder and album on a background thread, then hands the
 * saved path, or null on failure, to the CompleteListener on the main thread.
 */
package com.common.business.photoselector;

import android.content.Context;
import android.os.AsyncTask;

import com.common.business.photoselector.helper.PhotoAssist;

public class SavePicTask  extends AsyncTask<Void, Void, String> {
    public interface CompleteListener {
        void complete(String s);
    }
    private CompleteListener  completeListener;
    private Context mContext;
    private String imageUrl;

    public SavePicTask(Context context, String imageUrl,CompleteListener  listener) {
        this.imageUrl = imageUrl;
        this.mContext = context;
        this.completeListener = listener;
    }

    @Override
    protected String doInBackground(Void... params) {

        return PhotoAssist.saveImageToGallery(mContext,imageUrl);
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        // Called without a null check, so a listener must always be supplied.
        completeListener.complete(s);
    }
}
