/*
 * Offers two ways to get a video, the system picker for video content or the camera's video
 * capture, and forwards the chosen Uri to the cutter or merger screen. Both requests use the same
 * request code, so onActivityResult treats a picked and a recorded video alike and routes by the
 * same VideoListActivity.fromMerge flag and MyApp METHOD value as the list screens.
 */
package com.dravino.videocutterandeditor.Fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dravino.videocutterandeditor.MyApp;
import com.dravino.videocutterandeditor.R;
import com.dravino.videocutterandeditor.VideoCutterActivity;
import com.dravino.videocutterandeditor.VideoListActivity;
import com.dravino.videocutterandeditor.VideoMergerActivity;

public class GalleryFragment extends Fragment {

    ImageView ivGalley,ivCamera;
    /**
     * Shared request code for picking and capturing; onActivityResult does not tell the two apart.
     */
    private static final int REQUEST_VIDEO_TRIMMER = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_gallery,container,false);

        ivGalley=view.findViewById(R.id.ivGalley);
        ivGalley.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickFromGallery();
            }
        });

        ivCamera=view.findViewById(R.id.ivCamera);
        ivCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openVideoCapture();
            }
        });

        return view;
    }

    private void openVideoCapture() {
        // Hands recording to the system camera app; the resulting Uri arrives in onActivityResult.
        Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        startActivityForResult(takeVideoIntent, REQUEST_VIDEO_TRIMMER);
    }

    private void pickFromGallery() {
        // setTypeAndNormalize lowercases the MIME type; GET_CONTENT with CATEGORY_OPENABLE limits
        // results to content that can be opened as a stream, and the chooser lets the user pick
        // the source app.
        Intent intent = new Intent();
        intent.setTypeAndNormalize("video/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(Intent.createChooser(intent, "Select Video"), REQUEST_VIDEO_TRIMMER);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, @Nullable final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored without any message.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_VIDEO_TRIMMER) {
                final Uri selectedVideoUri = data.getData();
                if (selectedVideoUri != null) {
                    // A pending merge request takes priority and is cleared before the host
                    // activity closes, so it applies once.
                    if(VideoListActivity.fromMerge){
                        VideoListActivity.fromMerge=false;
                        getActivity().finish();
                        // EXTRA_PATH here carries the Uri in string form, not a file path as in
                        // the list screens.
                        startActivity(new Intent(getActivity(), VideoMergerActivity.class).putExtra("EXTRA_PATH",selectedVideoUri.toString()));
                    }else{
                        // Any METHOD other than "CUTTER" empties the shared mergeVideo collection
                        // and opens the merger.
                        if(MyApp.getInstance().METHOD=="CUTTER"){
                            startActivity(new Intent(getActivity(), VideoCutterActivity.class).putExtra("EXTRA_PATH",selectedVideoUri.toString()));
                        }else{
                            MyApp.getInstance().mergeVideo.clear();
                            startActivity(new Intent(getActivity(), VideoMergerActivity.class).putExtra("EXTRA_PATH",selectedVideoUri.toString()));
                        }
                    }
                } else {
                    // Reached when the result is OK but carries no Uri.
                    Toast.makeText(getActivity(), "Cannot retrieve selected video", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
