/*
 * Lists live channels and tracks one selected channel with a check mark. A tap forwards the
 * channel to the callback. For a channel with a non-empty player value, the tap also records its
 * position in row_index and redraws all rows so the mark moves. The mark can also come from
 * filmModel, which the caller sets and whose content id is matched against each row; when neither
 * is set, the first row is marked if it has a player.
 */
package com.lorrero.genflix.adapter;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorrero.genflix.R;
import com.lorrero.genflix.adapter.listener.ContentCallBack;
import com.lorrero.genflix.adapter.viewholder.LiveViewHolder;
import com.lorrero.genflix.model.FilmModel;

import java.util.ArrayList;

public class LiveAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    ArrayList<FilmModel> data = new ArrayList<>();
    ContentCallBack listener;
    /**
     * -1 means no channel has been tapped yet; otherwise this is the position of the last selected
     * channel.
     */
    int row_index = -1;
    /**
     * A channel chosen from outside, used to place the check mark when row_index does not point at
     * this row.
     */
    FilmModel filmModel;

    public LiveAdapter(Context context, ArrayList<FilmModel> data) {
        this.context = context;
        this.data = data;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.custom_live_channel, parent, false);
        view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return new LiveViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof LiveViewHolder) {
            ((LiveViewHolder) holder).setUpToUI(data.get(position));
            int sdk = android.os.Build.VERSION.SDK_INT;

            ((LiveViewHolder) holder).wrapperBackground.setOnClickListener(view -> {
                // A channel with no player but a premium restriction is forwarded on every tap
                // without becoming selected. A channel with an empty player and any other
                // restriction does nothing.
                if (data.get(position).getPlayer().equalsIgnoreCase("") && data.get(position).getPlay_restrict().equalsIgnoreCase("premium")) {
                    listener.onContentFilmClicked(data.get(position));
                } else if (!data.get(position).getPlayer().equalsIgnoreCase("")) {
                    // Tapping the channel that is already selected is ignored, so the callback
                    // fires once per change of selection.
                    if (row_index != position) {
                        listener.onContentFilmClicked(data.get(position));
                        row_index = position;
                        notifyDataSetChanged();
                    }
                }
            });

            ((LiveViewHolder) holder).ivImage.setOnClickListener(view -> {
                // Follows the same rules as the background tap, so tapping either view selects the
                // channel.
                if (data.get(position).getPlayer().equalsIgnoreCase("") && data.get(position).getPlay_restrict().equalsIgnoreCase("premium")) {
                    listener.onContentFilmClicked(data.get(position));
                } else if (!data.get(position).getPlayer().equalsIgnoreCase("")) {
                    if (row_index != position) {
                        listener.onContentFilmClicked(data.get(position));
                        row_index = position;
                        notifyDataSetChanged();
                    }
                }
            });

            // The check mark goes first to the tapped row if it has a player, then to any row
            // whose content id equals filmModel's; otherwise it is hidden. For example, after a
            // tap on row 2, row 5 still shows a mark if it matches filmModel.
            if (row_index == position && !data.get(position).getPlayer().equals("")) {
                if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    ((LiveViewHolder) holder).ivCeklis.setVisibility(View.VISIBLE);
                } else
                    ((LiveViewHolder) holder).ivCeklis.setVisibility(View.VISIBLE);
            } else {
                if (filmModel != null) {
                    if (filmModel.getContentId().equals(data.get(position).getContentId())) {
                        if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                            ((LiveViewHolder) holder).ivCeklis.setVisibility(View.VISIBLE);
                        } else
                            ((LiveViewHolder) holder).ivCeklis.setVisibility(View.VISIBLE);
                    } else {
                        if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                            ((LiveViewHolder) holder).ivCeklis.setVisibility(View.GONE);
                        } else
                            ((LiveViewHolder) holder).ivCeklis.setVisibility(View.GONE);
                    }
                } else {
                    if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                        ((LiveViewHolder) holder).ivCeklis.setVisibility(View.GONE);
                    } else
                        ((LiveViewHolder) holder).ivCeklis.setVisibility(View.GONE);
                }
            }

            // Default before any tap: row 0 is marked only when it has a player and no filmModel
            // was supplied.
            if (row_index == -1 && position == 0) {
                if (!data.get(position).getPlayer().equals("") && filmModel == null) {
                    if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                        ((LiveViewHolder) holder).ivCeklis.setVisibility(View.VISIBLE);
                    } else
                        ((LiveViewHolder) holder).ivCeklis.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Does not redraw rows, so the new index takes effect on the next bind.
     */
    public void setRow_index(int row_index) {
        this.row_index = row_index;
    }

    /**
     * Redraws all rows so the mark follows the new model at once.
     */
    public void setFilmModel(FilmModel filmModel) {
        this.filmModel = filmModel;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void onChannelClicked(ContentCallBack listener) {
        this.listener = listener;
    }
}
