/*
 * Binds the header of a film detail screen from a FilmModel and wires its like, watchlist,
 * download and share controls. setUpToUI first fills text and hides empty fields synchronously.
 * When the user is logged in, it then asks the server for the film's watchlist and favorite state,
 * and those later replies overwrite the isWatchList and isLove flags and their icons. The like and
 * watchlist clicks read those flags to choose between set and unset requests, and change the UI
 * only on a SUCCESS reply. An expired token leads to logout and LoginActivity, and a not-premium
 * watchlist reply can lead through onRequestDataPackage to PackageListActivity.
 */
package com.lorrero.genflix.adapter.viewholder;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.lorrero.genflix.R;
import com.lorrero.genflix.adapter.listener.HeaderContentCallBack;
import com.lorrero.genflix.base.listener.ActivityCallBack;
import com.lorrero.genflix.connection.ContentRequest;
import com.lorrero.genflix.connection.PackageRequest;
import com.lorrero.genflix.connection.listener.DataCallBack;
import com.lorrero.genflix.helper.Constant;
import com.lorrero.genflix.helper.Helper;
import com.lorrero.genflix.helper.SharePref;
import com.lorrero.genflix.model.FilmModel;
import com.lorrero.genflix.model.PackageListModel;
import com.lorrero.genflix.ui.activity.LoginActivity;
import com.lorrero.genflix.ui.activity.PackageListActivity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One holder instance keeps its flags and cached views across every setUpToUI call made on it, so
 * all state below belongs to the holder rather than to a single film.
 */
public class HeaderDetailFilmViewHolder extends RecyclerView.ViewHolder {
    View view;
    HeaderContentCallBack listener;
    /**
     * Local mirror of whether the film is on the user's watchlist. It starts false and is changed
     * only by a watchlist check reply or a successful set or unset, and it decides which request
     * the next watchlist click sends.
     */
    boolean isWatchList = false;
    /**
     * Local mirror of the favorite state, used together with the model's own flag when first
     * drawing the heart. A like click reads only this field to pick unset or set.
     */
    boolean isLove = false;
    ImageView ivDownload,ivWatchList,ivLove;
    TextView tvDownload,tvTitle,tvDuration,tvRating,tvDescription,tvQuality,tvGenre,tvArtis,tvAge,tvLove;
    LinearLayout wrapperWatchList,wrapperDownload,wrapperShare;
    RelativeLayout wrapperQuality,wrapperAge;

    /**
     * Reused buffer for the package list fetched after a not-premium reply. It is passed whole as
     * an Intent extra to PackageListActivity.
     */
    ArrayList<PackageListModel> packageListModels = new ArrayList<>();


