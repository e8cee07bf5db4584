/*
 * Lists every file in the folder named after the app on external storage, newest first, with name,
 * size, date and thumbnail, and lets the user play, share or delete each one. onCreate creates the
 * folder when storage is mounted. RefreshLoad then reads the folder into a new videoList and sets
 * a new adapter. After a delete the list is rebuilt from disk rather than edited in place. Back
 * starts a new MainActivity and closes the rest of the task.
 */
package com.dravino.videocutterandeditor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class MyCreationActivity extends Activity {

    /**
     * Despite its name it gets a vertical LinearLayoutManager, so each file takes one row.
     */
    @BindView(R.id.gridview)
    RecyclerView gridview;

    /**
     * Delete confirmation dialog, kept in a field so its button handlers can dismiss it.
     */
    public AlertDialog alertDialog;

    public ImageView img_back;

    public MoviesAdapter creationAdapter;

    public TextView txtnodatafound;

    /**
     * Replaced rather than cleared by each RefreshLoad; the adapter set there holds the new list.
     */
    ArrayList<Video> videoList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_creation);
        ButterKnife.bind(this);

        // Hides the status bar for this screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Must be looked up before RefreshLoad runs, because RefreshLoad shows it when the folder
        // is empty.
        txtnodatafound = findViewById(R.id.txtnodatafound);

        // When storage is not mounted, destination stays null and RefreshLoad shows the empty
        // message.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(getApplicationContext(), "Error ! No SDCARD Found !", Toast.LENGTH_LONG).show();
        } else {
            String fullPath = "/" + getString(R.string.app_name);
            // The path is the storage root plus the app name. For example, root
            // /storage/emulated/0 and name Cutter give /storage/emulated/0/Cutter. mkdirs does
            // nothing if the folder exists.
            destination = new File(Environment.getExternalStorageDirectory().getPath() + fullPath);
            destination.mkdirs();
        }
        RefreshLoad();
        img_back = findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        creationAdapter = new MoviesAdapter(videoList);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        gridview.setLayoutManager(mLayoutManager);
        gridview.setAdapter(creationAdapter);

    }

    /**
     * Folder contents read by the last RefreshLoad.
     */
    private File[] Filelist;

    /**
     * Rebuilds videoList from the folder contents. Every file is listed, whatever its type. Without
     * storage destination is null and the list stays empty.
     */
    public void RefreshLoad() {
        videoList = new ArrayList<>();
        videoList.clear();
        if (destination != null && destination.isDirectory()) {
            Filelist = destination.listFiles();
            // Newest files first
            Arrays.sort(Filelist, new Comparator<File>() {
                public int compare(File file, File file2) {
                    // A later lastModified sorts first. For example, times 200 and 100 give -1, so
                    // the file from 200 comes first; equal times give 0.
                    if (file.lastModified() > file2.lastModified()) {
                        return -1;
                    }
                    return file.lastModified() < file2.lastModified() ? 1 : 0;
                }
            });
            for (int i = 0; i < Filelist.length; i++) {
                videoList.add(new Video(Filelist[i].getName(), Filelist[i].getAbsolutePath()));
            }
        }
        // Both branches set a new adapter, and only the empty case also shows the no-data text.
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
     * Folder this screen lists; null when external storage is not mounted.
     */
    File destination;

    /**
     * Divides by 1024 at most twice, dropping fractions, then adds commas every three digits. For
     * example, 500 gives "500"; 5,000,000 gives 4882 then 4, so "4 MB"; 2,000,000,000 gives 1907,
     * so "1,907 MB". No unit above MB is used.
     */
    public static String formatSize(long size) {
        String suffix = null;

        if (size >= 1024) {
            suffix = " KB";
            size /= 1024;
            if (size >= 1024) {
                suffix = " MB";
                size /= 1024;
            }
        }

        StringBuilder resultBuffer = new StringBuilder(Long.toString(size));

        // Inserts from three digits before the end, moving left. Text to the left of an insert
        // does not shift, so the next offset stays valid: 1907 gets a comma at offset 1, then -2
        // ends the loop.
        int commaOffset = resultBuffer.length() - 3;
        while (commaOffset > 0) {
            resultBuffer.insert(commaOffset, ',');
            commaOffset -= 3;
        }

        if (suffix != null) resultBuffer.append(suffix);
        return resultBuffer.toString();
    }

    /**
     * Row adapter for saved files; it keeps the list reference passed to its constructor.
     */
    public class MoviesAdapter extends RecyclerView.Adapter<MoviesAdapter.MyViewHolder> {

        private List<Video> moviesList;

        public MoviesAdapter(List<Video> moviesList) {
            this.moviesList = moviesList;
        }


        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.photocreation_adapter, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            final Video movie = moviesList.get(position);
            holder.tvName.setText(movie.getName());
            // Size and date are read from disk at each bind, so they match the file as it is then.
            File f = new File(movie.getPath());
            String file_size = formatSize(f.length());

            holder.ivSize.setText(file_size);

            // Glide loads the thumbnail from the file's path.
            Glide.with(MyCreationActivity.this).load(movie.path).into(holder.img_gallary);

            // Day-month-year of the file's last modification, formatted in the default locale.
            SimpleDateFormat s = new SimpleDateFormat("dd-MM-yyyy");
            String date = "" + s.format(f.lastModified());

            holder.ivDate.setText(date);


            holder.ivShare.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    try {
                        // The file is exposed as a content URI from the FileProvider registered
                        // under the package name plus .provider. getUriForFile throws if the file
                        // lies outside that provider's paths, which leads to the toast.
                        Uri f = FileProvider.getUriForFile(MyCreationActivity.this, MyCreationActivity.this.getPackageName() + ".provider", new File(movie.getPath()));
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("video/*");
                        intent.putExtra(Intent.EXTRA_STREAM, f);
                        startActivity(Intent.createChooser(intent, "Share Photo With"));
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(MyCreationActivity.this, "Cannot share this video", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            holder.img_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    final AlertDialog.Builder builder = new AlertDialog.Builder(MyCreationActivity.this);
                    View inflate = ((LayoutInflater) MyCreationActivity.this.getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_exit, null);
                    TextView txt = inflate.findViewById(R.id.txt);
                    TextView txtNo = inflate.findViewById(R.id.txtNo);
                    TextView txtYes = inflate.findViewById(R.id.txtYes);
                    txt.setText("Are you sure you want to Delete Video ?");
                    txtYes.setText("Yes");
                    txtNo.setText("No");
                    RelativeLayout relativeLayout = inflate.findViewById(R.id.no);
                    inflate.findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            // The dialog is dismissed first, then the file is deleted. RefreshLoad
                            // re-reads the folder and sets a new adapter, so the list matches the
                            // disk afterwards.
                            alertDialog.dismiss();
                            new File(movie.getPath()).delete();
                            notifyDataSetChanged();
                            RefreshLoad();
                        }
                    });
                    relativeLayout.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            alertDialog.dismiss();
                        }
                    });
                    builder.setView(inflate);
                    alertDialog = builder.create();
                    alertDialog.setCanceledOnTouchOutside(false);
                    try {
                        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        alertDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Tapping the row plays the file; VideoPlayActivity gets the absolute path under the
            // key videopath.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(MyCreationActivity.this, VideoPlayActivity.class);
                    intent.putExtra("videopath", movie.path);
                    startActivity(intent);
                }
            });


        }

        @Override
        public int getItemCount() {
            return moviesList.size();
        }

        /**
         * Holds the row's name, date, size and thumbnail views and its delete and share buttons,
         * looked up once per row.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {


            public TextView tvName;
            public TextView ivDate;
            public TextView ivSize;
            ImageView img_gallary, img_del, ivShare;


            public MyViewHolder(View view) {
                super(view);

                tvName = view.findViewById(R.id.tvName);
                ivDate = view.findViewById(R.id.ivDate);
                ivSize = view.findViewById(R.id.ivSize);
                img_gallary = view.findViewById(R.id.img_gallary);
                img_del = view.findViewById(R.id.img_del);
                ivShare = view.findViewById(R.id.ivShare);

            }
        }
    }


    /**
     * Starts a fresh MainActivity, then finishAffinity closes this task's activities; the super
     * call runs after both.
     */
    public void onBackPressed() {
        startActivity(new Intent(this, MainActivity.class));
        finishAffinity();
        super.onBackPressed();

    }
}
