/*
 * Shows related videos as a RecyclerView of fixed-size cells, each with a thumbnail and a title
 * taken from a VideoDetailModel.RelatedBean. The constructor measures the screen once to get a
 * cell width, and onBindViewHolder applies that width to every thumbnail and title while Glide
 * loads the image. Taps are reported by position to the OnClickListenerItem the caller registers
 * with setOnClickListenerItem. The adapter takes no other action on a tap.
 */
package com.lansania.status.Adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lansania.status.Model.VideoDetailModel;
import com.lansania.status.R;
import com.lansania.status.Util.Utils;

import java.util.ArrayList;

public class StatusAdapterRelated extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ArrayList<VideoDetailModel.RelatedBean> list;

    /**
     * Public so callers can set it. setMyFontNormal applies it inside each holder's constructor,
     * so it must be assigned before the first holder is created.
     */
    public Typeface typeface;

    private OnClickListenerItem onClickListenerItem;
    /**
     * Cell width in pixels, computed once in the constructor and shared by every row.
     */
    int width;

    public StatusAdapterRelated(Context context, ArrayList<VideoDetailModel.RelatedBean> list) {
        this.context = context;
        this.list = list;

        DisplayMetrics displaymetrics = new DisplayMetrics();
        // The cast requires an Activity, and any other Context throws ClassCastException here.
        Activity activity = ((Activity) context);
        activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // Holds pixels: the screen width less the value Utils.convertDpToPixel returns for 16. For
        // example, 1080 less 48 gives 1032.
        double dpWidth = displaymetrics.widthPixels - Utils.convertDpToPixel(16, context);

        // Divides so that about 2.7 cells fit across. With 1032 from above, width is (int)(1032 /
        // 2.7) = 382.
        width = (int) ((dpWidth) / 2.7);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;

            // The casts require the thumbnail's parent to be a FrameLayout and the title's parent
            // to be a LinearLayout in list_item_related. Both params objects are changed in place.
            FrameLayout.LayoutParams parms = (FrameLayout.LayoutParams) itemViewHolder.imgThumbVideoReleased.getLayoutParams();

            parms.width = width;
            // Height keeps a 3:2 ratio: a width of 382 gives (int)(382 / 1.5) = 254.
            parms.height = (int) ((double) parms.width / 1.5);

            LinearLayout.LayoutParams lparms = (LinearLayout.LayoutParams) itemViewHolder.txtVideoTitleReleased.getLayoutParams();
            // Gives the title the same fixed width as the thumbnail.
            lparms.width = width;

            final VideoDetailModel.RelatedBean relatedBean = list.get(position);

            // The placeholder shows while loading and also on failure. centerCrop fills the
            // fixed-size box, and dontAnimate skips the transition when the image arrives.
            Glide.with(context).load(relatedBean.getThumbImage())
                    .placeholder(R.drawable.video_place_holder)
                    .error(R.drawable.video_place_holder)
                    .centerCrop()
                    .dontAnimate().into(itemViewHolder.imgThumbVideoReleased);
            itemViewHolder.txtVideoTitleReleased.setText(relatedBean.getTitle());

        }

    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.list_item_related, viewGroup, false));
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView imgThumbVideoReleased;

        TextView txtVideoTitleReleased;
        LinearLayout lout_main;

        public ItemViewHolder(View itemView) {
            super(itemView);

            imgThumbVideoReleased = itemView.findViewById(R.id.statusimgThumbVideoReleased);
            txtVideoTitleReleased = itemView.findViewById(R.id.statustxtVideoTitleReleased);
            lout_main = itemView.findViewById(R.id.statuslout_main);
            // The typeface is applied once per holder at creation, not on each bind.
            // statuslout_main must be a ViewGroup.
            setMyFontNormal(itemView.findViewById(R.id.statuslout_main));

            // Registered once per holder. getAdapterPosition is read at tap time, so the index
            // follows the row after moves, though it can be RecyclerView.NO_POSITION while an
            // update is pending.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps that happen before a listener is registered are dropped.
                    if (onClickListenerItem != null) {
                        onClickListenerItem.onClickedItem(getAdapterPosition());
                    }
                }
            });
        }
    }

    /**
     * Callback for row taps, where pos is the tapped row's adapter position.
     */
    public interface OnClickListenerItem {

        void onClickedItem(int pos);

    }

    public void setOnClickListenerItem(OnClickListenerItem onClickListenerItem) {
        this.onClickListenerItem = onClickListenerItem;
    }


    /**
     * Recurses depth first through every nested ViewGroup and sets the public typeface on each
     * text view it finds. Non-text leaves are untouched.
     */
    public void setMyFontNormal(ViewGroup viewGroup) {
        int childCount = viewGroup.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View view = viewGroup.getChildAt(i);
            if (view instanceof ViewGroup) {
                setMyFontNormal((ViewGroup) view);
            } else if (view instanceof TextView) {
                TextView textView = (TextView) view;
                textView.setTypeface(typeface);
            } else if (view instanceof Button) {
                TextView textView = (Button) view;
                textView.setTypeface(typeface);
            } else if (view instanceof EditText) {
                TextView textView = (EditText) view;
                textView.setTypeface(typeface);
            }
        }
    }
}