    /**
     * Looks up every child view once, so setUpToUI can rebind without further searches. The given
     * listener receives the download, share and watchlist click events together with the bound
     * model.
     */
    public HeaderDetailFilmViewHolder(View itemView, HeaderContentCallBack listenerheader) {
        super(itemView);
        view = itemView;
        listener =  listenerheader;
        ivDownload = itemView.findViewById(R.id.detail_content_ivdownload);
        tvDownload = itemView.findViewById(R.id.detail_content_tvDownload);
        ivWatchList = itemView.findViewById(R.id.detail_content_ivwatchlist);
        tvTitle = itemView.findViewById(R.id.detail_content_title);
        tvDuration = itemView.findViewById(R.id.detail_content_hour);
        tvRating = itemView.findViewById(R.id.detail_content_tvrating);
        tvDescription = itemView.findViewById(R.id.detail_content_desc);
        tvQuality = itemView.findViewById(R.id.header_detail_film_hd);
        wrapperWatchList = itemView.findViewById(R.id.detail_content_wrapper_watchList);
        wrapperDownload = itemView.findViewById(R.id.detail_content_wrapper_download);
        wrapperShare = itemView.findViewById(R.id.detail_content_wrapper_share);
        ivLove = itemView.findViewById(R.id.detail_content_love);
        tvLove = itemView.findViewById(R.id.detail_content_tvlove);
        tvGenre = itemView.findViewById(R.id.detail_content_genre);
        tvArtis = itemView.findViewById(R.id.detail_content_artis);
        wrapperQuality = itemView.findViewById(R.id.header_detail_film_wrapper_quality);
        wrapperAge = itemView.findViewById(R.id.header_detail_film_wrapper_age);
        tvAge = itemView.findViewById(R.id.header_detail_film_age);
    }
    /**
     * Fills the header from the model in a fixed order: plain text first, then visibility rules,
     * then click listeners, then the asynchronous state checks. Those checks run last because
     * their replies must overwrite the default flags and icons chosen above.
     */
    public void setUpToUI(FilmModel model){
        RequestOptions requestOptions = new RequestOptions();
        requestOptions = requestOptions.fitCenter();
        tvDuration.setText(model.getDuration());
        tvTitle.setText(model.getTitle());
        // Joining with an empty string turns the value into text, so TextView never receives a
        // bare int, which it would read as a resource id.
        tvRating.setText(""+model.getRating());
        // tvLove holds the favorite count as plain digits. The like handlers parse this text back
        // with Integer.parseInt and add or subtract one, so nothing else may be written into it.
        tvLove.setText(""+model.getFavorite());
        tvQuality.setText(model.getQuality());
        tvAge.setText(model.getAge());
        tvArtis.setText("Cast: "+model.getArtist());
        tvDescription.setText(model.getSynopsis());
        // Html.fromHtml renders only the genre value in the orange font color, leaving the
        // "Genre:" label in the default color.
        tvGenre.setText(Html.fromHtml("Genre: <font color='#F49712'> "+model.getGenre()+ "</font>"));

        // An offline copy is found by the MD5 of the title. When that file exists, the download
        // icon and its label are tinted orangeMain to show the film is already saved.
        if(Helper.cekOfflineFile(Helper.md5Encode(model.getTitle())).exists()){
            ivDownload.setColorFilter(ContextCompat.getColor(view.getContext(),R.color.orangeMain), PorterDuff.Mode.SRC_IN);
            tvDownload.setTextColor(ContextCompat.getColor(view.getContext(),R.color.orangeMain));
        }
        // An empty genre string hides the whole genre line instead of leaving a bare "Genre:"
        // label.
        if(model.getGenre().equalsIgnoreCase("")){
            tvGenre.setVisibility(View.GONE);
        }
        // A zero-length artist string hides the cast line, so "Cast: " is never shown alone.
        if(model.getArtist().length()<1){
                tvArtis.setVisibility(View.GONE);

        }
        // The quality and age badges sit in their own wrappers, and the wrapper is hidden so no
        // empty badge frame is left behind.
        if(model.getQuality().equalsIgnoreCase("")){
            wrapperQuality.setVisibility(View.GONE);
        }
        if(model.getAge().equalsIgnoreCase("")){
            wrapperAge.setVisibility(View.GONE);
        }
       // The filled heart shows if either the local flag or the model says favorite. The server
       // check further down may still replace it.
       if(isLove || model.isIs_favorite())
           ivLove.setImageResource(R.drawable.ic_likeisi);
       else
           ivLove.setImageResource(R.drawable.ic_likekosong);

       // Two icon states encode the watchlist: ic_rating tinted orange means listed, and
       // ic_watchlist tinted white means not listed. Every handler below reuses exactly these
       // pairs.
       if(isWatchList){
           ivWatchList.setImageResource(R.drawable.ic_rating);
           ivWatchList.setColorFilter(ContextCompat.getColor(view.getContext(),R.color.orangeMain), PorterDuff.Mode.SRC_IN);

       }
       else {
           ivWatchList.setImageResource(R.drawable.ic_watchlist);
           ivWatchList.setColorFilter(ContextCompat.getColor(view.getContext(),R.color.white), PorterDuff.Mode.SRC_IN);
       }

        // hide the download option for DRM-protected dash streams
        try {
            // The player field must be a JSON object string. Text such as {"dash":…,"drm":…} hides
            // the download wrapper, while one with only "dash" keeps it visible. Input that does
            // not parse is caught here, so the download option stays visible.
            JSONObject jsonObject = new JSONObject(model.getPlayer());
            if(jsonObject.has("dash")&&jsonObject.has("drm")){
                wrapperDownload.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
       // A like tap needs a logged-in session, otherwise it opens LoginActivity. The current
       // isLove value decides whether the tap sends an unset or a set request for the content and
       // series ids.
       ivLove.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               if(SharePref.getmInstance(view.getContext()).isLoggedIn()){
                   if(isLove){
                       // On SUCCESS the heart empties and the shown count drops by one, for
                       // example "12" becomes "11". An expired token opens the session dialog, and
                       // any other reply text is shown as a toast.
                       new ContentRequest(view.getContext()).onRequestUnsetFavorite(model.getContentId(), model.getSeriesId(), s -> {
                           if(s.equalsIgnoreCase(Constant.SUCCESS)){
                               isLove = false;
                               ivLove.setImageResource(R.drawable.ic_likekosong);
                               tvLove.setText(""+(Integer.parseInt(tvLove.getText().toString())-1));
                                       }
                           else if(s.equalsIgnoreCase(Constant.INVALID_TOKEN_OR_TOKEN_EXPIRED))
                               Helper.showAlertDialog(view.getContext(), view.getContext().getString(R.string.title_session_expired), view.getContext().getString(R.string.message_session_expired), false, false, new ActivityCallBack() {
                                   @Override
                                   public void onOK() {
                                       // On OK the saved email is removed unless remember-me is
                                       // on. The user is then logged out and LoginActivity is
                                       // started, so the next login can still prefill the email
                                       // when the user asked for that.
                                       if(!SharePref.getmInstance(view.getContext()).getRememberme())
                                                        SharePref.getmInstance(view.getContext()).removeEmail();
                                       SharePref.getmInstance(view.getContext()).logout();
                                       view.getContext().startActivity(new Intent(view.getContext(), LoginActivity.class));
                                           }

                                   @Override
                                   public void onCancel() {

                                           }
                               });
                           else
                               Helper.showToast(view.getContext(),s);
                                });
                   }else {
                       // On SUCCESS the heart fills and the shown count rises by one, for example
                       // "12" becomes "13". The other replies are handled the same way as in the
                       // unset branch.
                       new ContentRequest(view.getContext()).onRequestSetFavorite(model.getContentId(), model.getSeriesId(), s -> {
                                    if(s.equalsIgnoreCase(Constant.SUCCESS)){
                                        isLove = true;
                                        ivLove.setImageResource(R.drawable.ic_likeisi);
                                        tvLove.setText(""+(Integer.parseInt(tvLove.getText().toString())+1));
                                }
                               else if(s.equalsIgnoreCase(Constant.INVALID_TOKEN_OR_TOKEN_EXPIRED))
                                   Helper.showAlertDialog(view.getContext(), view.getContext().getString(R.string.title_session_expired), view.getContext().getString(R.string.message_session_expired), false, false, new ActivityCallBack() {
                                        @Override
                                public void onOK() {
                                       // Same session-expired handling as in the unset branch: the
                                       // email is kept only with remember-me, then the user is
                                       // logged out and LoginActivity is opened.
                                       if(!SharePref.getmInstance(view.getContext()).getRememberme())
                                                        SharePref.getmInstance(view.getContext()).removeEmail();
                                                    SharePref.getmInstance(view.getContext()).logout();
                                            view.getContext().startActivity(new Intent(view.getContext(), LoginActivity.class));
                                 }

                                @Override
                                public void onCancel() {

                                 }
                            });
                     else
                           Helper.showToast(view.getContext(),s);
                         });
                   }
               }
               else {
                   view.getContext().startActivity(new Intent(view.getContext(), LoginActivity.class));
               }


           }
       });


