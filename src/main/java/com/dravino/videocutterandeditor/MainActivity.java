/*
 * Home screen that checks storage permissions, opens the cutter, merger and saved-videos screens,
 * and shows a horizontal row of promoted apps fetched from a remote API. onCreate binds the views,
 * asks for both storage permissions if any is missing, and wires the four image buttons. Each of
 * the three feature buttons asks for permission again instead of navigating while a permission is
 * missing. The cutter and merger buttons start the same list screen and differ only in the mode
 * string they store on the application object first. The promoted-app row is backed by the static
 * appList, which getAdAppList refills asynchronously and then binds to a new adapter.
 */
package com.dravino.videocutterandeditor;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.dravino.videocutterandeditor.Rest.AdAppModel;
import com.dravino.videocutterandeditor.Rest.ApiClient;
import com.dravino.videocutterandeditor.Rest.ApiInterface;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends AppCompatActivity {

    /**
     * Private preferences that hold the intpref_load flag. The flag decides whether the
     * saved-videos button asks for an interstitial first, and it reads true until that button has
     * been tapped once.
     */
    SharedPreferences intpref;
    /**
     * Both storage permissions are requested together, and AdmobGeneral.hasPermissions is
     * consulted before every feature button acts.
     */
    String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Static, so fetched entries outlive this activity instance and are shared by every
     * MainActivity. getAdAppList clears and refills it in place.
     */
    public static ArrayList<AdAppModel> appList = new ArrayList<>();
    /**
     * Filled by ButterKnife.bind in onCreate through MainActivity_ViewBinding, like the other
     * annotated view fields.
     */
    @BindView(R.id.rvAdListView)
    RecyclerView rvAdListView;
    MoviesAdapter mAdapter;

    /**
     * Request code matched in onRequestPermissionsResult; results for any other code are ignored
     * there.
     */
    final int REQUEST_PERMISSION_KEY = 111;
    final String PREFS_INT = "intpref";
    /**
     * Exit confirmation dialog, kept in a field so the Yes and No handlers, which are created
     * before it, can dismiss it.
     */
    AlertDialog alertDialog;

    /**
     * Requires API 23 because Activity.requestPermissions was added at that level.
     * ButterKnife.bind must run before the listeners are set, or the image view fields would still
     * be null.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        intpref = getSharedPreferences(PREFS_INT, MODE_PRIVATE);

        // The request at launch only leads to a toast if refused; each button checks again when
        // tapped.
        if (!AdmobGeneral.hasPermissions(MainActivity.this, PERMISSIONS)) {
            requestPermissions(PERMISSIONS, REQUEST_PERMISSION_KEY);
        }

        ivVideoCutter.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (!AdmobGeneral.hasPermissions(MainActivity.this, PERMISSIONS)) {
                    requestPermissions(PERMISSIONS, REQUEST_PERMISSION_KEY);
                } else {
                    // VideoListActivity is also started by the merger button, so this mode string
                    // on the shared application object is the only thing that tells the two starts
                    // apart. It must be set before startActivity.
                    MyApp.getInstance().METHOD = "CUTTER";
                    startActivity(new Intent(MainActivity.this, VideoListActivity.class));
                }
            }
        });
        ivVideoMerger.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (!AdmobGeneral.hasPermissions(MainActivity.this, PERMISSIONS)) {
                    requestPermissions(PERMISSIONS, REQUEST_PERMISSION_KEY);
                } else {
                    MyApp.getInstance().METHOD = "MERGER";
                    startActivity(new Intent(MainActivity.this, VideoListActivity.class));
                }
            }
        });
        ivMyCreation.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (!AdmobGeneral.hasPermissions(MainActivity.this, PERMISSIONS)) {
                    requestPermissions(PERMISSIONS, REQUEST_PERMISSION_KEY);
                } else {
                    // The interstitial is shown only on the first visit
                    if (intpref.getBoolean("intpref_load", true)) {
                        // Navigation happens inside the callback, so it waits until AdmobGeneral
                        // invokes callbackCall.
                        AdmobGeneral.getInstance().displayAdmobInterstitial(MainActivity.this, new AdmobGeneral.AdmobCallback() {
                            public void callbackCall() {
                                startActivity(new Intent(MainActivity.this, MyCreationActivity.class));
                                finish();
                            }
                        });
                        // The flag is written right after the ad is requested, before the callback
                        // runs, so later taps skip the ad even if this navigation is still
                        // pending. commit writes synchronously.
                        intpref.edit().putBoolean("intpref_load", false).commit();
                        return;
                    } else {

                        startActivity(new Intent(MainActivity.this, MyCreationActivity.class));
                        finish();
                    }
                }
            }
        });


        ivRate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                String packageName = getPackageName();
                try {
                    // A market URI opens the store app. If nothing handles it, startActivity
                    // throws ActivityNotFoundException and the web store page for this app's
                    // package name is opened instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                } catch (ActivityNotFoundException unused) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
                }
            }
        });


        // The adapter is bound to the static list at once, so entries from an earlier fetch show
        // while getAdAppList loads new ones.
        mAdapter = new MoviesAdapter(appList);
        rvAdListView.setLayoutManager(new LinearLayoutManager(MainActivity.this, LinearLayoutManager.HORIZONTAL, false));
        rvAdListView.setItemAnimator(new DefaultItemAnimator());
        rvAdListView.setAdapter(mAdapter);
        getAdAppList();
    }

    @BindView(R.id.ivMyCreation)
    ImageView ivMyCreation;

    @BindView(R.id.ivRate)
    ImageView ivRate;


    @BindView(R.id.ivVideoCutter)
    ImageView ivVideoCutter;


    @BindView(R.id.ivVideoMerger)
    ImageView ivVideoMerger;


    /**
     * Replaces the default back behaviour with a Yes/No dialog. super is not called, so back alone
     * never closes the activity. Yes starts ExitActivity and finishAffinity closes this task's
     * activities; No only dismisses the dialog.
     */
    public void onBackPressed() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Inflated with a null parent because the dialog supplies its own container through
        // setView.
        View inflate = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_exit, null);
        TextView txt = inflate.findViewById(R.id.txt);
        TextView txtNo = inflate.findViewById(R.id.txtNo);
        TextView txtYes = inflate.findViewById(R.id.txtYes);
        txt.setText("Are you sure you want to Exit app ?");
        txtYes.setText("Yes");
        txtNo.setText("No");
        // The No action is the RelativeLayout with id no, not the txtNo text, so the whole area is
        // the tap target.
        RelativeLayout relativeLayout = inflate.findViewById(R.id.no);
        inflate.findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                alertDialog.dismiss();
                startActivity(new Intent(MainActivity.this, ExitActivity.class));
                finishAffinity();
            }
        });
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        builder.setView(inflate);
        alertDialog = builder.create();
        // Touching outside does not close the dialog; only the two actions or the back key do.
        alertDialog.setCanceledOnTouchOutside(false);
        // Any exception from styling or showing the window is only logged, and back then has no
        // visible effect.
        try {
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Only reports a refusal. It does not retry, because each button requests again when tapped.
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked. An empty array, as after a cancelled request, also
        // counts as refused.
        if (requestCode == REQUEST_PERMISSION_KEY && (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
            Toast.makeText(this, "You must accept permissions.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds a Basic authorization header from the user and the password joined by a colon and
     * Base64-encoded, then queues the call. Retrofit on Android delivers the callbacks on the main
     * thread, which is where appList and the RecyclerView are changed.
     */
    public void getAdAppList() {


        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);

        // The time is only printed to standard output and is not sent with the request.
        Date currentTime = Calendar.getInstance().getTime();
        System.out.println("Current time => " + currentTime);

        String authString = "YOUR_API_USER" + ":" + "YOUR_API_PASSWORD";

        // NO_WRAP keeps the encoded value on one line, as a header value must be.
        byte[] authEncBytes = Base64.encode(authString.getBytes(), Base64.NO_WRAP);
        String authStringEnc = "Basic " + new String(authEncBytes);
        Call<Object> call = apiService.getAll("Birthday Song with Name", "YOUR_API_KEY",
                authStringEnc);

        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                // A non-2xx response changes nothing, and neither does onFailure, so the row keeps
                // its previous entries.
                if (response.isSuccessful()) {

                    // The list is cleared before parsing. If parsing throws partway, the entries
                    // added so far stay and are shown.
                    appList.clear();
                    try {
                        // Gson turns the untyped body back into JSON text so org.json can read it.
                        // The body must be an object whose data field holds an array; getString
                        // returns that array's text, which JSONArray then parses.
                        String s = new Gson().toJson(response.body());
                        String data = new JSONObject(s).getString("data");
                        JSONArray jsonArray = new JSONArray(data);
                        // Every entry needs id, app_name, app_icon, app_url and priority. A
                        // missing key or wrong type throws and ends the loop at that entry.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            AdAppModel model = new AdAppModel();
                            model.setId(jsonObject.getInt("id"));
                            model.setApp_name(jsonObject.getString("app_name"));
                            model.setApp_icon(jsonObject.getString("app_icon"));
                            model.setApp_url(jsonObject.getString("app_url"));
                            model.setPriority(jsonObject.getString("priority"));

                            appList.add(model);
                        }

                        // On success a fresh adapter and layout manager are set, which redraws the
                        // row from the refilled list.
                        mAdapter = new MoviesAdapter(appList);
                        rvAdListView.setLayoutManager(new LinearLayoutManager(MainActivity.this, LinearLayoutManager.HORIZONTAL, false));
                        rvAdListView.setItemAnimator(new DefaultItemAnimator());
                        rvAdListView.setAdapter(mAdapter);

                    } catch (Exception e) {
                        // The row shows the entries read before the bad item.
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }

            // Network errors are ignored; the row keeps whatever appList already held.
            @Override
            public void onFailure(Call<Object> call, Throwable t) {
            }
        });
    }

    /**
     * Adapter for the promoted-app row. It holds the list by reference, so it shows later changes
     * to appList once notified or rebound.
     */
    public class MoviesAdapter extends RecyclerView.Adapter<MoviesAdapter.MyViewHolder> {

        private List<AdAppModel> moviesList;

        public MoviesAdapter(List<AdAppModel> moviesList) {
            this.moviesList = moviesList;
        }


        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.app_list_row, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            // Glide loads the icon from the app_icon value, tied to this activity's lifecycle.
            final AdAppModel movie = moviesList.get(position);

            Glide.with(MainActivity.this).load(movie.getApp_icon()).into(holder.ivAppLogo);
            holder.tvAppName.setText(movie.getApp_name());

            // Only the icon opens the link; the name text has no click handler.
            holder.ivAppLogo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW)
                            .setData(Uri.parse(movie.getApp_url()));
                    try {
                        startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        // Without a store app, the app's page on the web is opened instead.
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=" + Uri.parse(movie.getApp_url()).getQueryParameter("id"))));
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return moviesList.size();
        }

        /**
         * Caches the icon and name views once per row so that binding does not search the layout
         * again.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            public ImageView ivAppLogo;
            TextView tvAppName;

            public MyViewHolder(View view) {
                super(view);

                ivAppLogo = view.findViewById(R.id.ivAppLogo);
                tvAppName = view.findViewById(R.id.tvAppName);
            }


        }
    }
}
