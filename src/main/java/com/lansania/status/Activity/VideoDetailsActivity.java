/*
 * Plays the video passed in the "video" extra, fetches its related videos into a horizontal list,
 * and hands downloads to DownloadIntentService. The activity binds to that service so it can find
 * a running task for this video and attach itself as that task's progress listener, either on
 * connect or when the service reports a start. A broadcast receiver watches for finished downloads
 * and records this video in the database that the download button checks. onCreate registers the
 * receiver and binds the service, and onDestroy undoes both.
 */
package com.lansania.status.Activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.gson.Gson;
import com.lansania.status.Adapter.StatusAdapterRelated;
import com.lansania.status.Client.CallWebServices;
import com.lansania.status.Client.RetrofitClient;
import com.lansania.status.Control.ApplicationController;
import com.lansania.status.Listner.OnProgressDownloadInterface;
import com.lansania.status.Model.VideoDetailModel;
import com.lansania.status.Model.VideoModel;
import com.lansania.status.R;
import com.lansania.status.Service.DownloadIntentService;
import com.lansania.status.Util.Utils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Plays the "video" extra, lists its related videos and downloads it through
 * DownloadIntentService, showing the running download's progress.
 */
public class VideoDetailsActivity extends BaseActivity implements DownloadIntentService.OnDownloadingStartListener, OnProgressDownloadInterface {
    private static final String TAG = "VideoDetailsActivity";
    public static final String ACTION_DOWNLOAD_COMPLETE = "com.video.app.my.video.download.complete";
    /**
     * Passed to startAction as the action code for a download request.
     */
    private static final int ACTION_DOWNLOAD = 1;

