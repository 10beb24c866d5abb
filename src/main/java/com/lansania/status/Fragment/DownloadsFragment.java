/*
 * Lists the favourite videos stored in the database and lets the user open or delete them. The
 * same load runs in two places: onCreateView when the view is built, and setMenuVisibility
 * whenever it is called with true. Each load creates a fresh adapter from getAllFav and toggles
 * the no-videos layout. A tap opens VideoDetailsActivity with the chosen bean. A long press opens
 * a confirm dialog whose yes button deletes the file and the database rows, then reloads through
 * setMenuVisibility(true).
 */
package com.lansania.status.Fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lansania.status.Activity.VideoDetailsActivity;
import com.lansania.status.Adapter.StatusBaseAdapter;
import com.lansania.status.Adapter.VideoAdapterdownload;
import com.lansania.status.Control.ApplicationController;
import com.lansania.status.Model.VideoModel;
import com.lansania.status.R;
import com.lansania.status.Util.Utils;

import java.util.ArrayList;

public class DownloadsFragment extends Fragment implements StatusBaseAdapter.OnItemClickListener, StatusBaseAdapter.OnItemLongClickListener {
    private LinearLayoutManager layoutManager;

    private String TAG = DownloadsFragment.class.getSimpleName();
    private VideoAdapterdownload adapter;
    LinearLayout layoutNoVideos, layoutError;

    ProgressBar loadingImageView;
    RecyclerView recyclerView;

    /**
     * On each load this is replaced, not refilled, with the list that getAllFav returns.
     */
    private ArrayList<VideoModel.DataBean> arrayList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        if (menuVisible) {


            // A new adapter per load starts empty, so addAll below doesn't stack on top of earlier
            // items.
            adapter = new VideoAdapterdownload();
            adapter.setOnItemClickListener(this);
            adapter.setOnLongClickListener(this);

            if (loadingImageView != null)
                loadingImageView.setVisibility(View.GONE);

            layoutManager = new LinearLayoutManager(getActivity());

            if (recyclerView != null) {
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(adapter);
            }


            // The clear empties the previous list object before the field is pointed at the fresh
            // one.
            arrayList.clear();
            arrayList = ApplicationController.getWritableDatabase().getAllFav();
            Log.e(TAG, "arrayList.size() : " + arrayList.size());
            adapter.addAll(arrayList);
            adapter.notifyDataSetChanged();
            Log.e(TAG, "setMenuVisibility: size >> " + arrayList.size());
            if (layoutNoVideos != null) {
                // Shows the no-videos layout only for an empty result, e.g. after deleting the
                // last favourite.
                if (arrayList.size() == 0)
                    layoutNoVideos.setVisibility(View.VISIBLE);
                else
                    layoutNoVideos.setVisibility(View.GONE);
            }
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Fullscreen is set on the host activity's window, affecting the whole activity.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        View view = inflater.inflate(R.layout.fragment_layout, container, false);

        layoutError = view.findViewById(R.id.statusstatuslayoutError);
        layoutNoVideos = view.findViewById(R.id.layoutNoVideos);
        loadingImageView = view.findViewById(R.id.statusloading_iv);
        recyclerView=view.findViewById(R.id.statusrv);

        // Repeats the setMenuVisibility load so the list is filled on first display, since a
        // setMenuVisibility(true) that ran earlier found no views to attach to.
        adapter = new VideoAdapterdownload();
        adapter.setOnItemClickListener(this);
        adapter.setOnLongClickListener(this);
        if (loadingImageView != null)
            loadingImageView.setVisibility(View.GONE);

        layoutManager = new LinearLayoutManager(getActivity());

        if (recyclerView != null) {
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
        }


        arrayList.clear();
        arrayList = ApplicationController.getWritableDatabase().getAllFav();
        Log.e(TAG, "arrayList.size() : " + arrayList.size());
        adapter.addAll(arrayList);
        adapter.notifyDataSetChanged();
        Log.e(TAG, "setMenuVisibility: size >> " + arrayList.size());
        if (layoutNoVideos != null) {
            if (arrayList.size() == 0)
                layoutNoVideos.setVisibility(View.VISIBLE);
            else
                layoutNoVideos.setVisibility(View.GONE);
        }


        return view;
    }


    @Override
    public void onItemClick(int position, View v) {
        // Passes the bean under the "video" key, the same key NotificationClickReceiver reads a
        // serialized bean from.
        Intent intent = new Intent(getActivity(), VideoDetailsActivity.class);
        intent.putExtra("video", adapter.getItem(position));
        startActivity(intent);
    }

    @Override
    public void onItemLongClick(final int position, View v) {
        // A translucent theme plus a transparent background leaves only the dialog layout visible;
        // a tap outside closes it without deleting anything.
        final Dialog dialog = new Dialog(v.getContext(),
                android.R.style.Theme_Translucent);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.delete_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(true);

        TextView tvYes = dialog.findViewById(R.id.statusdelete_yes);
        tvYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The item is read from the adapter before removeItem, because removal shifts
                // later positions. The file is deleted by its stored path, then every database row
                // with that video id is deleted.
                Utils.deleteFile(getActivity(), adapter.getItem(position).getVideoPath());
                ApplicationController.getWritableDatabase().deleteFav(adapter.getItem(position).getVideoID());
                adapter.removeItem(position);
                // Reloads from the database, rebuilding the adapter and the no-videos layout so
                // the list matches what is stored.
                setMenuVisibility(true);
                dialog.dismiss();
            }
        });

        TextView tvNo = dialog.findViewById(R.id.statusdelete_no);
        tvNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Button listener that dismisses its dialog whichever button was pressed.
     */
    class DismissClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }
}
