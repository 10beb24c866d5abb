/*
 * Shows category entries in a RecyclerView, picking for each row a grid cell, a list row with an
 * icon, or a header banner from that entry's ModelCategories viewType. getItemViewType hands that
 * number to RecyclerView, which passes it to onCreateViewHolder to inflate the matching layout.
 * onBindViewHolder then fills the holder by checking its class. Tapping a grid or list row opens
 * SearchResultActivity with the row's category in the "search" extra. The adapter keeps the
 * caller's list by reference, so later edits to that list appear only after the caller notifies
 * the adapter.
 */
package com.lansania.status.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansania.status.Activity.SearchResultActivity;
import com.lansania.status.Model.ModelCategories;
import com.lansania.status.R;
import com.lansania.status.Util.Utils;

import java.util.ArrayList;

public class StatusAdapterCategories extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ArrayList<ModelCategories> list;
    /**
     * Typeface that setMyFontNormal gives to the text views of each grid cell when its holder is
     * built.
     */
    private Typeface typeface;

    public StatusAdapterCategories(Context context, ArrayList<ModelCategories> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The number returned here reaches onCreateViewHolder unchanged, so any value other than
        // the two known ones still produces a row, as a banner.
        return list.get(position).viewType;
    }

    /**
     * Chooses the branch by holder class rather than by view type. Banner holders match neither
     * branch, so banner rows show only what their layout inflates.
     */
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof MyViewHolder) {
            MyViewHolder myViewHolder = (MyViewHolder) holder;
            // Read at bind time and captured final by the listener, so each tap searches for the
            // category this holder was last bound to.
            final ModelCategories modelCategories = list.get(position);

            // Upper-casing is for display only: a category "Love" shows as "LOVE", but the search
            // extra below still carries "Love".
            myViewHolder.txtCategory.setText(modelCategories.category.toUpperCase());
            // setImageResource resolves imgRes directly, so it must name an existing drawable
            // resource.
            myViewHolder.imgCategory.setImageResource(modelCategories.imgRes);

            // The background is set again on every bind because a recycled holder may arrive here
            // from any earlier row.
            myViewHolder.viewClickCategory.setBackgroundResource(Utils.getClickableBG(context));

            // Each bind replaces the previous listener, so a recycled view never searches an old
            // row's category.
            myViewHolder.viewClickCategory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Intent intent = new Intent(context, SearchResultActivity.class);
                    intent.putExtra("search", modelCategories.category);
                    context.startActivity(intent);
                }
            });
        } else if (holder instanceof MyViewHolderGrid) {
            MyViewHolderGrid myViewHolderGrid = (MyViewHolderGrid) holder;
            final ModelCategories modelCategories = list.get(position);

            // Grid cells have no icon view, so imgRes is not used for them.
            myViewHolderGrid.txtCategory.setText(modelCategories.category.toUpperCase());

            myViewHolderGrid.viewClickCategory.setBackgroundResource(Utils.getClickableBG(context));

            myViewHolderGrid.viewClickCategory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Intent intent = new Intent(context, SearchResultActivity.class);
                    intent.putExtra("search", modelCategories.category);
                    context.startActivity(intent);
                }
            });

        }
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // 1 = grid item, 2 = list item, anything else = header banner
        if (viewType == 1) {
            // The layout is inflated against the parent for its layout params but not attached
            // (false), since RecyclerView attaches item views itself.
            return new MyViewHolderGrid(this, LayoutInflater.from(context).inflate(R.layout.list_item_categories_grid, viewGroup, false));
        } else if (viewType == 2) {
            return new MyViewHolder(this, LayoutInflater.from(context).inflate(R.layout.list_item_categories, viewGroup, false));
        } else {
            return new MyViewHolderBanner(this, LayoutInflater.from(context).inflate(R.layout.list_item_header_banner, viewGroup, false));
        }

    }

    /**
     * Finds the banner image and play-background views, but onBindViewHolder never fills them.
     */
    private class MyViewHolderBanner extends RecyclerView.ViewHolder {
        final StatusAdapterCategories adapterCategories;

        ImageView imgBanner;
        View layoutBntPlayBg;

        MyViewHolderBanner(StatusAdapterCategories adapterCategories, View view) {
            super(view);
            this.adapterCategories = adapterCategories;

            imgBanner = view.findViewById(R.id.statusimgBanner);
            layoutBntPlayBg = view.findViewById(R.id.statuslayoutBntPlayBg);
        }
    }

    private class MyViewHolder extends RecyclerView.ViewHolder {
        final StatusAdapterCategories adapterCategories;

        TextView txtCategory;
        View viewClickCategory;
        ImageView imgCategory;

        MyViewHolder(StatusAdapterCategories adapterCategories, View view) {
            super(view);
            this.adapterCategories = adapterCategories;

            txtCategory = view.findViewById(R.id.statusstatustxtCategory);
            imgCategory = view.findViewById(R.id.statusimgCategory);
            viewClickCategory = view.findViewById(R.id.statusviewClickCategory);
        }
    }

    private class MyViewHolderGrid extends RecyclerView.ViewHolder {
        final StatusAdapterCategories adapterCategories;

        TextView txtCategory;
        View viewClickCategory;
        LinearLayout lout_main;

        public MyViewHolderGrid(StatusAdapterCategories adapterCategories, View itemView) {
            super(itemView);
            this.adapterCategories = adapterCategories;

            txtCategory = itemView.findViewById(R.id.statusstatustxtCategory);
            viewClickCategory = itemView.findViewById(R.id.statusviewClickCategory);
            lout_main = itemView.findViewById(R.id.statuslout_main);
            // The typeface is applied once, when the holder is built, so a typeface changed later
            // does not reach holders that already exist. statuslout_main must be a ViewGroup.
            setMyFontNormal(itemView.findViewById(R.id.statuslout_main));
        }
    }

    /**
     * Walks a view tree depth first, recursing into every nested ViewGroup and setting the
     * typeface field on each text view it reaches. Other leaf views are left as they are.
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
