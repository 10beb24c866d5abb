/*
 * Shows category entries in a RecyclerView as grid cells, list rows with an icon, or header
 * banners, chosen from each ModelCategories entry's viewType. getItemViewType passes that number
 * to onCreateViewHolder, which inflates the matching layout, and onBindViewHolder fills grid and
 * list holders by their class. Tapping a grid or list row opens SearchResultActivity with the
 * category in the "search" extra. The public typeface is applied only while a banner holder is
 * being built, through setMyFontNormal.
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

public class StatusAdaptercategorystate extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ArrayList<ModelCategories> list;
    /**
     * Must be assigned before banner holders are created, because their constructor is the only
     * code here that applies it.
     */
    public Typeface typeface;

    public StatusAdaptercategorystate(Context context, ArrayList<ModelCategories> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Whatever value the model holds is passed to onCreateViewHolder. Values other than 1 and
        // 2 fall through to a banner row.
        return list.get(position).viewType;
    }

    /**
     * Picks the branch by holder class. Banner holders match neither branch, so their image and
     * play-background views keep what the layout inflates.
     */
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof MyViewHolder) {
            MyViewHolder myViewHolder = (MyViewHolder) holder;
            // Captured final by the listener below, so each tap searches for the category from
            // this holder's latest bind.
            final ModelCategories modelCategories = list.get(position);

            // Only the shown label is upper-cased. A category "Love" appears as "LOVE" while the
            // "search" extra keeps "Love".
            myViewHolder.txtCategory.setText(modelCategories.category.toUpperCase());
            // imgRes is resolved directly as a drawable resource id.
            myViewHolder.imgCategory.setImageResource(modelCategories.imgRes);

            // Reapplied on every bind because recycled holders can come from any row.
            myViewHolder.viewClickCategory.setBackgroundResource(Utils.getClickableBG(context));

            // A fresh listener replaces the previous one on each bind, so a reused view never
            // carries an old category.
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

            // Grid cells have no image view, so imgRes goes unused for them.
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
            // Passing false lets the parent supply layout params without attaching the view, which
            // RecyclerView does itself.
            return new MyViewHolderGrid(this, LayoutInflater.from(context).inflate(R.layout.list_item_categories_grid, viewGroup, false));
        } else if (viewType == 2) {
            return new MyViewHolder(this, LayoutInflater.from(context).inflate(R.layout.list_item_categories, viewGroup, false));
        } else {
            return new MyViewHolderBanner(this, LayoutInflater.from(context).inflate(R.layout.list_item_header_banner, viewGroup, false));
        }

    }

    /**
     * The only holder here that applies the typeface; its banner views are found but never bound.
     */
    private class MyViewHolderBanner extends RecyclerView.ViewHolder {
        final StatusAdaptercategorystate adapterCategories;

        ImageView imgBanner;
        View layoutBntPlayBg;
        LinearLayout lout_main;

        MyViewHolderBanner(StatusAdaptercategorystate adapterCategories, View view) {
            super(view);
            this.adapterCategories = adapterCategories;

            imgBanner = view.findViewById(R.id.statusimgBanner);
            layoutBntPlayBg = view.findViewById(R.id.statuslayoutBntPlayBg);
            lout_main = view.findViewById(R.id.statuslout_main);
            // statuslout_main must exist in list_item_header_banner and be a ViewGroup. Otherwise
            // the cast fails, or getChildCount fails on null.
            setMyFontNormal(view.findViewById(R.id.statuslout_main));
        }
    }

    private class MyViewHolder extends RecyclerView.ViewHolder {
        final StatusAdaptercategorystate adapterCategories;

        TextView txtCategory;
        View viewClickCategory;
        ImageView imgCategory;

        MyViewHolder(StatusAdaptercategorystate adapterCategories, View view) {
            super(view);
            this.adapterCategories = adapterCategories;

            imgCategory = view.findViewById(R.id.statusimgCategory);
            txtCategory = view.findViewById(R.id.statusstatustxtCategory);
            viewClickCategory = view.findViewById(R.id.statusviewClickCategory);
        }
    }

    private class MyViewHolderGrid extends RecyclerView.ViewHolder {
        final StatusAdaptercategorystate adapterCategories;

        TextView txtCategory;
        View viewClickCategory;

        public MyViewHolderGrid(StatusAdaptercategorystate adapterCategories, View itemView) {
            super(itemView);
            this.adapterCategories = adapterCategories;

            txtCategory = itemView.findViewById(R.id.statusstatustxtCategory);
            viewClickCategory = itemView.findViewById(R.id.statusviewClickCategory);
        }
    }

    /**
     * Walks the view tree depth first, recursing into each nested ViewGroup and setting the
     * typeface field on every text view reached. Other leaves are skipped.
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
