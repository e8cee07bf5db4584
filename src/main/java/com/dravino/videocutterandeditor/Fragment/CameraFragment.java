/*
 * Lists the contents of the app's folder on external storage as a two-column grid of video cards,
 * newest first. onCreateView creates that folder when storage is mounted, then RefreshLoad reads
 * its entries into Video objects and binds a MoviesAdapter. Tapping a card sends its path to the
 * merger or cutter screen, chosen by the static VideoListActivity.fromMerge flag and the app-wide
 * MyApp METHOD value; the play icon opens VideoPlayActivity instead. formatSize turns each file's
 * byte length into the size label shown on the card.
 */
package com.dravino.videocutterandeditor.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dravino.videocutterandeditor.MyApp;
import com.dravino.videocutterandeditor.R;
import com.dravino.videocutterandeditor.Video;
import com.dravino.videocutterandeditor.VideoCutterActivity;
import com.dravino.videocutterandeditor.VideoListActivity;
import com.dravino.videocutterandeditor.VideoMergerActivity;
import com.dravino.videocutterandeditor.VideoPlayActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class CameraFragment extends Fragment {
    /**
     * Folder entries from the last RefreshLoad, sorted newest first; replaced on each refresh.
     */
    private File[] Filelist;
    /**
     * Backing list of the grid; RefreshLoad assigns a new list rather than refilling this one, so
     * an adapter built earlier keeps the previous list.
     */
    ArrayList<Video> videoList = new ArrayList<>();
    public MoviesAdapter creationAdapter;
    public TextView txtnodatafound;
    RecyclerView gridview;
    /**
     * App folder on external storage; stays null when storage is not mounted, and RefreshLoad then
     * yields an empty list.
     */
    File destination;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_camera,container,false);
        // Both views must be looked up before RefreshLoad, which writes to them.
        txtnodatafound = view.findViewById(R.id.txtnodatafound);
        gridview = view.findViewById(R.id.gridview);
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(getContext(), "Error ! No SDCARD Found !", Toast.LENGTH_LONG)
                    .show();
        } else {
            // Create the app folder on external storage
            String fullPath = "/" + getString(R.string.app_name);
            // Path is the external storage root plus the app name; mkdirs also creates missing
            // parents and leaves an existing folder untouched.
            destination = new File(Environment.getExternalStorageDirectory().getPath() + fullPath);
            destination.mkdirs();
        }
        // RefreshLoad already attaches an adapter; the lines below replace it with another adapter
        // on the same list and add the two-column layout.
        RefreshLoad();
        creationAdapter = new MoviesAdapter(videoList);
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getContext(), 2);
        gridview.setLayoutManager(mLayoutManager);
        gridview.setAdapter(creationAdapter);
        return view;
    }



    /**
     * Grid adapter that shows each Video's name, size label and a Glide-loaded preview of its
     * path, and wires the tap and play actions.
     */
    public class MoviesAdapter extends RecyclerView.Adapter<MoviesAdapter.MyViewHolder> {

        private List<Video> moviesList;


        public class MyViewHolder extends RecyclerView.ViewHolder {

            public TextView tvData,tvSize;
            ImageView ivImage;
            ImageView ivPlay;

            public MyViewHolder(View view) {
                super(view);
                tvData =  view.findViewById(R.id.tvData);
                tvSize =  view.findViewById(R.id.tvSize);
                ivImage =  view.findViewById(R.id.ivImage);
                ivPlay = view.findViewById(R.id.ivPlay);
            }
        }


        public MoviesAdapter(List<Video> moviesList) {
            this.moviesList = moviesList;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_videos_list, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, int position) {
            final Video movie = moviesList.get(position);
            holder.tvData.setText(movie.getName());
            // File.length returns 0 for a missing or unreadable path, which shows as "0".
            final String strSize=formatSize(new File(movie.getPath()).length());
            holder.tvSize.setText(strSize);
            Glide.with(getContext()).load(movie.getPath()).into(holder.ivImage);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A pending merge request wins: the flag is reset first so it applies once,
                    // the host activity is closed and the merger receives this path.
                    if(VideoListActivity.fromMerge){
                        VideoListActivity.fromMerge=false;
                        getActivity().finish();
                        startActivity(new Intent(getActivity(), VideoMergerActivity.class).putExtra("EXTRA_PATH",movie.getPath()));
                    }else{
                        // Otherwise the app-wide METHOD picks the target: "CUTTER" opens the
                        // cutter, and any other value empties the shared mergeVideo collection and
                        // opens the merger.
                        if(MyApp.getInstance().METHOD=="CUTTER"){
                            startActivity(new Intent(getActivity(), VideoCutterActivity.class).putExtra("EXTRA_PATH",movie.getPath()));
                        }else{
                            MyApp.getInstance().mergeVideo.clear();
                            startActivity(new Intent(getActivity(), VideoMergerActivity.class).putExtra("EXTRA_PATH",movie.getPath()));
                        }
                    }
                }
            });

            holder.ivPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The play icon skips the routing above and opens the player with the path and
                    // isPlayVideo set to true.
                    Intent i=new Intent(getActivity(), VideoPlayActivity.class);
                    i.putExtra("videopath", movie.getPath());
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
     * Rebuilds videoList from the app folder and attaches a fresh adapter; it reads gridview and
     * txtnodatafound, so onCreateView must have found them first.
     */
    public void RefreshLoad() {
        videoList = new ArrayList<Video>();
        videoList.clear();
        if (destination != null && destination.isDirectory() == true) {
            Filelist = destination.listFiles();
            // listFiles returns null on an I/O error; an empty array keeps the sort and loop below
            // working.
            if (Filelist == null) {
                Filelist = new File[0];
            }
            // Descending lastModified order, so the newest entry comes first; equal times compare
            // as 0.
            Arrays.sort(Filelist, new Comparator<File>() {
                public int compare(File o1, File o2) {

                    if (o1.lastModified() > o2.lastModified()) {
                        return -1;
                    } else if (o1.lastModified() < o2.lastModified()) {
                        return +1;
                    } else {
                        return 0;
                    }
                }

            });
            // Every entry is added, subfolders and non-video files included; nothing filters by
            // type.
            File[] directories = Filelist;
            for(int i=0;i<directories.length;i++){
                videoList.add(new Video(directories[i].getName(),directories[i].getAbsolutePath()));
            }
        }

        // An empty list only makes the no-data text visible; both branches attach the same kind of
        // adapter.
        if (videoList.size() <= 0) {
            txtnodatafound.setVisibility(View.VISIBLE);
            creationAdapter = new MoviesAdapter(videoList);
            gridview.setAdapter(creationAdapter);
        } else {
            creationAdapter = new MoviesAdapter(videoList);
            gridview.setAdapter(creationAdapter);
        }

    }

    /**
     * Converts a byte count to a label by dividing by 1024 up to twice, then adding commas every
     * three digits from the right. Example: 3,000,000,000 bytes gives 2929687 KB, then 2861 MB,
     * printed "2,861 MB"; 1500 bytes gives "1 KB"; values under 1024 stay in bytes with no suffix,
     * so 1000 prints "1,000".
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
        // Starts at the third digit from the end; for "2861" i is 1 and yields "2,861", and three
        // or fewer digits never enter the loop.
        for (int i = sb.length() - 3; i > 0; i -= 3)
            sb.insert(i, ',');
        if (suffix != null)
            sb.append(suffix);
        return sb.toString();
    }

}
