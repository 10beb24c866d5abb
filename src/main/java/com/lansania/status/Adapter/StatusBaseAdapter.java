/*
 * Holds a list of rows for a RecyclerView and sends the creation and binding of each row to
 * abstract hooks chosen by view type. Subclasses supply getItemViewType and the row views. Items
 * are appended one at a time with insert notifications and removed by position. removeFooter acts
 * only while isFooterAdded is true, a flag this class only ever clears. updateFooter stores the
 * footer's look so that a rebind shows it again.
 */
package com.lansania.status.Adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged list adapter. Subclasses give each row its view type: 1 video, 2 footer, 3 native ad, and
 * any other value a header. Once addFooter has run, the last item is the footer's placeholder.
 */
public abstract class StatusBaseAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int ITEM = 1;
    public static final int FOOTER = 2;
    public static final int NATIVE_AD = 3;

    /**
     * Each position here is one adapter row, whether item, ad, header or footer placeholder.
     */
    private final List<T> items = new ArrayList<>();
    protected boolean isFooterAdded = false;
    protected OnItemClickListener onItemClickListener;
    protected OnItemLongClickListener onItemLongClickListener;
    protected OnReloadClickListener onReloadClickListener;
    /** The added footer's look, shown again whenever its row is bound. */
    private FooterType footerType = FooterType.LOAD_MORE;

    public enum FooterType {
        LOAD_MORE,
        ERROR
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(int position, View view);
    }

    public interface OnReloadClickListener {
        void onReloadClick();
    }

    protected abstract RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent);

    protected abstract RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent);

    protected abstract RecyclerView.ViewHolder createFooterViewHolder(ViewGroup parent);

    protected abstract RecyclerView.ViewHolder createNativeAdViewHolder(ViewGroup parent);

    protected abstract void bindHeaderViewHolder(RecyclerView.ViewHolder holder);

    protected abstract void bindItemViewHolder(RecyclerView.ViewHolder holder, int position);

    protected abstract void bindFooterViewHolder(RecyclerView.ViewHolder holder);

    protected abstract void bindNativeAdsViewHolder(RecyclerView.ViewHolder holder, int position);

    protected abstract void displayLoadMoreFooter();

    protected abstract void displayErrorFooter();

    public abstract void addFooter();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case ITEM:
                return createItemViewHolder(parent);
            case FOOTER:
                return createFooterViewHolder(parent);
            case NATIVE_AD:
                return createNativeAdViewHolder(parent);
            default:
                return createHeaderViewHolder(parent);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The switch reads getItemViewType, which subclasses override. The base
        // RecyclerView.Adapter returns 0 for every position, and 0 falls through to the header
        // hooks.
        switch (getItemViewType(position)) {
            case ITEM:
                bindItemViewHolder(holder, position);
                break;
            case FOOTER:
                bindFooterViewHolder(holder);
                // Reapplies the stored look each time the footer row binds, so the state set by an
                // earlier updateFooter call survives rebinding.
                updateFooter(footerType);
                break;
            case NATIVE_AD:
                bindNativeAdsViewHolder(holder, position);
                break;
            default:
                bindHeaderViewHolder(holder);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public T getItem(int position) {
        return items.get(position);
    }

    public void add(T item) {
        items.add(item);
        // Each add notifies one insertion at the new last index, so addAll of n items sends n
        // separate notifications. For example, on a 3-item list add notifies position 3.
        notifyItemInserted(items.size() - 1);
    }

    public void addAll(List<T> list) {
        for (T item : list) {
            add(item);
        }
    }

    public void removeItem(int position) {
        items.remove(position);
        notifyItemRemoved(position);
    }

    public boolean isLastPosition(int position) {
        // On an empty list size-1 is -1, so every position gives false.
        return position == items.size() - 1;
    }

    public void removeFooter() {
        if (isFooterAdded) {
            isFooterAdded = false;
            // The footer is taken to be the last item. Because the flag is cleared first, a second
            // call does nothing.
            removeItem(items.size() - 1);
        }
    }

    public void updateFooter(FooterType footerType) {
        // The look is stored only while a footer exists, but the display hook runs either way. For
        // example, updateFooter(ERROR) with no footer calls displayErrorFooter yet keeps the
        // stored LOAD_MORE.
        if (isFooterAdded) {
            this.footerType = footerType;
        }
        switch (footerType) {
            case LOAD_MORE:
                displayLoadMoreFooter();
                break;
            case ERROR:
                displayErrorFooter();
                break;
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    public void setOnReloadClickListener(OnReloadClickListener onReloadClickListener) {
        this.onReloadClickListener = onReloadClickListener;
    }
}
