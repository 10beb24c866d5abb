/*
 * Turns a list of VideoModel.DataBean entries into RecyclerView rows for downloaded videos, each
 * row showing a title and a thumbnail loaded by Glide, plus a delete icon. getItemViewType sorts
 * each position into a footer, native-ad or video row, and the base class then calls the matching
 * create and bind methods. The delete icon opens a confirmation dialog whose yes button calls
 * Utils.deleteFile with the item's path, deleteFav with its ID, then removeItem, in that order.
 * The footer holder is stored in a field at bind time so the load-more and error displays can
 * switch its panels later, and addFooter appends the placeholder row that marks it.
 */
package com.lansania.status.Adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lansania.status.Control.ApplicationController;
import com.lansania.status.Model.VideoModel;
import com.lansania.status.R;
import com.lansania.status.Util.Utils;

public class VideoAdapterdownload extends StatusBaseAdapter<VideoModel.DataBean> {

    String TAG = VideosAdapter.class.getSimpleName();
    /**
     * Latest footer holder handed to bindFooterViewHolder; it stays null until a footer row is
     * bound, which is why both display methods check it first.
     */
    private FooterViewHolder footerViewHolder;
    /**
     * Typeface that setMyFontNormal applies to the text views of each row as its holder is
     * created.
     */
    private Typeface typeface;
    public Context activity;

    public VideoAdapterdownload() {
    }

    @Override
    public int getItemViewType(int position) {
        VideoModel.DataBean object = getItem(position);
        // && binds tighter than ||, so the test reads (last row and footer added) or null item,
        // and a null item returns here before getVideoID is called on it. For example, with 10
        // rows and isFooterAdded true, position 9 is FOOTER whatever its ID. A row whose ID is
        // "-1" becomes a native-ad row.
        if (isLastPosition(position) && isFooterAdded || object == null) {
            // footer row
            return FOOTER;
        } else if (object.getVideoID().equals("-1")) {
            // native ad row
            return NATIVE_AD;
        } else {
            // video row
            return ITEM;
        }
    }