        // A non-empty synopsis starts collapsed at three lines ending in an ellipsis, while a null
        // or empty synopsis hides the view.
        if(model.getSynopsis() != null && model.getSynopsis().length() > 0) {

            tvDescription.setEllipsize(TextUtils.TruncateAt.END);
            tvDescription.setMaxLines(3);

            tvDescription.setText(model.getSynopsis());

            tvDescription.setVisibility(View.VISIBLE);

            // Each tap toggles the limit: a limit of exactly 3 becomes 100, and any other value
            // returns to 3, so the text expands and collapses on alternate taps.
            tvDescription.setOnClickListener(v -> {
                if(tvDescription.getMaxLines() == 3) {
                    tvDescription.setMaxLines(100);

                } else tvDescription.setMaxLines(3);
            });
        } else tvDescription.setVisibility(View.GONE);

        // A watchlist tap follows the same login and flag-driven set-or-unset pattern as the like
        // button. It adds a MEMBER_NOT_PREMIUM case, which offers an upgrade dialog.
        wrapperWatchList.setOnClickListener(v->{
            if(SharePref.getmInstance(view.getContext()).isLoggedIn()){
                if(isWatchList){
                    // Removal success restores the white ic_watchlist pair and clears the flag, so
                    // the next tap sends a set request.
                    new ContentRequest(view.getContext()).onRequestUnsetWatchlist(model.getContentId(), model.getSeriesId(), s -> {
                        if(s.equalsIgnoreCase(Constant.SUCCESS)){
                            isWatchList = false;
                            ivWatchList.setImageResource(R.drawable.ic_watchlist);
                           ivWatchList.setColorFilter(ContextCompat.getColor(view.getContext(),R.color.white), PorterDuff.Mode.SRC_IN);
                           }
                        else if(s.equalsIgnoreCase(Constant.INVALID_TOKEN_OR_TOKEN_EXPIRED))
                        Helper.showAlertDialog(view.getContext(), view.getContext().getString(R.string.title_session_expired), view.getContext().getString(R.string.message_session_expired), false, false, new ActivityCallBack() {
                        @Override
                        public void onOK() {
                         // After a session expiry on unset, the email is removed unless
                         // remember-me is kept, then the user is logged out and LoginActivity is
                         // opened.
                         if(!SharePref.getmInstance(view.getContext()).getRememberme())
                         SharePref.getmInstance(view.getContext()).removeEmail();
                         SharePref.getmInstance(view.getContext()).logout();
                         view.getContext().startActivity(new Intent(view.getContext(),LoginActivity.class));
                         }

                         @Override
                         public void onCancel() {
                          }
                              });
                        else if(s.equalsIgnoreCase(Constant.MEMBER_NOT_PREMIUM)){
                        // When an account that is not premium is refused, OK in this dialog loads
                        // the package list so the user can pick an upgrade.
                        Helper.showAlertDialog(view.getContext(),"",view.getContext().getString(R.string.upgrade_your_account_to_premium), false, true, new ActivityCallBack() {
                          @Override
                         public void onOK() {
                          onRequestDataPackage();
                            }

                         @Override
                         public void onCancel() {

                         }
                     });

                 }
                        else
                            Helper.showToast(view.getContext(),s);
                    });
                }
                else {
                    // Adding success switches to the orange ic_rating pair and sets the flag, so
                    // the next tap sends an unset request.
                    new ContentRequest(view.getContext()).onRequestSetWatchlist(model.getContentId(), model.getSeriesId(), s -> {
                        if(s.equalsIgnoreCase(Constant.SUCCESS)){
                             isWatchList = true;
                             ivWatchList.setImageResource(R.drawable.ic_rating);
                             ivWatchList.setColorFilter(ContextCompat.getColor(view.getContext(),R.color.orangeMain), PorterDuff.Mode.SRC_IN);
                            }
                      else if(s.equalsIgnoreCase(Constant.INVALID_TOKEN_OR_TOKEN_EXPIRED))
                        Helper.showAlertDialog(view.getContext(), view.getContext().getString(R.string.title_session_expired), view.getContext().getString(R.string.message_session_expired), false, false, new ActivityCallBack() {
                        @Override
                        public void onOK() {
                             // Session expiry on set is handled the same way as on unset: the
                             // email is kept only with remember-me, then logout and LoginActivity.
                             if(!SharePref.getmInstance(view.getContext()).getRememberme())
                        SharePref.getmInstance(view.getContext()).removeEmail();
                        SharePref.getmInstance(view.getContext()).logout();
                        view.getContext().startActivity(new Intent(view.getContext(),LoginActivity.class));
                         }

                        @Override
                        public void onCancel() {
                           }
                           });
                        else if(s.equalsIgnoreCase(Constant.MEMBER_NOT_PREMIUM)){
                              Helper.showAlertDialog(view.getContext(),"",view.getContext().getString(R.string.upgrade_your_account_to_premium), false, true, new ActivityCallBack() {
                              @Override
                              public void onOK() {
                              // OK here fetches packages exactly as in the unset branch.
                              onRequestDataPackage();
                             }

                             @Override
                             public void onCancel() {

                             }
                               });

                               }
                         else
                              Helper.showToast(view.getContext(),s);
                         });
                }
            }
            else {
                view.getContext().startActivity(new Intent(view.getContext(),LoginActivity.class));
            }

            // The listener is told about every watchlist tap, logged in or not. This runs right
            // after the request is sent and before any reply arrives, so it cannot rely on the new
            // state.
            listener.onWatchListClicked(model);
        });
        // Download and share do no work here. They only hand the bound model to the listener.
        wrapperDownload.setOnClickListener(v->{listener.onDownloadClicked(model);});
        wrapperShare.setOnClickListener((v)->listener.onShareClicked(model));

