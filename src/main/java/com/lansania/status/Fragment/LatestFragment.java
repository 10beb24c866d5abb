/*
 * Shows a paged, scrolling list of the latest videos and opens a detail screen when one is tapped.
 * onCreateView builds the list, its adapter and an ad manager, then asks for page 1. After that,
 * the scroll listener asks for the next page when the last row comes into view, and the footer's
 * reload button repeats the last page request. Every request goes through getLatestVideos, whose
 * callback decodes a Base64 body into JSON, appends the items and uses the page size to decide
 * whether paging goes on. The scroll listener and the callbacks share currentPage, isLoading and
 * isLastPage, which gate further requests.
 */
package com.lansania.status.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdsManager;
import com.google.gson.Gson;
import com.lansania.status.Activity.VideoDetailsActivity;
import com.lansania.status.Adapter.StatusBaseAdapter;
import com.lansania.status.Adapter.VideosAdapter;
import com.lansania.status.Client.CallWebServices;
import com.lansania.status.Client.RetrofitClient;
import com.lansania.status.Model.VideoModel;
import com.lansania.status.R;
import com.lansania.status.Util.Constants;
import com.lansania.status.Util.Utils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LatestFragment extends Fragment implements StatusBaseAdapter.OnItemClickListener, StatusBaseAdapter.OnReloadClickListener, NativeAdsManager.Listener {
    private VideosAdapter adapter;
    LinearLayout layoutError;
    private LinearLayoutManager layoutManager;
    LinearLayout layoutNoVideos;
    ProgressBar loadingImageView;
    private NativeAdsManager mNativeAdsManager;
    RecyclerView recyclerView;
    Button reload;
    View view;
    private String TAG = LatestFragment.class.getSimpleName();
    /**
     * Page number sent with each request. It starts at 1, and loadMoreItems raises it before
     * requesting, so it always names the page last asked for.
     */
    int currentPage = 1;
    private boolean isLastPage = false;
    /**
     * Set in loadMoreItems and cleared when a response arrives. While it is set, scrolling starts
     * no second request, so one fetch cannot skip a page.
     */
    private boolean isLoading = false;
    private RecyclerView.OnScrollListener recyclerViewOnScrollListener = new RecyclerScrollListener();

    class RecyclerScrollListener extends RecyclerView.OnScrollListener {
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
            // This fires once the last adapter row is on screen. For example, 5 rows visible from
            // position 15 give 5 + 15 = 20 >= 20 total, so the next page is asked for if PAGE_SIZE
            // is at most 20. A list shorter than PAGE_SIZE never pages, and a position of -1
            // (nothing laid out) is rejected.
            if (!isLoading && !isLastPage && visibleItemCount + firstVisibleItemPosition >= totalItemCount && firstVisibleItemPosition >= 0 && totalItemCount >= Constants.PAGE_SIZE) {
                loadMoreItems();
            }
        }
    }

    public void onAdsLoaded() {
        Log.i("TAG", "YAY!");
    }

    public void onAdError(AdError adError) {
        Log.i(TAG, "onAdError: " + adError.getErrorMessage());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        // The flag is set on the hosting activity's window, so it affects the whole screen, not
        // only this fragment.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        view = inflater.inflate(R.layout.fragment_layout, viewGroup, false);
        // Requests up to 5 native ads for the adapter to place among the rows. Their results come
        // back to onAdsLoaded and onAdError.
        mNativeAdsManager = new NativeAdsManager(getActivity(), "YOUR_PLACEMENT_ID", 5);
        mNativeAdsManager.setListener(this);
        layoutError = view.findViewById(R.id.statusstatuslayoutError);
        layoutNoVideos = view.findViewById(R.id.layoutNoVideos);
        loadingImageView = view.findViewById(R.id.statusloading_iv);
        recyclerView = view.findViewById(R.id.statusrv);
        reload = view.findViewById(R.id.statusbtnReload);
        adapter = new VideosAdapter(getActivity(), mNativeAdsManager);
        // The fragment object can outlive its view, so paging is reset here and a new view starts
        // again at page 1.
        currentPage = 1;
        isLastPage = false;
        adapter.setOnItemClickListener(this);
        adapter.setOnReloadClickListener(this);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(recyclerViewOnScrollListener);
        // With isFirstTime set, the spinner and the error or empty layouts report the result
        // instead of the list footer.
        getLatestVideos(true);
        reload.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The error layout's button retries the first page. currentPage has not moved,
                // because only later pages raise it.
                loadingImageView.setVisibility(View.VISIBLE);
                layoutError.setVisibility(View.GONE);
                getLatestVideos(true);
            }
        });
        return view;
    }

    private void loadMoreItems() {
        adapter.updateFooter(StatusBaseAdapter.FooterType.LOAD_MORE);
        // isLoading is set before the page is raised and the request sent, so the scroll listener
        // cannot fire again for the same page.
        isLoading = true;
        currentPage++;
        getLatestVideos(false);
    }

    private void getLatestVideos(final boolean isFirstTime) {
        // The service takes an action name and a page number and answers with a Base64 string.
        // With Retrofit on Android, enqueue runs the call in the background and delivers the
        // callbacks on the main thread.
        RetrofitClient.getClient().create(CallWebServices.class).getData("getLatestVideos", currentPage).enqueue(new Callback<String>() {
            public void onResponse(Call<String> call, Response<String> response) {
                isLoading = false;
                if (isFirstTime) {
                    loadingImageView.setVisibility(View.GONE);
                } else {
                    // A later page showed a loading footer while it was fetched. The footer is
                    // removed before new rows are appended.
                    adapter.removeFooter();
                }
                if (response.isSuccessful()) {
                    List<VideoModel.DataBean> videoModel = new Gson().fromJson(Utils.getJsonStringFromBase64(response.body()), VideoModel.class).getData();
                    // An empty first page shows the no-videos layout. An empty later page falls
                    // through, adds nothing and, being smaller than PAGE_SIZE, ends paging.
                    if (isFirstTime && videoModel.size() == 0) {
                        layoutNoVideos.setVisibility(View.VISIBLE);
                        return;
                    }
                    adapter.addAll(videoModel);
                    // A full page means more may follow, so a footer is kept for the next load. If
                    // PAGE_SIZE were 10, a 10-item page would keep paging and a 7-item page would
                    // end it.
                    if (videoModel.size() >= Constants.PAGE_SIZE) {
                        adapter.addFooter();
                    } else {
                        isLastPage = true;
                    }
                    Log.e(TAG, "onResponse: size >> " + adapter.getItemCount());
                    Log.e(TAG, "latest URL " + call.request().url());
                    return;
                }
                // The server signals a page past the end with 400, so paging stops. Past a loaded
                // list that is the normal end, so only a first page shows the error for it.
                if (isFirstTime || response.code() != 400) {
                    layoutError.setVisibility(View.VISIBLE);
                }
                if (response.code() == 400) {
                    isLastPage = true;
                }
            }

            public void onFailure(Call<String> call, Throwable t) {
                // A later page keeps its list and offers the footer's reload instead.
                if (isFirstTime) {
                    layoutError.setVisibility(View.VISIBLE);
                }
                loadingImageView.setVisibility(View.GONE);
                Log.e(TAG, "onFailure: " + t.getMessage());
                // A cancelled call gets no error footer.
                if (!call.isCanceled()) {
                    adapter.updateFooter(StatusBaseAdapter.FooterType.ERROR);
                }
            }
        });
    }

    public void onItemClick(int position, View view) {
        Intent intent = new Intent(getActivity(), VideoDetailsActivity.class);
        // The tapped model item is passed to the detail screen under the key "video".
        intent.putExtra("video", adapter.getItem(position));
        startActivity(intent);
    }

    public void onReloadClick() {
        // Retries the current page without changing currentPage, because loadMoreItems already
        // raised it before the request that failed.
        adapter.updateFooter(StatusBaseAdapter.FooterType.LOAD_MORE);
        getLatestVideos(false);
    }
}
