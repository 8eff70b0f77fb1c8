// Stand-in for RongCloud IM kit's io.rong.imkit.picture.PictureSelectorActivity: lists the
// device's pictures (MediaStore), lets the user tick some and answers RESULT_OK with their URIs
// (EXTRA_RESULT, an ArrayList of Uri).
package io.rong.imkit.picture;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures are listed by file name only, newest first, with no thumbnails, preview or camera,
 * unlike the kit's grid picker.
 */
public class PictureSelectorActivity extends Activity {
    public static final String EXTRA_RESULT = "android.intent.extra.RETURN_RESULT";

    private final List<Uri> pictures = new ArrayList<>();
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<String> names = new ArrayList<>();
        Uri store = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        try (Cursor c = getContentResolver().query(store, new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME},
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (c != null && c.moveToNext()) {
                pictures.add(ContentUris.withAppendedId(store, c.getLong(0)));
                names.add(c.getString(1));
            }
        } catch (RuntimeException e) {
            // no picture store: an empty list
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        listView = new ListView(this);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        Button send = new Button(this);
        send.setText("发送");
        send.setOnClickListener(v -> answer());
        root.addView(send);
        setContentView(root);
    }

    private void answer() {
        ArrayList<Uri> picked = new ArrayList<>();
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        for (int i = 0; i < pictures.size(); i++) {
            if (checked != null && checked.get(i)) {
                picked.add(pictures.get(i));
            }
        }
        if (picked.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(EXTRA_RESULT, picked));
        }
        finish();
    }
}
