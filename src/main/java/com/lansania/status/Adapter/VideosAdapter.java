/*
 * Turns a list of VideoModel.DataBean entries into RecyclerView feed rows, each showing a title
 * and a thumbnail loaded by Glide. getItemViewType sorts each position into a footer, native-ad or
 * video row, and the base class calls the matching create and bind methods; clicks and long clicks
 * are forwarded with the live adapter position. Native-ad rows inflate item_details as a
 * NativeAdLayout and look up the ad views by ID once. The footer holder is remembered at bind time
 * so the load-more and error displays can switch its panels later, and addFooter appends the
 * placeholder row that marks it.
 */
package com.lansania.status.Adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Typeface;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdsManager;
import com.lansania.status.Model.VideoModel;
import com.lansania.status.R;

public class VideosAdapter extends StatusBaseAdapter<VideoModel.DataBean> {

    /**
     * Log tag used when binding an ad row fails.
     */
    String TAG = VideosAdapter.class.getSimpleName();
    /**
     * Latest bound footer holder; it stays null until a footer row is bound, so both display
     * methods check it before use.
     */
    private FooterViewHolder footerViewHolder;
    /**
     * Public so a caller can set it. setMyFontNormal reads it when each video holder is created,
     * so it must be set before rows are created to take effect.
     */
    public Typeface typeface;

    private Activity mActivity;
    private NativeAdsManager mNativeAdsManager;

    private static final int AD_DISPLAY_FREQUENCY = 5;

    public VideosAdapter(Activity mActivity, NativeAdsManager mNativeAdsManager) {
        this.mActivity = mActivity;
        this.mNativeAdsManager = mNativeAdsManager;
    }

