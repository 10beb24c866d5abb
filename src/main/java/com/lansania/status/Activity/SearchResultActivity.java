/*
 * Shows paged video search results for the query passed in the "search" extra. onCreate wires the
 * views, toolbar and adapter, then requests page 1. The scroll listener asks for further pages
 * through loadMoreItems, and each reply is Base64-decoded, parsed into VideoModel and appended to
 * the adapter. currentPage, isLoading and isLastPage are shared by the listener and the Retrofit
 * callbacks to keep one request in flight and stop at the end. The adapter footer shows either a
 * load-more spinner or an error whose reload asks for the same page again. Interstitial and native
 * ad setup only logs events, and onDestroy releases the interstitial.
 */
package com.lansania.status.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAdsManager;
import com.google.gson.Gson;
import com.lansania.status.Adapter.StatusBaseAdapter;
import com.lansania.status.Adapter.VideosAdapter;
import com.lansania.status.Client.CallWebServices;
import com.lansania.status.Client.RetrofitClient;
import com.lansania.status.Fragment.LatestFragment;
import com.lansania.status.Model.VideoModel;
import com.lansania.status.R;
import com.lansania.status.Util.Constants;
import com.lansania.status.Util.Utils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchResultActivity extends BaseActivity implements StatusBaseAdapter.OnItemClickListener, StatusBaseAdapter.OnReloadClickListener, NativeAdsManager.Listener {
    private String TAG = LatestFragment.class.getSimpleName();
    /**
     * Incremented before each load-more request and decremented on a non-400 HTTP error, so it
     * names the page last requested or waiting to be retried.
     */
    int currentPage = 1;

    private VideosAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Mirrors the fab's visibility so show or hide runs only on a change, not on every scroll
     * event.
     */
    private boolean isFabButtonShown = false;
    /**
     * Set by a short page or HTTP 400 and never cleared, so paging stops for the life of the
     * activity.
     */
    private boolean isLastPage = false;
    /**
     * Set in loadMoreItems and cleared only in onResponse; after onFailure it stays true, so
     * scrolling cannot page again until a reload gets a response.
     */
    private boolean isLoading = false;
    FloatingActionButton fabGoToTopSearch;
    ProgressBar loadingImageView;
    Toolbar toolbar;
    TextView txtNoResultFound;
    RecyclerView recyclerViewSearch;

    private RecyclerView.OnScrollListener recyclerViewOnScrollListener = new ScrollListener();
    String strSearch = "";
    private NativeAdsManager mNativeAdsManager;
    private InterstitialAd interstitialAd;


    RelativeLayout layoutBanner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fullscreen is set before setContentView so the layout is built without the status bar.
        this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        setContentView(R.layout.activity_search_result);

        fabGoToTopSearch = findViewById(R.id.statusfabGoToTopSearch);
        loadingImageView = findViewById(R.id.statusprogressBarSearch);
        toolbar = findViewById(R.id.Statustoolbar);
        txtNoResultFound = findViewById(R.id.statustxtNoResultFound);
        recyclerViewSearch = findViewById(R.id.statusrecyclerViewSearch);
        // Needs to run after setContentView, otherwise the content root has no children to style.
        setMyFontNormal(findViewById(android.R.id.content));

        // Without the extra, the search term stays empty and the toolbar keeps its layout title,
        // but the request is still sent.
        if (getIntent().hasExtra("search")) {
            strSearch = getIntent().getExtras().getString("search");
            Log.e(TAG, "searchresult URL " + strSearch);
            toolbar.setTitle(strSearch);

        }
        // getSupportActionBar returns the toolbar only after it is installed here.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        fabGoToTopSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recyclerViewSearch.smoothScrollToPosition(0);
            }
        });

        // The activity itself handles item clicks and footer reload clicks.
        adapter = new VideosAdapter(SearchResultActivity.this,mNativeAdsManager);
        adapter.setOnItemClickListener(this);
        adapter.setOnReloadClickListener(this);
        layoutManager = new LinearLayoutManager(this);
        recyclerViewSearch.setLayoutManager(layoutManager);
        recyclerViewSearch.setAdapter(adapter);
        recyclerViewSearch.addOnScrollListener(recyclerViewOnScrollListener);
        // true makes the callback hide the full-screen spinner instead of removing a footer.
        getSearchResults(true);
    }

    class ScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            int visibleItemCount = layoutManager.getChildCount();
            int totalItemCount = layoutManager.getItemCount();
            int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
            int lastCompletelyVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();


            // Example: when item 10 is the last fully visible one, the fab shows; when item 9 is,
            // it hides. NO_POSITION, as with an empty list, leaves it as it is.
            if (lastCompletelyVisibleItemPosition != RecyclerView.NO_POSITION && lastCompletelyVisibleItemPosition >= 10) {
                showFabButton();
            } else if (lastCompletelyVisibleItemPosition != RecyclerView.NO_POSITION) {
                hideFabButton();
            }

            if (isLoading || isLastPage) {
                return;
            }

            // Example: with 5 children visible, the first at position 15 and 20 items in total, 5
            // + 15 >= 20 triggers a load. Requiring at least PAGE_SIZE items stops paging when the
            // first page was already short.
            if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount && firstVisibleItemPosition >= 0 && totalItemCount >= Constants.PAGE_SIZE) {
                loadMoreItems();
            }
        }
    }

    private void loadMoreItems() {
        // The spinner footer and isLoading are set before the request goes out, so further scroll
        // events return early.
        adapter.updateFooter(StatusBaseAdapter.FooterType.LOAD_MORE);
        isLoading = true;
        currentPage++;
        getSearchResults(false);
    }


    private void getSearchResults(final boolean isFirstTime) {

        Call<String> call = RetrofitClient.getClient().create(CallWebServices.class).getSearchResults(strSearch, currentPage);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Takes away whatever progress indicator this request showed: the spinner on the
                // first load, the footer on later ones.
                if (isFirstTime) {
                    loadingImageView.setVisibility(View.GONE);
                } else {
                    adapter.removeFooter();
                }

                Log.e(TAG, "searchresult URL " + call.request().url());
                isLoading = false;
                if (response.isSuccessful()) {
                    Gson gson = new Gson();
                    // The body is Base64 text holding JSON, decoded by Utils before Gson maps it
                    // onto VideoModel.
                    VideoModel responseObj = gson.fromJson(Utils.getJsonStringFromBase64(response.body()), VideoModel.class);

                    if (responseObj.getSuccess()) {
                        List<VideoModel.DataBean> responseArrayList = responseObj.getData();
                        // An empty later page takes the else branch: it adds nothing and, since 0
                        // < PAGE_SIZE, sets isLastPage.
                        if (isFirstTime && responseArrayList.size() == 0) {
                            txtNoResultFound.setVisibility(View.VISIBLE);
                        } else {
                            adapter.addAll(responseArrayList);
                            // A page of exactly PAGE_SIZE items might have a successor, so the
                            // footer returns; one item fewer marks the end.
                            if (!(responseArrayList.size() < Constants.PAGE_SIZE)) {
                                adapter.addFooter();
                            } else {
                                isLastPage = true;
                            }
                        }
                    } else {
                        // An unsuccessful payload shows the no-results text even when earlier
                        // pages are already listed.
                        txtNoResultFound.setVisibility(View.VISIBLE);
                    }
                } else {
                    // HTTP 400 is treated as the end of results. Other error codes leave paging
                    // enabled, and the next scroll asks for the failed page again.
                    switch (response.code()) {
                        case 400:
                            isLastPage = true;
                            break;
                        default:
                            // Example: page 3 fails with 500, currentPage drops back to 2, and the
                            // next scroll increments it to 3 again. The first load never
                            // incremented it, so it stays at 1.
                            if (!isFirstTime) {
                                currentPage--;
                            }
                    }
                }

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.e(TAG, "onFailure: " + t.getMessage());
                // A failed first load trades the spinner for a footer, whose reload asks again.
                if (isFirstTime) {
                    loadingImageView.setVisibility(View.GONE);
                    adapter.addFooter();
                }
                // A cancelled call keeps its footer. Otherwise the footer switches to ERROR, and
                // its reload click reaches onReloadClick.
                if (!call.isCanceled()) {
                    adapter.updateFooter(StatusBaseAdapter.FooterType.ERROR);
                }
            }
        });
    }

    @Override
    public void onItemClick(int position, View view) {
        Intent intent = new Intent(SearchResultActivity.this, VideoDetailsActivity.class);
        // The extra carries the adapter's item at the clicked position, the same data the list row
        // was built from.
        intent.putExtra("video", adapter.getItem(position));
        startActivity(intent);
    }

    @Override
    public void onReloadClick() {
        // currentPage is not changed here because onFailure never decrements it, so the reload
        // asks for the same page that failed.
        adapter.updateFooter(StatusBaseAdapter.FooterType.LOAD_MORE);
        getSearchResults(false);
    }

    public void showFabButton() {
        if (fabGoToTopSearch != null && !isFabButtonShown) {
            fabGoToTopSearch.show();
            isFabButtonShown = true;
        }
    }

    public void hideFabButton() {
        if (fabGoToTopSearch != null && isFabButtonShown) {
            fabGoToTopSearch.hide();
            isFabButtonShown = false;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the back button.
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }



    /**
     * Asks the native ads manager for 5 ads with this activity as its listener, then starts
     * loading an interstitial whose callbacks only log.
     */
    private void Interstitialads() {
        mNativeAdsManager = new NativeAdsManager(this, "YOUR_NATIVE_PLACEMENT_ID", 5);
        mNativeAdsManager.setListener(this);

        interstitialAd = new InterstitialAd(this, "YOUR_INTERSTITIAL_PLACEMENT_ID");
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
                Log.e(TAG, "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                Log.e(TAG, "Interstitial ad dismissed.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.e(TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                Log.d(TAG, "Interstitial ad is loaded and ready to be displayed!");
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                Log.d(TAG, "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                Log.d(TAG, "Interstitial ad impression logged!");
            }
        });

        interstitialAd.loadAd();
    }
    /**
     * Both NativeAdsManager.Listener callbacks only write to the log.
     */
    @Override
    public void onAdsLoaded() {
        Log.i("TAG", "YAY!");
    }

    @Override
    public void onAdError(AdError adError) {
        Log.i(TAG, "onAdError: " + adError.getErrorMessage());
    }

    /**
     * new Handler() binds to the calling thread's looper, so the check and show run on that thread
     * 5000 ms later.
     */
    private void showAdWithDelay() {
        // Check if interstitialAd has been loaded successfully
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (interstitialAd == null || !interstitialAd.isAdLoaded()) {
                    return;
                }
                // Do not show an expired or invalidated ad
                if (interstitialAd.isAdInvalidated()) {
                    return;
                }
                // Show the ad
                interstitialAd.show();
            }
        }, 5000);
    }

    @Override
    protected void onDestroy() {
        // The interstitial is destroyed before super.onDestroy, while the activity it was created
        // with still exists.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
    }
}
