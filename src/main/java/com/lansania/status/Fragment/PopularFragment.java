/*
 * Keeps its own paging state (currentPage, isLoading, isLastPage) plus isRequested, which lets
 * setMenuVisibility start only one first-page request per view. The scroll listener,
 * loadMoreItems, the footer's reload button and the error layout's reload button all go through
 * getPopularVideos. Its callback decodes a Base64 JSON body, appends the items, and keeps or ends
 * paging according to the page size. The ad callbacks are received but do nothing.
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

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Same paged list as LatestFragment, but for popular videos. The first page is requested from
 * setMenuVisibility, the first time the page shows after its view is made, rather than from
 * onCreateView. When the pager drops the view, paging starts again from page 1.
 */
public class PopularFragment extends Fragment implements StatusBaseAdapter.OnItemClickListener, StatusBaseAdapter.OnReloadClickListener, NativeAdsManager.Listener {
    private VideosAdapter adapter;
    LinearLayout layoutError;
    private LinearLayoutManager layoutManager;
    LinearLayout layoutNoVideos;
    ProgressBar loadingImageView;
    private NativeAdsManager mNativeAdsManager;
    RecyclerView recyclerView;
    Button reload;
    private String TAG = LatestFragment.class.getSimpleName();
    private ArrayList<VideoModel.DataBean> arrayList = new ArrayList<>();
    int currentPage = 1;
    private boolean isLastPage = false;
    private boolean isLoading = false;
    /**
     * True once the first page has been asked for with the current view. onDestroyView clears it
     * so that a new view asks again.
     */
    private boolean isRequested = false;
    boolean mUserVisibleHint = true;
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
            // Asks for more only when no fetch is running, paging has not ended and the last row
            // is visible. For example, 4 visible rows starting at position 16 give 4 + 16 = 20 >=
            // 20 items, which triggers the next page if PAGE_SIZE is at most 20.
            if (!isLoading && !isLastPage && visibleItemCount + firstVisibleItemPosition >= totalItemCount && firstVisibleItemPosition >= 0 && totalItemCount >= Constants.PAGE_SIZE) {
                loadMoreItems();
            }
        }
    }

    public void onAdsLoaded() {
    }

    public void onAdError(AdError adError) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Marks the fragment as not yet visible to the user when it is created.
        setUserVisibleHint(false);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        View view = inflater.inflate(R.layout.fragment_layout, viewGroup, false);
        // Asks for up to 5 native ads, which the adapter shares out among the video rows.
        mNativeAdsManager = new NativeAdsManager(getContext(), "YOUR_PLACEMENT_ID", 5);
        mNativeAdsManager.setListener(this);
        layoutError = view.findViewById(R.id.statusstatuslayoutError);
        layoutNoVideos = view.findViewById(R.id.layoutNoVideos);
        loadingImageView = view.findViewById(R.id.statusloading_iv);
        recyclerView = view.findViewById(R.id.statusrv);
        reload = view.findViewById(R.id.statusbtnReload);
        // A fresh adapter per view means rows from an earlier view are not kept. This matches the
        // page reset in onDestroyView.
        adapter = new VideosAdapter(getActivity(), mNativeAdsManager);
        adapter.setOnItemClickListener(this);
        adapter.setOnReloadClickListener(this);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(recyclerViewOnScrollListener);
        // No request is made here. The first page waits for setMenuVisibility, and this button
        // only retries it after an error.
        reload.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                loadingImageView.setVisibility(View.VISIBLE);
                layoutError.setVisibility(View.GONE);
                getPopularVideos(true);
            }
        });
        return view;
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // Repeated calls with true start no second first-page request, because isRequested is set
        // before the call goes out.
        if (menuVisible && !isRequested) {
            isRequested = true;
            getPopularVideos(true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Together with the new adapter in onCreateView, this reset makes the next view load page
        // 1 again when it is next shown.
        isRequested = false;
        currentPage = 1;
        isLastPage = false;
    }

    private void loadMoreItems() {
        // The footer is switched to loading, and isLoading is raised before currentPage moves, so
        // only one request per page leaves.
        adapter.updateFooter(StatusBaseAdapter.FooterType.LOAD_MORE);
        isLoading = true;
        currentPage++;
        getPopularVideos(false);
    }

    private void getPopularVideos(final boolean isFirstTime) {
        // Sends the action name and page number. The body comes back as Base64, and the callbacks
        // run on the main thread.
        RetrofitClient.getClient().create(CallWebServices.class).getData("getPopularVideos", currentPage).enqueue(new Callback<String>() {
            public void onResponse(Call<String> call, Response<String> response) {
                if (isFirstTime) {
                    loadingImageView.setVisibility(View.GONE);
                } else {
                    // Removes the loading footer that loadMoreItems showed, before rows are
                    // appended or an error is shown.
                    adapter.removeFooter();
                }
                isLoading = false;
                if (response.isSuccessful()) {
                    // The Base64 body is decoded to JSON text, and Gson maps it to the model's
                    // item list.
                    List<VideoModel.DataBean> videoModel = new Gson().fromJson(Utils.getJsonStringFromBase64(response.body()), VideoModel.class).getData();
                    // An empty first page shows the no-videos layout. An empty later page adds
                    // nothing and ends paging, because its size is below PAGE_SIZE.
                    if (isFirstTime && videoModel.size() == 0) {
                        layoutNoVideos.setVisibility(View.VISIBLE);
                        return;
                    }
                    adapter.addAll(videoModel);
                    // A full page keeps a footer and allows more paging. A shorter page, such as 7
                    // items if PAGE_SIZE were 10, is treated as the last one.
                    if (videoModel.size() >= Constants.PAGE_SIZE) {
                        adapter.addFooter();
                    } else {
                        isLastPage = true;
                    }
                } else {
                    // A 400 answer is taken as the end of the list. Past a loaded list that is the
                    // normal end, so only a first page shows the error for it.
                    if (isFirstTime || response.code() != 400) {
                        layoutError.setVisibility(View.VISIBLE);
                    }
                    if (response.code() == 400) {
                        isLastPage = true;
                    }
                }
            }

            public void onFailure(Call<String> call, Throwable t) {
                // A later page keeps its list and offers the footer's reload instead.
                if (isFirstTime) {
                    layoutError.setVisibility(View.VISIBLE);
                }
                loadingImageView.setVisibility(View.GONE);
                Log.e(TAG, "onFailure: " + t.getMessage());
                // A call that was cancelled shows no error footer. Any other failure lets the
                // footer offer reload.
                if (!call.isCanceled()) {
                    adapter.updateFooter(StatusBaseAdapter.FooterType.ERROR);
                }
            }
        });
    }

    public void onItemClick(int position, View view) {
        Intent intent = new Intent(getActivity(), VideoDetailsActivity.class);
        // Opens the detail screen with the tapped adapter item under the key "video".
        intent.putExtra("video", adapter.getItem(position));
        startActivity(intent);
    }

    public void onReloadClick() {
        // Retries the same page number, because currentPage was already raised for the request
        // that failed.
        adapter.updateFooter(StatusBaseAdapter.FooterType.LOAD_MORE);
        getPopularVideos(false);
    }
}
