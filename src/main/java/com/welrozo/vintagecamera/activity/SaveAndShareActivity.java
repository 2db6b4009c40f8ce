/*
 * Shows the JPEG named by the "path" extra and offers two buttons: back closes the screen, and
 * share sends a file URI for that same path as image/jpeg through the system chooser.
 */
package com.welrozo.vintagecamera.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.welrozo.vintagecamera.R;

import java.io.File;

/**
 * Shows the photo saved by EditPhotoActivity and shares it with other apps.
 */
public class SaveAndShareActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.save_share_layout);
        // Read once and used for both the preview and the share intent, so the starting intent
        // must carry it.
        String path = getIntent().getStringExtra("path");
        ImageView photo = findViewById(R.id.photo);
        photo.setImageBitmap(BitmapFactory.decodeFile(path));
        // Back only finishes the screen; the file stays where it is.
        findViewById(R.id.back).setOnClickListener(v -> finish());
        findViewById(R.id.share).setOnClickListener(v -> {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/jpeg");
            share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            startActivity(Intent.createChooser(share, "Share"));
        });
    }
}