    @Override
    protected RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent) {
        // getItemViewType never returns a header type here, so no header holder is built.
        return null;
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent) {
        // Inflating with attachToRoot false lets RecyclerView attach the row itself. The listeners
        // are set once, at creation, and read the position at click time because a recycled holder
        // serves many positions.
        final VideoViewHolder fullViewHolder = new VideoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_video_download, parent, false));
        fullViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition gives NO_POSITION while the holder is being removed or the
                // data change is awaiting layout. Such clicks are dropped, as are clicks when no
                // listener is registered.
                int adapterPosition = fullViewHolder.getAdapterPosition();
                if (adapterPosition != RecyclerView.NO_POSITION && onItemClickListener != null) {
                    onItemClickListener.onItemClick(adapterPosition, fullViewHolder.itemView);
                }
            }
        });
        fullViewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int adapterPosition = fullViewHolder.getAdapterPosition();
                if (adapterPosition != RecyclerView.NO_POSITION && onItemLongClickListener != null) {
                    onItemLongClickListener.onItemLongClick(adapterPosition, fullViewHolder.itemView);
                }
                // Returning false leaves the long press unconsumed, so the platform may still
                // deliver an ordinary click to the listener above when the touch ends.
                return false;
            }
        });

        fullViewHolder.imgdelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The translucent theme plus a transparent window background lets the
                // delete_dialog layout draw its own shape over the list.
                final Dialog dialog = new Dialog(v.getContext(), android.R.style.Theme_Translucent);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.delete_dialog);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // A tap outside the dialog closes it without deleting anything.
                dialog.setCanceledOnTouchOutside(true);

                // The position is captured when the dialog opens, so the delete targets the row
                // whose icon was pressed, not whatever sits there when yes is tapped.
                final int adapterPos = fullViewHolder.getAdapterPosition();


                TextView yes = dialog.findViewById(R.id.statusdelete_yes);
                yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Both getItem(adapterPos) lookups run before removeItem. After the
                        // removal, that index would point at the following row, so this order must
                        // stay.
                        Utils.deleteFile(v.getContext(), getItem(adapterPos).getVideoPath());
                        ApplicationController.getWritableDatabase().deleteFav(getItem(adapterPos).getVideoID());
                        VideoAdapterdownload.this.removeItem(adapterPos);
                        // Dismissal comes last, so an exception in any of the three steps above
                        // leaves the dialog open.
                        dialog.dismiss();
                    }
                });

                TextView no = dialog.findViewById(R.id.statusdelete_no);
                no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        dialog.dismiss();
                    }
                });

                dialog.show();
            }
        });

        return fullViewHolder;
    }

    @Override
    protected RecyclerView.ViewHolder createFooterViewHolder(ViewGroup parent) {
        // Reload taps go to ReloadClickListener, which forwards them to onReloadClickListener only
        // if one is set.
        FooterViewHolder footerViewHolder = new FooterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_footer, parent, false));
        footerViewHolder.reloadButton.setOnClickListener(new ReloadClickListener());
        return footerViewHolder;
    }

    @Override
    protected RecyclerView.ViewHolder createNativeAdViewHolder(ViewGroup parent) {
        NativeAdViewHolder nativeAdViewHolder = new NativeAdViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_details, parent, false));
        return nativeAdViewHolder;
    }

    @Override
    protected void bindHeaderViewHolder(RecyclerView.ViewHolder holder) {

    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        VideoViewHolder viewHolder = (VideoViewHolder) holder;
        VideoModel.DataBean item = getItem(position);
        // A null item leaves the recycled holder showing whatever it last bound.
        if (item != null) {
            viewHolder.bind(item);
        }

    }

    @Override
    protected void bindFooterViewHolder(RecyclerView.ViewHolder holder) {
        // The bound footer is kept so displayLoadMoreFooter and displayErrorFooter can flip its
        // panels later without rebinding; if several footers are bound, the latest wins.
        footerViewHolder = (FooterViewHolder) holder;
    }

    @Override
    protected void bindNativeAdsViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Any exception from the cast or the bind is logged under TAG and swallowed, so one ad row
        // cannot stop the list from binding.
        try {
            NativeAdViewHolder ad_holder = (NativeAdViewHolder) holder;

            ad_holder.bind();
        } catch (Exception e) {
            Log.e(TAG, "bindNativeAdsViewHolder: ", e);
        }
    }

    @Override
    @SuppressLint("WrongConstant")
    protected void displayLoadMoreFooter() {
        // Only one panel shows at a time: this hides the error panel and shows the loading frame,
        // and displayErrorFooter does the reverse. Before any footer is bound, both calls do
        // nothing.
        if (footerViewHolder != null) {
            footerViewHolder.errorRelativeLayout.setVisibility(View.GONE);
            footerViewHolder.loadingFrameLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void displayErrorFooter() {
        if (footerViewHolder != null) {
            footerViewHolder.loadingFrameLayout.setVisibility(View.GONE);
            footerViewHolder.errorRelativeLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void addFooter() {
        // The flag is set before add so the appended row, now at the last position, is typed
        // FOOTER. Its ID "0" keeps it off the "-1" native-ad path.
        isFooterAdded = true;
        VideoModel.DataBean data = new VideoModel.DataBean();
        data.setVideoID("0");
        add(data);
    }

    /**
     * Non-static so it can reach the adapter's setMyFontNormal and typeface.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder {

        ImageView imgdelete;
        ImageView imgThumbVideo;
        TextView txtVideoTitle;
        LinearLayout lout_main;

        public VideoViewHolder(View itemView) {
            super(itemView);

            imgThumbVideo = itemView.findViewById(R.id.statusimgThumbVideo);
            imgdelete = itemView.findViewById(R.id.statusimgdeletevideo);
            txtVideoTitle = itemView.findViewById(R.id.statustxtVideoTitle);
            lout_main = itemView.findViewById(R.id.statuslout_main);

            // The typeface is applied once per holder at creation rather than on every bind.
            setMyFontNormal(itemView.findViewById(R.id.statuslout_main));
        }

        private void bind(final VideoModel.DataBean dataBean) {
            setUpTitle(txtVideoTitle, dataBean);
            setUpVideoThumbnail(imgThumbVideo, dataBean);
            // Gives the title a per-position shared-element transition name; for example, position
            // 4 yields "myTransition4".
            ViewCompat.setTransitionName(txtVideoTitle, "myTransition" + getAdapterPosition());
        }

        private void setUpTitle(TextView txtVideoTitle, VideoModel.DataBean dataBean) {
            String title = dataBean.getTitle();

            // An empty title clears the previous text of a recycled view.
            if (!TextUtils.isEmpty(title)) {
                txtVideoTitle.setText(title);
            } else {
                txtVideoTitle.setText("");
            }
        }

        private void setUpVideoThumbnail(ImageView imgThumbVideo, VideoModel.DataBean dataBean) {

            String thumbpath = dataBean.getThumbImage();

            // An empty path clears any pending load and shows the placeholder, so a recycled view
            // drops its earlier image. The placeholder also covers loading and failure, and
            // dontAnimate shows the result without a fade.
            if (!TextUtils.isEmpty(thumbpath)) {
                Glide.with(imgThumbVideo.getContext())
                        .load(thumbpath)
                        .placeholder(R.drawable.video_place_holder)
                        .error(R.drawable.video_place_holder)
                        .centerCrop()
                        .dontAnimate()
                        .into(imgThumbVideo);
            } else {
                Glide.clear(imgThumbVideo);
                imgThumbVideo.setImageResource(R.drawable.video_place_holder);
            }
        }

    }

    /**
     * Static because it uses nothing from the adapter; its fields are the footer's error panel,
     * loading frame, spinner and reload control.
     */
    public static class FooterViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout errorRelativeLayout;
        FrameLayout loadingFrameLayout;
        ProgressBar loadingImageView;
        TextView reloadButton;

        public FooterViewHolder(View itemView) {
            super(itemView);
            errorRelativeLayout = itemView.findViewById(R.id.statuserror_rl);
            loadingFrameLayout = itemView.findViewById(R.id.statusloading_fl);
            loadingImageView = itemView.findViewById(R.id.statusloading_iv);
            reloadButton = itemView.findViewById(R.id.statusreload_btn);
        }
    }

    /**
     * Non-static so it reads the adapter's onReloadClickListener at click time, and a listener set
     * after the footer was created is still used.
     */
    class ReloadClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (onReloadClickListener != null) {
                onReloadClickListener.onReloadClick();
            }
        }
    }

    public static class NativeAdViewHolder extends RecyclerView.ViewHolder {
        LinearLayout layoutBanner;

        public NativeAdViewHolder(View itemView) {
            super(itemView);
        }

        public void bind() {
        }

    }


    /**
     * Depth-first walk: each ViewGroup child is descended into and each TextView leaf gets the
     * typeface. For example, a LinearLayout holding a FrameLayout that holds a TextView reaches
     * that TextView on the second level.
     */
    public void setMyFontNormal(ViewGroup root) {
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (child instanceof ViewGroup) {
                setMyFontNormal((ViewGroup) child);
            } else if (child instanceof TextView) {

                TextView textView = (TextView) child;
                textView.setTypeface(typeface);
            } else if (child instanceof Button) {

                Button textView = (Button) child;
                textView.setTypeface(typeface);
            } else if (child instanceof EditText) {

                EditText textView = (EditText) child;
                textView.setTypeface(typeface);
            }
        }
    }


}