    private VideoModel.DataBean video;
    private DownloadIntentService downloadService;
    TextView txtTitle;
    VideoView videoView;
    TextView btnDownload;
    LinearLayout layoutProgress;
    ProgressBar progressDownload;
    TextView btnCancel;
    RecyclerView recyclerRelated;

    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // The binder must be the service's MyBinder, and its service field gives the running
            // service instance that the later calls use.
            downloadService = ((DownloadIntentService.MyBinder) binder).service;
            downloadService.setOnDownloadingStartListener(VideoDetailsActivity.this);
            // The screen may open again while its video is still downloading.
            showDownloadProgress();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            downloadService = null;
        }
    };

    /**
     * The service announces every finished download; only the one of this screen's video is
     * recorded, so that it shows in the downloads list.
     */
    private final BroadcastReceiver downloadCompleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast carries only a "file_name" extra, so the match is made on the last
            // segment of the video path. For example, a path ending in /v/abc.mp4 matches
            // "abc.mp4".
            if (getFileName().equals(intent.getStringExtra("file_name"))) {
                // checkIsFav in the download button's handler reads this same database, so once
                // this runs a second tap only shows the toast.
                ApplicationController.getWritableDatabase().addToFav(video);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        video = (VideoModel.DataBean) getIntent().getSerializableExtra("video");
        setContentView(R.layout.activity_video_details);

        txtTitle = findViewById(R.id.txtTitle);
        videoView = findViewById(R.id.videoView);
        btnDownload = findViewById(R.id.btnDownload);
        layoutProgress = findViewById(R.id.layoutProgress);
        progressDownload = findViewById(R.id.progressDownload);
        btnCancel = findViewById(R.id.btnCancel);
        recyclerRelated = findViewById(R.id.recyclerRelated);
        recyclerRelated.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        txtTitle.setText(video.getTitle());
        videoView.setVideoURI(Uri.parse(video.getVideoPath()));
        videoView.start();

        btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A video already recorded in the database is not downloaded again.
                if (ApplicationController.getWritableDatabase().checkIsFav(video.getVideoID())) {
                    Toast.makeText(VideoDetailsActivity.this, "This video is already downloaded", Toast.LENGTH_SHORT).show();
                } else {
                    DownloadIntentService.startAction(VideoDetailsActivity.this, video, ACTION_DOWNLOAD);
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancelTask runs only when the service is bound and has a running task for this
                // video. The progress row is hidden in either case.
                if (downloadService != null && downloadService.isDownloadRunning(video.getVideoID())) {
                    downloadService.cancelTask(video.getVideoID());
                }
                layoutProgress.setVisibility(View.GONE);
            }
        });

        // The receiver registered here and the binding made below are released together in
        // onDestroy.
        registerReceiver(downloadCompleteReceiver, new IntentFilter(ACTION_DOWNLOAD_COMPLETE));
        bindService(new Intent(this, DownloadIntentService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        getVideoDetails();
    }

    private String getFileName() {
        // For a path ending in /clips/a.mp4 this gives "a.mp4". A path with no '/' is returned
        // whole, because lastIndexOf gives -1 and substring then starts at 0.
        return video.getVideoPath().substring(video.getVideoPath().lastIndexOf('/') + 1);
    }

    private void getVideoDetails() {
        // The body is Base64 text, which getJsonStringFromBase64 decodes into JSON before Gson
        // parses it into VideoDetailModel.
        RetrofitClient.getClient().create(CallWebServices.class).postData("getVideoDetails", video.getVideoID()).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (!response.isSuccessful()) {
                    return;
                }
                VideoDetailModel detailModel = new Gson().fromJson(Utils.getJsonStringFromBase64(response.body()), VideoDetailModel.class);
                // Both an unsuccessful response and a missing related list leave the list empty
                // with no message.
                if (detailModel.getRelated() == null) {
                    return;
                }
                // The adapter and the click handler both index this one copy, so a click position
                // maps to the entry shown.
                final ArrayList<VideoDetailModel.RelatedBean> related = new ArrayList<>(detailModel.getRelated());
                StatusAdapterRelated adapter = new StatusAdapterRelated(VideoDetailsActivity.this, related);
                // typefaceNormal comes from the base activity.
                adapter.typeface = typefaceNormal;
                adapter.setOnClickListenerItem(new StatusAdapterRelated.OnClickListenerItem() {
                    @Override
                    public void onClickedItem(int pos) {
                        // A related video opens a new instance of this screen on top, not a
                        // replacement of the current video.
                        openRelated(related.get(pos));
                    }
                });
                recyclerRelated.setAdapter(adapter);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.e(TAG, "onFailure: " + t.getMessage());
            }
        });
    }

    private void openRelated(VideoDetailModel.RelatedBean relatedBean) {
        // Copies the related entry's fields into a DataBean, the type this screen reads back from
        // its "video" extra.
        VideoModel.DataBean dataBean = new VideoModel.DataBean();
        dataBean.setVideoID(relatedBean.getVideoID());
        dataBean.setTitle(relatedBean.getTitle());
        dataBean.setThumbImage(relatedBean.getThumbImage());
        dataBean.setVideoPath(relatedBean.getVideoPath());
        dataBean.setFile_Size(relatedBean.getFile_Size());
        dataBean.setTags(relatedBean.getTags());
        dataBean.setLikes(relatedBean.getLikes());
        Intent intent = new Intent(this, VideoDetailsActivity.class);
        intent.putExtra("video", dataBean);
        startActivity(intent);
    }

    /**
     * Shows the progress of this screen's video while the service downloads it.
     */
    private void showDownloadProgress() {
        // Gives null when the service has no task for this video, and then the progress row is
        // left as it is.
        DownloadIntentService.MyDownloadTask task = downloadService.getDownloadingTask(video.getVideoID());
        if (task != null) {
            task.setOnProgressDownloadInterface(this);
            // The bar starts at 0 even for a task already under way and catches up on its next
            // onProgress.
            progressDownload.setProgress(0);
            layoutProgress.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDownloadStart(VideoModel.DataBean dataBean) {
        // The service reports every download start. Only a start for this screen's video shows the
        // progress row.
        if (video.getVideoID().equals(dataBean.getVideoID())) {
            showDownloadProgress();
        }
    }

    /**
     * Called on the download's own thread.
     */
    @Override
    public void onProgress(final int progress) {
        // The ProgressBar must be changed on the main thread, so the value is posted there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDownload.setProgress(progress);
            }
        });
    }

    @Override
    public void onFinish() {
        layoutProgress.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        // A null video means onCreate never reached the registering and binding steps, so there is
        // nothing to release.
        if (video != null) {
            unregisterReceiver(downloadCompleteReceiver);
            unbindService(serviceConnection);
        }
        super.onDestroy();
    }
}
