/*
 * Shows subscription packages followed by a single footer row, with at most one package expanded
 * to show its description. Tapping a package stores its position in row_index and redraws the list
 * so that only that row's description is visible; before any tap, the first package is expanded.
 * Package holders receive the subscribe callback when they are created.
 */
package com.lorrero.genflix.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorrero.genflix.R;
import com.lorrero.genflix.adapter.listener.PackageCallBack;
import com.lorrero.genflix.adapter.viewholder.PackageFooterViewHolder;
import com.lorrero.genflix.adapter.viewholder.PackageListViewHolder;
import com.lorrero.genflix.helper.Constant;
import com.lorrero.genflix.model.PackageListModel;

import java.util.ArrayList;

public class PackageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    ArrayList<PackageListModel> data = new ArrayList<>();
    PackageCallBack listener;
    /**
     * -1 until a package is tapped; after that, the position of the expanded package.
     */
    int row_index = -1;

    public PackageListAdapter(Context context, ArrayList<PackageListModel> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getItemViewType(int position) {

        // The footer sits just past the last package, so with two packages positions 0 and 1 are
        // bodies and 2 is the footer; an empty list shows only the footer.
        if (position == data.size())
            return Constant.BOTTOM;
        else
            return Constant.BODY;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        if (viewType == Constant.BODY) {
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.custom_package, parent, false);
            view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            // Holders built before onSubsClicked is called keep the earlier callback, which starts
            // as null.
            return new PackageListViewHolder(view, listener);
        } else {
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.footer_package, parent, false);
            view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            return new PackageFooterViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof PackageListViewHolder) {
            ((PackageListViewHolder) holder).setUpToUI(data.get(position));

            holder.itemView.setOnClickListener(view -> {
                // Tapping the expanded row again does nothing, which avoids a full redraw.
                if (row_index != position) {
                    row_index = position;
                    notifyDataSetChanged();
                }
            });

            if (row_index == position) {
                ((PackageListViewHolder) holder).wrapperDesc.setVisibility(View.VISIBLE);
            } else {
                ((PackageListViewHolder) holder).wrapperDesc.setVisibility(View.GONE);
            }

            // Overrides the hide above for row 0 while nothing is selected, which gives the
            // default expansion.
            if (row_index == -1 && position == 0) {
                ((PackageListViewHolder) holder).wrapperDesc.setVisibility(View.VISIBLE);
            }
        } else if (holder instanceof PackageFooterViewHolder)
            ((PackageFooterViewHolder) holder).setUpToUI();
    }

    @Override
    public int getItemCount() {
        // One extra slot for the footer.
        return data.size() + 1;
    }

    public void onSubsClicked(PackageCallBack packageCallBack) {
        this.listener = packageCallBack;
    }
}
