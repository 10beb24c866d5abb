/*
 * Builds a category screen from two hard-coded lists, each with its own adapter: a horizontal
 * strip of language entries and a vertical list of genre and artist entries. onCreateView inflates
 * the layout and attaches each adapter to the list object it will display. Only then does it fill
 * those lists through initList and initstate, relying on notifyDataSetChanged to show the entries.
 */
package com.lansania.status.Fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansania.status.Adapter.StatusAdapterCategories;
import com.lansania.status.Adapter.StatusAdaptercategorystate;
import com.lansania.status.Model.ModelCategories;
import com.lansania.status.R;

import java.util.ArrayList;

public class CategoryFragment extends Fragment {

    RecyclerView recyclerViewCategories;
    /**
     * Genre and artist entries, shown vertically through adaptercategorystate.
     */
    ArrayList<ModelCategories> list = new ArrayList<>();
    private StatusAdaptercategorystate adaptercategorystate;
    Button btnErrorRetry;
    ImageView imgError;
    TextView txtMessage;
    View layoutError;
    RecyclerView statecategory;
    /**
     * Paired with liststate and the horizontal statecategory list, not with list.
     */
    private StatusAdapterCategories adapterCategories;

    /**
     * Language entries, filled by initstate.
     */
    ArrayList<ModelCategories> liststate = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fullscreen flag goes on the host activity's window, so it covers the whole activity,
        // not only this fragment.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        View view = inflater.inflate(R.layout.fragment_category, container, false);

        btnErrorRetry = view.findViewById(R.id.statusbtnErrorRetry);
        imgError = view.findViewById(R.id.statusimgError);
        txtMessage = view.findViewById(R.id.statustxtMessage);
        layoutError = view.findViewById(R.id.statusstatuslayoutError);
        recyclerViewCategories = view.findViewById(R.id.statusrecyclerViewCategories);
        statecategory = view.findViewById(R.id.statusrecylerstatewise);


        // Tells each RecyclerView that changes to adapter content won't change its own size, so it
        // can skip a full relayout on updates.
        statecategory.setHasFixedSize(true);
        recyclerViewCategories.setHasFixedSize(true);

        // The adapters get the list fields themselves; initList and initstate later refill those
        // same objects.
        adaptercategorystate = new StatusAdaptercategorystate(getActivity(), list);
        adapterCategories = new StatusAdapterCategories(getActivity(), liststate);

        recyclerViewCategories.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerViewCategories.setAdapter(adaptercategorystate);

        statecategory.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        statecategory.setAdapter(adapterCategories);

        // The lists are filled after the adapters are attached, so each fill needs a
        // notifyDataSetChanged to reach the screen.
        initList();
        initstate();
        return view;
    }

    private void initstate() {
        // Clearing first matters because the fragment, and so this field, can outlive its view;
        // without it a second onCreateView would list each language twice.
        liststate.clear();
        // Language entries pass 0 where initList passes a drawable id, and 1 where initList passes
        // 2.
        liststate.add(new ModelCategories(0, "Hindi", 1));
    liststate.add(new ModelCategories(0, "Gujarati", 1));

        liststate.add(new ModelCategories(0, "Punjabi", 1));
        liststate.add(new ModelCategories(0, "English", 1));
        liststate.add(new ModelCategories(0, "Marathi", 1));
        liststate.add(new ModelCategories(0, "Tamil", 1));
        liststate.add(new ModelCategories(0, "Kannada", 1));
        liststate.add(new ModelCategories(0, "Telugu", 1));
        adapterCategories.notifyDataSetChanged();

    }

    private void initList() {
        // Cleared for the same reason as liststate, so recreating the view doesn't duplicate the
        // 17 entries.
        list.clear();
        list.add(new ModelCategories(R.drawable.romantic, "Romantic", 2));
        list.add(new ModelCategories(R.drawable.dance, "Dance", 2));
        list.add(new ModelCategories(R.drawable.sad, "Sad", 2));
        list.add(new ModelCategories(R.drawable.inspiration, "Inspiration", 2));
        list.add(new ModelCategories(R.drawable.festival, "Festival", 2));
        list.add(new ModelCategories(R.drawable.funny, "Funny", 2));
        list.add(new ModelCategories(R.drawable.dialog, "Dialog", 2));
        list.add(new ModelCategories(R.drawable.emotional, "Emotional", 2));
        list.add(new ModelCategories(R.drawable.sufi, "Sufi", 2));
        list.add(new ModelCategories(R.drawable.greetings, "Greetings", 2));
        list.add(new ModelCategories(R.drawable.love, "Love", 2));
        list.add(new ModelCategories(R.drawable.party, "Party", 2));
        list.add(new ModelCategories(R.drawable.cat_neha, "Neha Kakkar", 2));
        list.add(new ModelCategories(R.drawable.cat_armaan, "Armaan Malik", 2));
        list.add(new ModelCategories(R.drawable.cat_arijit, "Arijit Singh", 2));
        list.add(new ModelCategories(R.drawable.cat_srk, "Shah Rukh Khan", 2));
        list.add(new ModelCategories(R.drawable.cat_salman, "Salman Khan", 2));


        adapterCategories.notifyDataSetChanged();
    }
}
