/*
 * Lists FilmModel search results and, when there are more than six, adds one footer row after
 * them. getItemCount adds that extra slot, and getItemViewType marks the slot at index data.size()
 * as Constant.BOTTOM. onCreateViewHolder then builds a SearchBottomViewHolder for that slot and a
 * SearchBodyViewHolder for every other slot. Both listeners are handed to holders when the holders
 * are created. For that reason, onContentClicked and onSeeAll must be called before the list first
 * lays out, since holders made earlier keep the listener they got.
 */
package com.lorrero.genflix.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorrero.genflix.R;
import com.lorrero.genflix.adapter.listener.ButtonClickedCallBack;
import com.lorrero.genflix.adapter.listener.ContentCallBack;
import com.lorrero.genflix.adapter.viewholder.SearchBodyViewHolder;
import com.lorrero.genflix.adapter.viewholder.SearchBottomViewHolder;
import com.lorrero.genflix.helper.Constant;
import com.lorrero.genflix.model.FilmModel;

import java.util.ArrayList;

public class SearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    ArrayList<FilmModel> data = new ArrayList<>();
    Context context;
    ContentCallBack contentListener;
    ButtonClickedCallBack bottomListener;

    public SearchAdapter(Context context, ArrayList<FilmModel> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the index one past the last film is the footer. With 7 films, positions 0 to 6 are
        // BODY and position 7 is BOTTOM.
        if (position != data.size()) {
            return Constant.BODY;
        } else {
            return Constant.BOTTOM;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == Constant.BODY) {
            View view = LayoutInflater.from(context).inflate(R.layout.custom_search, parent, false);
            view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            return new SearchBodyViewHolder(view, contentListener);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.custom_search_bottom, parent, false);
            view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            return new SearchBottomViewHolder(view, bottomListener);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SearchBodyViewHolder) {
            ((SearchBodyViewHolder) holder).setUpToUI(data.get(position));
        } else if (holder instanceof SearchBottomViewHolder) {
            ((SearchBottomViewHolder) holder).setUpToUI();
        }
    }

    @Override
    public int getItemCount() {
        // With 6 or fewer films the count is just data.size(), so no position reaches data.size()
        // and no footer appears.
        if (data.size() > 6) {
            return (data.size() + 1);
        } else {
            return data.size();
        }
    }

    public void updateList(ArrayList<FilmModel> data){
        // Swaps in the new list reference and rebinds every row, which also recomputes whether the
        // footer is shown.
        this.data  = data;
        notifyDataSetChanged();
    }

    public void onContentClicked(ContentCallBack contentListener){
        this.contentListener = contentListener;
    }

    public void onSeeAll(ButtonClickedCallBack bottomListener){
        this.bottomListener = bottomListener;
    }

}
