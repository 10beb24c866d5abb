/*
 * Shows a launch screen with a grid of other apps whose list is fetched from a web endpoint and
 * reused for the rest of the calendar day once a fetch succeeds. onCreate formats today's date and
 * compares it with the date kept in SharedPreferences. On a match it rebuilds the grid from the
 * stored JSON string. Otherwise, when a network is available, GET_APPS_LIST requests the list with
 * Volley, drops this app's own package, shows the rest and stores them with the date. Tapping a
 * grid cell or its card opens that app's store page by package name, and two other views start
 * MainActivity and SecondActivity.
 */
package com.lansania.status.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.lansania.status.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StartActivity extends AppCompatActivity {

    private static final String TAG = "StartActivity";
    String str_package_name;
    JSONObject obj;
    /**
     * Preference key read into isfirst with a default of true; nothing here writes it.
     */
    String PREF_FIRST = "first";
    /**
     * Key for the date string of the last successful fetch, compared exactly against today_date.
     */
    String TODAY_DATE = "todaydate";
    /**
     * Key for the filtered app list, stored as the string form of a JSON array.
     */
    String ARY_DATA_APP_LIST = "applist";
    RelativeLayout rl_your_creation, rl_start;
    String url = "http://www.catalogapps.example/api/milestone/word.php";
    boolean b_spref_today;
    /**
     * str_spref_today is the stored date, or "" when none exists; str_spref_ary is only filled on
     * the same-day path, and click handlers on that path parse it again on every tap.
     */
    String today_date, str_spref_today, str_spref_ary;
    Boolean isfirst = true;
    GridView gv_apps;
    /**
     * ary_data holds the raw "data" array from the response; new_data holds the filtered copy and
     * stays null until a fetch succeeds in this activity instance.
     */
    JSONArray ary_data;
    JSONArray new_data;
    ProgressBar cvp;
    SharedPreferences spref;
    TextView tvs;
    ImageView startapp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        setTitle("");

        Calendar c = Calendar.getInstance();
        System.out.println("Current time => " + c.getTime());

        // The pattern uses the device's default locale, so the month abbreviation follows that
        // locale; a locale change between launches makes the strings differ and forces a new
        // fetch.
        SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
        today_date = df.format(c.getTime());
        Log.d(TAG, "date is = " + today_date);

        gv_apps = findViewById(R.id.gv_apps);
        cvp = findViewById(R.id.progress_view);
        tvs = findViewById(R.id.not_found);
        rl_start = findViewById(R.id.rl_start);
        startapp = findViewById(R.id.start_app);


        rl_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                // If MainActivity is already on the back stack, activities above it are finished
                // instead of a new copy being stacked.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        // Preferences file named after the package, private to this app.
        spref = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        str_spref_today = spref.getString(TODAY_DATE, "");
        isfirst = spref.getBoolean(PREF_FIRST, true);

        // Cached data is used only when the stored date string equals today's; with no stored date
        // the "" default cannot match, so the first launch goes to the network.
        if (str_spref_today.equals(today_date)) {
            Log.d(TAG, "Today matches 2,3,.... times");
            str_spref_ary = spref.getString(ARY_DATA_APP_LIST, "");

            try {
                // A missing or corrupt stored list throws JSONException here, leaving the grid
                // empty with no fetch attempted until the date changes.
                JSONArray ary_test = new JSONArray(str_spref_ary);
                AppList_Adp appList_adp = new AppList_Adp(StartActivity.this, ary_test);
                gv_apps.setAdapter(appList_adp);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // When offline on a new day nothing happens: no request, no spinner, no not-found
            // text, and an empty grid.
            if (isOnline()) {
                Log.d(TAG, "1st time call...");
                GET_APPS_LIST();
            }


        }

        // Position i indexes the same array the adapter was built from: the stored string on the
        // same-day path, new_data after a fetch; str_spref_today keeps its onCreate value, so
        // after a fetch in this launch the else branch reads new_data.
        gv_apps.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Log.d("ASD", "Item Clicked-----");

                if (str_spref_today.equals(today_date)) {
                    try {
                        JSONArray ARY_TEMP_APP_LIST = new JSONArray(str_spref_ary);
                        JSONObject objs = ARY_TEMP_APP_LIST.getJSONObject(i);
                        str_package_name = objs.getString("package");
                        // Entries with an empty package, or the text "null" that a JSON null reads
                        // as through getString, are ignored.
                        if (!str_package_name.equals("") && !str_package_name.equals("null")) {

                            Uri uri = Uri.parse("market://details?id=" + str_package_name);
                            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                            // NO_HISTORY keeps the store screen off the back stack; NEW_DOCUMENT
                            // with MULTIPLE_TASK opens it as a separate task each time.
                            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                            try {
                                startActivity(goToMarket);
                            } catch (ActivityNotFoundException e) {
                                // On the same-day path, when no app handles the market URI, only a
                                // toast is shown.
                                Toast.makeText(getApplicationContext(),"fhdsh",Toast.LENGTH_LONG).show();
                            }
                            Log.d("ASD", "Item Clicked-----");

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        JSONObject objs = new_data.getJSONObject(i);
                        str_package_name = objs.getString("package");
                        if (!str_package_name.equals("") && !str_package_name.equals("null")) {

                            Uri uri = Uri.parse("market://details?id=" + str_package_name);
                            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                            try {
                                startActivity(goToMarket);
                            } catch (ActivityNotFoundException e) {
                                // On the fetched path the fallback opens the store's web page
                                // instead; this second launch sits outside any try block.
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + str_package_name)));
                            }
                            Log.d("ASD", "Item Clicked-----");

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        });

        startapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StartActivity.this,
                        SecondActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * True only when an active network exists and is connected or connecting; a null NetworkInfo
     * means no active network.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    // Get application list
    private void GET_APPS_LIST() {
        // The spinner stays visible until one of the two listeners below hides it.
        cvp.setVisibility(View.VISIBLE);
        // The request address is built by joining getstr1(), a literal, get2() and a second
        // literal, in that order.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, getstr1() + "ogapps.exa" + get2() + "148275android.php",
                new Response.Listener<String>() {
                    @Override
                    @SuppressLint("LongLogTag")
                    public void onResponse(String response) {
                        Log.d(TAG, "responce....." + response);
                        cvp.setVisibility(View.GONE);
                        try {
                            obj = new JSONObject(response);
                            // Status is compared as the string "1"; any other value shows the
                            // not-found text, and a missing key throws into the catch.
                            if (obj.getString("status").equals("1")) {
                                ary_data = obj.getJSONArray("data");
                                Log.d("ARY DATA:::", "ary is:" + ary_data);
                                new_data = new JSONArray();
                                // Example: five entries, one carrying this app's package, leave
                                // four in new_data, so grid positions 0 to 3 map to those four. An
                                // entry without a "package" key throws and aborts the whole list.
                                for (int i = 0; i < ary_data.length(); i++) {
                                    JSONObject objs = ary_data.getJSONObject(i);
                                    if (!objs.getString("package").equals(getPackageName())) {
                                        new_data.put(ary_data.getJSONObject(i));
                                    }
                                }
                                AppList_Adp appList_adp = new AppList_Adp(StartActivity.this, new_data);
                                gv_apps.setAdapter(appList_adp);


                                // Store data in SharedPreferences

                                SharedPreferences.Editor ed = spref.edit();
                                // The date and list are saved only after parsing and filtering
                                // succeed, so a failed fetch is retried on the next launch.
                                ed.putString(TODAY_DATE, today_date);
                                ed.putString(ARY_DATA_APP_LIST, new_data.toString());
                                // apply() commits in memory at once and writes to disk in the
                                // background.
                                ed.apply();


                            } else {
                                tvs.setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException e) {
                            // A malformed body lands here after the spinner is already hidden, and
                            // shows the not-found text.
                            tvs.setVisibility(View.VISIBLE);
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or HTTP failure hides the spinner, shows the not-found text and stores
                // nothing, so the next launch fetches again.
                cvp.setVisibility(View.GONE);
                tvs.setVisibility(View.VISIBLE);
                error.printStackTrace();
            }
        });
        // A new request queue is created on every call.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    /**
     * Binds each JSON entry to a card with its name and icon, and gives each card a click listener
     * that repeats the grid's item-click logic for the same position.
     */
    public class AppList_Adp extends BaseAdapter {

        class ViewHolderItem {
            TextView tv_app_name;
            ImageView iv_app_logo;
            CardView card_view;
        }

        Context context;
        /**
         * The array backing this adapter; it shadows the activity's ary_data field of the same
         * name.
         */
        JSONArray ary_data;
        /**
         * str_icon and str_name are overwritten on every getView call and hold only the current
         * row's values.
         */
        String str_icon;
        String str_name;
        ImageLoader imageLoader;
        DisplayImageOptions options;

        public AppList_Adp(Context context, JSONArray ary_data) {
            this.context = context;
            this.ary_data = ary_data;
            imageLoader = ImageLoader.getInstance();
            // Images are cached both in memory and on disc.
            options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisc(true)
                    .build();
            // The disc cache limit is 100 * 1024 * 1024 = 104,857,600 bytes, and the memory cache
            // holds weak references.
            ImageLoaderConfiguration imageLoaderConfiguration = new ImageLoaderConfiguration.Builder(getApplicationContext())
                    .defaultDisplayImageOptions(options)
                    .memoryCache(new WeakMemoryCache())
                    .discCacheSize(100 * 1024 * 1024).build();
            // init is called on the library's shared instance each time an adapter is constructed.
            imageLoader.init(imageLoaderConfiguration);
        }

        @Override
        public int getCount() {
            return ary_data.length();
        }

        /**
         * Returns the position as an Integer, not the JSON entry; callers needing the entry must
         * read ary_data themselves.
         */
        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            ViewHolderItem viewHolderItem;
            // A new row is inflated on every call, and the holder is never stored as a tag, so
            // recycled views are not reused.
            view = ((Activity) context).getLayoutInflater().inflate(R.layout.list_apps, viewGroup, false);
            viewHolderItem = new ViewHolderItem();
            viewHolderItem.iv_app_logo = view.findViewById(R.id.iv_app_logo);
            viewHolderItem.tv_app_name = view.findViewById(R.id.tv_app_name);
            try {
                JSONObject objs = ary_data.getJSONObject(i);
                str_name = objs.getString("name");
                str_icon = objs.getString("icon_link");

                // An empty or "null" name or icon is skipped, leaving the layout's default text or
                // image in the row.
                if (!str_name.equals("") && !str_name.equals("null")) {
                    viewHolderItem.tv_app_name.setText(str_name);
                    viewHolderItem.tv_app_name.setSelected(true);

                }
                if (!str_icon.equals("") && !str_icon.equals("null")) {
                    imageLoader.displayImage(str_icon, viewHolderItem.iv_app_logo, options);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            viewHolderItem.card_view = view.findViewById(R.id.card_view);
            // The listener captures the final position i, so each card opens the package at its
            // own index.
            viewHolderItem.card_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same date test as in onCreate, choosing between the stored string and
                    // new_data as the source of the entry.
                    if (str_spref_today.equals(today_date)) {
                        try {
                            JSONArray ARY_TEMP_APP_LIST = new JSONArray(str_spref_ary);
                            JSONObject objs = ARY_TEMP_APP_LIST.getJSONObject(i);
                            str_package_name = objs.getString("package");
                            if (!str_package_name.equals("") && !str_package_name.equals("null")) {

                                Uri uri = Uri.parse("market://details?id=" + str_package_name);
                                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                                try {
                                    startActivity(goToMarket);
                                } catch (ActivityNotFoundException e) {
                                    Toast.makeText(getApplicationContext(),"fhdsh",Toast.LENGTH_LONG).show();
                                }
                                Log.d("ASD", "Item Clicked-----");

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            JSONObject objs = new_data.getJSONObject(i);
                            str_package_name = objs.getString("package");
                            if (!str_package_name.equals("") && !str_package_name.equals("null")) {

                                Uri uri = Uri.parse("market://details?id=" + str_package_name);
                                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                                try {
                                    startActivity(goToMarket);
                                } catch (ActivityNotFoundException e) {
                                    // As in the grid listener, this fallback to the store's web
                                    // page is not guarded.
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + str_package_name)));
                                }
                                Log.d("ASD", "Item Clicked-----");

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            return view;
        }
    }

    // Pieces of the app list endpoint URL
    private String get2() {
        // Middle piece of the request address used by GET_APPS_LIST.
        return "mple/provider/alternate";
    }

    private String getstr1() {
        // First piece of the request address used by GET_APPS_LIST.
        return "http://catal";
    }

}