        // Only a logged-in user gets the server state checks, and both requests share this block.
        // Their replies arrive later and replace the flags and icons set earlier in this method.
        if(SharePref.getmInstance(view.getContext()).isLoggedIn()){
        new ContentRequest(view.getContext()).onCekWatchlist(model.getContentId(), model.getSeriesId(), s -> {
            // SUCCESS here means the film is already listed. Both MEMBER_NOT_PREMIUM and
            // WATCHLIST_NOT_FOUND fall back to the unlisted white icon and a false flag, while
            // other unexpected text appears as a toast.
            if (s.equalsIgnoreCase(Constant.SUCCESS)) {
                isWatchList = true;
                ivWatchList.setImageResource(R.drawable.ic_rating);
                ivWatchList.setColorFilter(ContextCompat.getColor(view.getContext(), R.color.orangeMain), PorterDuff.Mode.SRC_IN);

            } else if (s.equalsIgnoreCase(Constant.INVALID_TOKEN_OR_TOKEN_EXPIRED))
                Helper.showAlertDialog(view.getContext(), view.getContext().getString(R.string.title_session_expired), view.getContext().getString(R.string.message_session_expired), false, false, new ActivityCallBack() {
                    @Override
                    public void onOK() {
                        // Session expiry found during the check follows the same rule: remove the
                        // email unless remember-me is on, log out, then open LoginActivity.
                        if(!SharePref.getmInstance(view.getContext()).getRememberme())
                        SharePref.getmInstance(view.getContext()).removeEmail();
                        SharePref.getmInstance(view.getContext()).logout();
                        view.getContext().startActivity(new Intent(view.getContext(), LoginActivity.class));
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            else if(s.equalsIgnoreCase(Constant.MEMBER_NOT_PREMIUM)) {
                isWatchList = false;
                ivWatchList.setImageResource(R.drawable.ic_watchlist);
                ivWatchList.setColorFilter(ContextCompat.getColor(view.getContext(), R.color.white), PorterDuff.Mode.SRC_IN);
            }
                else if(s.equalsIgnoreCase(Constant.WATCHLIST_NOT_FOUND)) {
                isWatchList = false;
                ivWatchList.setImageResource(R.drawable.ic_watchlist);
                ivWatchList.setColorFilter(ContextCompat.getColor(view.getContext(), R.color.white), PorterDuff.Mode.SRC_IN);
            }
                else
                Helper.showToast(view.getContext(), s);

        });

        // SUCCESS fills the heart and FAVORITE_NOT_FOUND empties it, in both cases syncing isLove.
        // The displayed count in tvLove is left as the model gave it.
        new ContentRequest(view.getContext()).onRequestCekFavorite(model.getContentId(), model.getSeriesId(), s -> {
            if (s.equalsIgnoreCase(Constant.SUCCESS)) {
                isLove = true;
                ivLove.setImageResource(R.drawable.ic_likeisi);
            }
                else if(s.equalsIgnoreCase(Constant.FAVORITE_NOT_FOUND)) {
                isLove = false;
                ivLove.setImageResource(R.drawable.ic_likekosong);
                }
                else if (s.equalsIgnoreCase(Constant.INVALID_TOKEN_OR_TOKEN_EXPIRED)) {
                Helper.showAlertDialog(view.getContext(), view.getContext().getString(R.string.title_session_expired), view.getContext().getString(R.string.message_session_expired), false, false, new ActivityCallBack() {
                    @Override
                    public void onOK() {
                        // Session expiry on the favorite check logs out in the same order as the
                        // other handlers.
                        if(!SharePref.getmInstance(view.getContext()).getRememberme())
                        SharePref.getmInstance(view.getContext()).removeEmail();
                        SharePref.getmInstance(view.getContext()).logout();
                        view.getContext().startActivity(new Intent(view.getContext(), LoginActivity.class));
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            } else
                Helper.showToast(view.getContext(), s);

        });
       } //if login
    }
    /**
     * Fetches the package list and opens PackageListActivity with it under Constant.KEY_DATA. An
     * empty result only shows a no_data toast, and an error either handles the expired session or
     * toasts the message.
     */
    final void onRequestDataPackage(){
        new PackageRequest(view.getContext()).onRequestListPackage(new DataCallBack() {
            @Override
            public void onRequestCallBack(ArrayList data) {
                // Clearing first makes repeated fetches replace the buffer instead of appending to
                // the packages from an earlier call.
                packageListModels.clear();
                packageListModels.addAll(data);
                Intent intent = new Intent(view.getContext(), PackageListActivity.class);
                intent.putExtra(Constant.KEY_DATA,packageListModels);
                view.getContext().startActivity(intent);
            }

            @Override
            public void onDataIsEmpty() {
               // An empty package list gives a no_data toast, and no activity is opened.
               Helper.showToast(view.getContext(),view.getContext().getString(R.string.no_data));
            }

            @Override
            public void onRequestError(String message) {
                // Unlike the other handlers, this one clears the email as needed and logs out
                // before the dialog appears. The dialog's OK then only opens LoginActivity.
                if(message.equalsIgnoreCase(Constant.INVALID_TOKEN_OR_TOKEN_EXPIRED))
                {
                    if(!SharePref.getmInstance(view.getContext()).getRememberme())
                        SharePref.getmInstance(view.getContext()).removeEmail();
                    SharePref.getmInstance(view.getContext()).logout();
                    Helper.showAlertDialog(view.getContext(), view.getContext().getString(R.string.title_session_expired), view.getContext().getString(R.string.message_session_expired), false, false, new ActivityCallBack() {
                        @Override
                        public void onOK() {
                            view.getContext().startActivity(new Intent(view.getContext(), LoginActivity.class));
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }
                else
                    Helper.showToast(view.getContext(),message);
            }
        });
    }
}