    @Override
    public int getItemViewType(int position) {
        VideoModel.DataBean object = getItem(position);
        // && binds tighter than ||, so this is (last row and footer added) or null item; a null
        // item returns FOOTER before getVideoID is reached. With 8 rows and the footer flag set,
        // position 7 is FOOTER, and any other row whose ID is "-1" is an ad.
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
        // getItemViewType never yields a header type here, so no header holder is built.
        return null;
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent) {
        // The listeners are attached once per holder and resolve the position only when tapped,
        // since recycling moves a holder between positions.
        final VideoViewHolder fullViewHolder = new VideoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_video, parent, false));

        fullViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // NO_POSITION appears while the holder is removed or pending a layout pass; such
                // taps are ignored, as are taps with no listener registered.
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
                // Returning false marks the long press as unhandled, so an ordinary click may
                // still follow when the finger lifts.
                return false;
            }
        });

        return fullViewHolder;
    }


    @Override
    protected RecyclerView.ViewHolder createFooterViewHolder(ViewGroup parent) {
        // The reload control forwards to onReloadClickListener through ReloadClickListener.
        FooterViewHolder footerViewHolder = new FooterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_footer, parent, false));
        footerViewHolder.reloadButton.setOnClickListener(new ReloadClickListener());
        return footerViewHolder;
    }

    @Override
    protected RecyclerView.ViewHolder createNativeAdViewHolder(ViewGroup parent) {
        // With attachToRoot false, inflate returns the layout's own root rather than the parent,
        // which is what makes this cast work; the root of item_details must therefore be a
        // NativeAdLayout.
        NativeAdLayout nativeAdView = (NativeAdLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_details, parent, false);
        NativeAdViewHolder nativeAdViewHolder = new NativeAdViewHolder(nativeAdView);
        return nativeAdViewHolder;
    }


    @Override
    protected void bindHeaderViewHolder(RecyclerView.ViewHolder holder) {

    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        VideoViewHolder viewHolder = (VideoViewHolder) holder;
        VideoModel.DataBean item = getItem(position);
        // A null item leaves the recycled holder's previous content in place.
        if (item != null) {
            viewHolder.bind(item);
        }

    }

    @Override
    protected void bindFooterViewHolder(RecyclerView.ViewHolder holder) {
        // The holder is stored so the footer display methods can change its panels after binding;
        // the most recently bound footer is the one they affect.
        footerViewHolder = (FooterViewHolder) holder;
    }

    @Override
    protected void bindNativeAdsViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast and the bind share one try, so any failure is logged and swallowed instead of
        // breaking the list.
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
        // Hides the error panel and shows the loading frame; displayErrorFooter below swaps the
        // two back. Both do nothing until a footer has been bound.
        if (footerViewHolder != null) {
            footerViewHolder.errorRelativeLayout.setVisibility(View.GONE);
            footerViewHolder.loadingFrameLayout.setVisibility(View.VISIBLE);
        }
    }

    @SuppressLint("WrongConstant")
    @Override
    protected void displayErrorFooter() {
        if (footerViewHolder != null) {
            footerViewHolder.loadingFrameLayout.setVisibility(View.GONE);
            footerViewHolder.errorRelativeLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void addFooter() {
        // The flag goes up before add so the new last row is typed FOOTER, and its ID "0" never
        // matches the "-1" ad marker.
        isFooterAdded = true;
        VideoModel.DataBean data = new VideoModel.DataBean();
        data.setVideoID("0");
        add(data);
    }

    /**
     * Non-static so the constructor can call the adapter's setMyFontNormal.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder {
        ImageView imgThumbVideo;
        TextView txtVideoTitle;
        LinearLayout lout_main;

        public VideoViewHolder(View itemView) {
            super(itemView);

            imgThumbVideo = itemView.findViewById(R.id.statusimgThumbVideo);
            txtVideoTitle = itemView.findViewById(R.id.statustxtVideoTitle);
            lout_main = itemView.findViewById(R.id.statuslout_main);

            // The whole row layout gets the typeface once, at holder creation.
            setMyFontNormal(itemView.findViewById(R.id.statuslout_main));
        }

        private void bind(final VideoModel.DataBean dataBean) {
            setUpTitle(txtVideoTitle, dataBean);
            setUpVideoThumbnail(imgThumbVideo, dataBean);
            // Each row gets its own shared-element transition name, such as "myTransition2" for
            // position 2.
            ViewCompat.setTransitionName(txtVideoTitle, "myTransition" + getAdapterPosition());
        }

        private void setUpTitle(TextView txtVideoTitle, VideoModel.DataBean dataBean) {
            String title = dataBean.getTitle();

            // An empty title clears the text a recycled view already had.
            if (!TextUtils.isEmpty(title)) {
                txtVideoTitle.setText(title);
            } else {
                txtVideoTitle.setText("");
            }
        }

        private void setUpVideoThumbnail(ImageView imgThumbVideo, VideoModel.DataBean dataBean) {
            String thumbpath = dataBean.getThumbImage();

            // An empty path clears any pending load and shows the placeholder, so a recycled view
            // drops its old image. The placeholder also covers loading and failure.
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
     * Static since it needs nothing from the adapter; it just caches the footer's panels, spinner
     * and reload control.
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
     * Inner class, so it reads the current onReloadClickListener on each tap.
     */
    class ReloadClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (onReloadClickListener != null) {
                onReloadClickListener.onReloadClick();
            }
        }
    }

    /**
     * The constructor resolves the ad's media, icon, texts, call-to-action and ad-choices
     * container from the layout once per holder.
     */
    public class NativeAdViewHolder extends RecyclerView.ViewHolder {
        NativeAdLayout nativeAdLayout;
        MediaView ivAdIcon;
        TextView tvAdSponsoredLabel;
        MediaView mvAdMedia;
        Button btnAdCallToAction;
        TextView tvAdTitle;
        TextView tvAdBody;
        TextView tvAdSocialContext;
        LinearLayout adChoicesContainer;

        public NativeAdViewHolder(NativeAdLayout nativeAdLayout) {
            // The NativeAdLayout itself becomes this holder's itemView.
            super(nativeAdLayout);
            this.nativeAdLayout = nativeAdLayout;
            mvAdMedia = nativeAdLayout.findViewById(R.id.native_ad_media);
            tvAdTitle = nativeAdLayout.findViewById(R.id.native_ad_title);
            tvAdBody = nativeAdLayout.findViewById(R.id.native_ad_body);
            tvAdSocialContext = nativeAdLayout.findViewById(R.id.native_ad_social_context);
            tvAdSponsoredLabel = nativeAdLayout.findViewById(R.id.native_ad_sponsored_label);
            btnAdCallToAction = nativeAdLayout.findViewById(R.id.native_ad_call_to_action);
            ivAdIcon = nativeAdLayout.findViewById(R.id.native_ad_icon);
            adChoicesContainer = nativeAdLayout.findViewById(R.id.ad_choices_container);
        }

        public void bind() {

        }
    }


    /**
     * Recursive walk over the view tree: containers are descended into and each TextView leaf
     * receives the typeface, so text nested at any depth is reached.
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
