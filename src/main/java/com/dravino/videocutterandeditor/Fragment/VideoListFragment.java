/*
 * Shows every video the device's media store knows of as a two-column grid, newest first by date
 * taken. onCreateView only prepares the RecyclerView; onResume calls fn_video, which queries
 * MediaStore, builds a Model_Video per row and attaches a new Adapter_VideoFolder, so the list
 * reloads each time the fragment resumes. The adapter shows each file's name and size and sends
 * taps to the merger or cutter screen by the same fromMerge flag and MyApp METHOD rules as the
 * other lists, while the play icon opens VideoPlayActivity.
 */
package com.dravino.videocutterandeditor.Fragment;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dravino.videocutterandeditor.Model_Video;
import com.dravino.videocutterandeditor.MyApp;
import com.dravino.videocutterandeditor.R;
import com.dravino.videocutterandeditor.VideoCutterActivity;
import com.dravino.videocutterandeditor.VideoListActivity;
import com.dravino.videocutterandeditor.VideoMergerActivity;
import com.dravino.videocutterandeditor.VideoPlayActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoListFragment extends Fragment {

    private static final int VIDEO_TRIM = 101;
    /**
     * Replaced, not refilled, on each fn_video call.
     */
    ArrayList<Model_Video> al_video=new ArrayList<>();
    Adapter_VideoFolder obj_adapter;
    RecyclerView rvVideoList;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_video_list,container,false);

        rvVideoList=view.findViewById(R.id.rvVideoList);
        // No adapter is set here; fn_video attaches one on resume, which always follows view
        // creation.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 2);
        rvVideoList.setLayoutManager(mLayoutManager);

        return view;
    }

    /*Fetch video from phone local storage function*/
    public void fn_video()
    {
        // A fresh list each call, so adapters built earlier keep their own data.
        al_video=new ArrayList<>();
        al_video.clear();

        Uri allvideosuri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String[] projection = { MediaStore.Video.Media.DATA, MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media._ID, MediaStore.Video.Thumbnails.DATA};

        // Queries external video content with no selection, so every row is returned, sorted by
        // DATE_TAKEN descending.
        Cursor cursor = getActivity().getContentResolver().query(allvideosuri, projection, null, null, MediaStore.Video.Media.DATE_TAKEN + " DESC");
        int column_index_data = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
        int column_index_folder_name = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);

        int column_id = cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID);

        // Reads the same DATA column as the path, so str_thumb holds the video file path and Glide
        // draws its preview from the video itself.
        int thum = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);

        // moveToNext starts before the first row, so each row is visited once; an empty result
        // leaves the list empty.
        while (cursor.moveToNext())
        {
                String absolutePathOfVideo = cursor.getString(column_index_data);
                Model_Video obj_model = new Model_Video();
                // Every item starts unselected.
                obj_model.setBoolean_selected(false);
                obj_model.setStr_path(absolutePathOfVideo);
                obj_model.setStr_thumb(cursor.getString(thum));
                al_video.add(obj_model);
        }
        // Closed before the adapter is built, since the needed strings are already copied into the
        // models.
        cursor.close();
        obj_adapter = new Adapter_VideoFolder(al_video,getActivity());
        rvVideoList.setAdapter(obj_adapter);
    }


    /**
     * Reloads on every resume, so videos added or removed while away show up on return; fn_video
     * needs rvVideoList, which onCreateView sets earlier.
     */
    public void onResume() {
        fn_video();
        super.onResume();
    }

    /**
     * Grid adapter over Model_Video items; the stored Context is used for Glide loads.
     */
    public class Adapter_VideoFolder extends RecyclerView.Adapter<Adapter_VideoFolder.MyViewHolder> {

        private List<Model_Video> moviesList;
        Context context;

        public class MyViewHolder extends RecyclerView.ViewHolder {

            public TextView tvData,tvSize;
            ImageView ivImage,ivPlay;

            public MyViewHolder(View view) {
                super(view);
                tvData =  view.findViewById(R.id.tvData);
                tvSize =  view.findViewById(R.id.tvSize);
                ivImage =  view.findViewById(R.id.ivImage);
                ivPlay = view.findViewById(R.id.ivPlay);
            }
        }


        public Adapter_VideoFolder(List<Model_Video> moviesList,Context context) {
            this.moviesList = moviesList;
            this.context=context;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_videos_list, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, int position) {
            final Model_Video movie = moviesList.get(position);
            // The name is the text after the last '/', e.g. "/sdcard/DCIM/a.mp4" gives "a.mp4";
            // with no slash lastIndexOf is -1 and the whole path is kept.
            int lastSlash = movie.getStr_path().lastIndexOf("/");
            String fileName  = movie.getStr_path().substring(lastSlash+1);
            // A missing file has length 0 and shows as "0".
            final String strSize=formatSize(new File(movie.getStr_path()).length());
            holder.tvData.setText(fileName);
            holder.tvSize.setText(strSize);
            Log.d("Formnate",movie.getStr_path());
            Glide.with(context).load(movie.getStr_thumb()).into(holder.ivImage);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A pending merge request wins and is reset so it applies once; the host
                    // closes and the merger gets this path.
                    if(VideoListActivity.fromMerge){
                        VideoListActivity.fromMerge=false;
                        getActivity().finish();
                        startActivity(new Intent(getActivity(), VideoMergerActivity.class).putExtra("EXTRA_PATH",movie.getStr_path()));
                    }else{
                        // "CUTTER" opens the cutter; any other METHOD value empties mergeVideo and
                        // opens the merger.
                        if(MyApp.getInstance().METHOD=="CUTTER"){
                            startActivity(new Intent(getActivity(), VideoCutterActivity.class).putExtra("EXTRA_PATH",movie.getStr_path()));
                        }else{
                            MyApp.getInstance().mergeVideo.clear();
                            startActivity(new Intent(getActivity(), VideoMergerActivity.class).putExtra("EXTRA_PATH",movie.getStr_path()));
                        }
                    }

                }
            });

            holder.ivPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The play icon skips the routing above and opens the player with this path
                    // and isPlayVideo set to true.
                    Intent i=new Intent(getActivity(), VideoPlayActivity.class);
                    i.putExtra("videopath", movie.getStr_path());
                    i.putExtra("isPlayVideo", true);
                    startActivity(i);
                }
            });
        }

        @Override
        public int getItemCount() {
            return moviesList.size();
        }
    }

    /**
     * Same scheme as CameraFragment.formatSize: up to two divisions by 1024 with a KB or MB
     * suffix, then commas every three digits; e.g. 5,000,000 bytes gives 4882 KB, then 4 MB,
     * printed "4 MB".
     */
    public static String formatSize(long v) {
        String suffix = null;
        if (v >= 1024) {
            suffix = " KB";
            v /= 1024;
            if (v >= 1024) {
                suffix = " MB";
                v /= 1024;
            }

        }
        StringBuilder sb = new StringBuilder(Long.toString(v));
        // For "1023" i starts at 1 and gives "1,023"; three or fewer digits never enter the loop.
        for (int i = sb.length() - 3; i > 0; i -= 3)
            sb.insert(i, ',');
        if (suffix != null)
            sb.append(suffix);
        return sb.toString();
    }


}
