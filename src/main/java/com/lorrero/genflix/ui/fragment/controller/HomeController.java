/*
 * Drives the home screen of HomeFragment. It sizes and fills a carousel ViewPager and a category
 * list from two HomeRequest calls started in the constructor, and it routes taps on either one to
 * detail, live, category, login or package screens. The carousel advances on its own through a
 * Handler runnable. That runnable shares the page field with a page-change listener, and neither
 * starts until the first carousel response sets isDataLoaded. onResume, onPause and
 * onActivityResult are the public hooks that let the fragment stop the timer while paused and
 * carry on after a login. An expired-token error leads to logout and a move to LoginActivity.
 */
package com.lorrero.genflix.ui.fragment.controller;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lorrero.genflix.R;
import com.lorrero.genflix.adapter.CarouselAdapter;
import com.lorrero.genflix.adapter.HomeAdapter;
import com.lorrero.genflix.base.listener.ActivityCallBack;
import com.lorrero.genflix.connection.ContentRequest;
import com.lorrero.genflix.connection.HomeRequest;
import com.lorrero.genflix.connection.PackageRequest;
import com.lorrero.genflix.connection.listener.DataCallBack;
import com.lorrero.genflix.connection.listener.DetailFilmCallBack;
import com.lorrero.genflix.connection.listener.DetailSeriesCallBack;
import com.lorrero.genflix.database.DBHelper;
import com.lorrero.genflix.helper.Constant;
import com.lorrero.genflix.helper.Helper;
import com.lorrero.genflix.helper.SharePref;
import com.lorrero.genflix.model.CarouselModel;
import com.lorrero.genflix.model.CategoryModel;
import com.lorrero.genflix.model.FilmModel;
import com.lorrero.genflix.model.PackageListModel;
import com.lorrero.genflix.model.SeriesModel;
import com.lorrero.genflix.ui.activity.CategoryActivity;
import com.lorrero.genflix.ui.activity.DetailFilmActivity;
import com.lorrero.genflix.ui.activity.DetailSeriesActivity;
import com.lorrero.genflix.ui.activity.LoginActivity;
import com.lorrero.genflix.ui.activity.MainActivity;
import com.lorrero.genflix.ui.activity.OfflineVideoActivity;
import com.lorrero.genflix.ui.activity.PackageListActivity;
import com.lorrero.genflix.ui.fragment.HomeFragment;
import com.lorrero.genflix.ui.fragment.LiveFragment;

import java.util.ArrayList;

import static android.app.Activity.RESULT_OK;

public class HomeController {

    HomeFragment fragment;
    HomeAdapter adapter;
    CarouselAdapter carouselAdapter;
    /**
     * Rows for HomeAdapter. The category callback appends to this list in place, putting an
     * optional last-watch row at index 0, and then calls notifyDataSetChanged.
     */
    ArrayList<CategoryModel> dataCategory = new ArrayList<>();
    /**
     * Milliseconds between automatic slides, so 8000 means 8 seconds. It is used for the first
     * post in onResume and for every reschedule inside the runnable.
     */
    int delayMils = 8000;
    /**
     * Index of the slide currently shown. The runnable advances it, and onPageSelected overwrites
     * it when the user swipes, so the next automatic step continues from the user's slide.
     */
    int page = 0;
    ArrayList<CarouselModel> dataCarousel = new ArrayList<>();
    /**
     * Holds only the most recent package response, because each call to onRequestDataPackage
     * clears the list before refilling it.
     */
    ArrayList<PackageListModel> packageListModels = new ArrayList<>();
    /**
     * Set by the first successful carousel response and never reset. Until it is set, onResume and
     * onPause do nothing, so the timer never runs before carousel data has arrived.
     */
    private boolean isDataLoaded = false;
    /**
     * Used here only to check whether any last-watch entries exist when category data arrives.
     */
    DBHelper dbHelper;

    /**
     * The order of these calls matters. setAdapter must create adapter before the category
     * callback calls notifyDataSetChanged on it, and setUpViewPager must create carouselAdapter
     * before the carousel callback does the same.
     */
    public HomeController(HomeFragment fragment) {
        this.fragment = fragment;

        dbHelper = new DBHelper(fragment.getContext());
        setUpCarouselSize();
        setAdapter();
        onRequestCategoryData();
        setUpViewPager();
        dataCarousel();
        onClickedCarousel();
    }

    private void setUpCarouselSize(){
        // Width fills the parent, and the height is then replaced by the value from
        // Helper.getCarouselHeight, so the carousel's size does not depend on its content.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.height = Helper.getCarouselHeight(fragment.getContext());
        fragment.getCarousel().setLayoutParams(params);
    }

    private void setAdapter(){
        adapter = new HomeAdapter(fragment.getContext(), dataCategory);
        // An empty player value sends a logged-in user to the package list and anyone else to
        // LoginActivity for a result; onActivityResult handles that request code. A non-empty
        // value switches the main navigation to the live tab and passes the tapped model to
        // LiveFragment. Each singleton is null-checked because either screen may not exist yet.
        adapter.onBodyContentClicked(model -> {

            if(model.getPlayer().equals("")){
                if(SharePref.getmInstance(fragment.getContext()).isLoggedIn()){
                    if (LiveFragment.getInstance() != null)
                        LiveFragment.getInstance().doReloadData();
                    onRequestDataPackage();
                }else {
                    Intent intent = new Intent(fragment.getContext(), LoginActivity.class);
                    fragment.startActivityForResult(intent, Constant.START_ACTIVITY_FOR_RESULT_LOGIN);
                }
            }else {
                if (MainActivity.getInstance() != null)
                    MainActivity.getInstance().changeNavigationToLive();
                if (LiveFragment.getInstance() != null)
                    LiveFragment.getInstance().sendDataFromMainMenu(model);
            }
        });

        fragment.getListLayout().setLayoutManager(new LinearLayoutManager(fragment.getContext()));
        fragment.getListLayout().setItemAnimator(new DefaultItemAnimator());
        fragment.getListLayout().setAdapter(adapter);
    }

    private void onRequestCategoryData(){
        new HomeRequest(fragment.getContext()).onRequestCategoryHome(new DataCallBack() {
            @Override
            public void onRequestCallBack(ArrayList list) {
                // If the database has at least one last-watch entry, a synthetic category with id
                // "0" is inserted at index 0 so it appears as the first row.
                if (dbHelper.getLastWatch().size()>0)
                    list.add(0, new CategoryModel("0", fragment.getString(R.string.last_watch), "a", 0, true));
                dataCategory.addAll(list);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onDataIsEmpty() {
                fragment.showToast(fragment.getString(R.string.no_data));
            }

            @Override
            public void onRequestError(String message) {
                // A failed category request is treated as offline. It opens OfflineVideoActivity,
                // tagged with Constant.home as its source, and finishes the host activity so the
                // empty home screen is not left behind.
                Intent intent = new Intent(fragment.getContext(), OfflineVideoActivity.class);
                intent.putExtra(Constant.KEY_STRING, Constant.home);
                fragment.getContext().startActivity(intent);
                fragment.getActivity().finish();
            }
        });
    }

    private void dataCarousel(){
        new HomeRequest(fragment.getContext()).onRequestCarousel(new DataCallBack() {
            @Override
            public void onRequestCallBack(ArrayList list) {
                // Clearing first means that a repeat response replaces the slides rather than
                // adding to them.
                dataCarousel.clear();
                dataCarousel.addAll(list);
                carouselAdapter.notifyDataSetChanged();

                // Only the first response starts the timer, so later carousel refreshes never
                // schedule a second runnable chain.
                if (!isDataLoaded){
                    isDataLoaded = true;

                    // onResume reads isDataLoaded, so the flag has to be set just before this
                    // call; otherwise nothing would be posted.
                    onResume();
                    // onResume has already registered the listener. Because
                    // setUpTabLayoutSelectionListener removes it before adding it, this second
                    // call does not register it twice.
                    setUpTabLayoutSelectionListener();
                }
            }

            @Override
            public void onDataIsEmpty() {
                fragment.showToast(fragment.getString(R.string.no_data));
            }

            @Override
            public void onRequestError(String message) {
                fragment.showToast(message);
            }
        });
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the controller, so the
     * runnable runs on that thread.
     */
    Handler handler = new Handler();
    /**
     * Each run moves the carousel one slide and then posts itself again. The chain continues until
     * onPause removes it.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try{
                // Advances the carousel one slide per tick and wraps to 0 once page reaches the
                // last item. With 3 items the sequence is 1, 2, 0, 1 and so on.
                if(page >= carouselAdapter.getCount() - 1){
                    page = 0;
                }else{
                    page++;
                }
                fragment.getCarousel().setCurrentItem(page, true);
                // Rescheduling happens only after setCurrentItem succeeds. If anything earlier
                // throws, the catch swallows the exception and the chain stops until the next
                // onResume posts it again.
                handler.postDelayed(this, delayMils);
            }catch (Exception e){}
        }
    };

    public void onResume(){
        // Restarts the listener and the timer after a pause. The first slide change comes one full
        // delay later, not at once.
        if (isDataLoaded){
            setUpTabLayoutSelectionListener();
            handler.postDelayed(runnable, delayMils);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data){
        // Runs only after a successful return from the login screen that was started with
        // START_ACTIVITY_FOR_RESULT_LOGIN. A user with 0 premium days gets a LiveFragment reload
        // and then the package list. A user with 5 premium days gets only the reload.
        if (requestCode == Constant.START_ACTIVITY_FOR_RESULT_LOGIN && resultCode == RESULT_OK){
            if(SharePref.getmInstance(fragment.getContext()).getPremiumDays() < 1){
                if (LiveFragment.getInstance() != null)
                    LiveFragment.getInstance().doReloadData();
                onRequestDataPackage();
            }else if(SharePref.getmInstance(fragment.getContext()).getPremiumDays() > 0) {
                if (LiveFragment.getInstance() != null)
                    LiveFragment.getInstance().doReloadData();
            }
        }
    }

    public void onPause(){
        // Mirrors onResume. It detaches the listener and removes every pending post of the
        // runnable so no slide change fires while the fragment is paused.
        if (isDataLoaded) {
            removeTabLayoutSelectionListener();
            handler.removeCallbacks(runnable);
        }
    }

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Ignores selection events while the carousel list is empty, so page stays unchanged
            // then.
            if(dataCarousel.size()>0) {
                page = position;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    private void setUpTabLayoutSelectionListener() {
        // Removing before adding makes the call idempotent; ViewPager keeps a list of listeners
        // and would otherwise hold duplicates.
        fragment.getCarousel().removeOnPageChangeListener(pageChangeListener);
        fragment.getCarousel().addOnPageChangeListener(pageChangeListener);
    }

    private void removeTabLayoutSelectionListener() {
        fragment.getCarousel().removeOnPageChangeListener(pageChangeListener);
    }

    private void setUpViewPager() {
        // Uses the fragment's child FragmentManager because the carousel lives inside HomeFragment
        // rather than directly in the activity.
        carouselAdapter = new CarouselAdapter(fragment.getChildFragmentManager(), dataCarousel);
        fragment.getCarousel().setAdapter(carouselAdapter);
    }



    private void onClickedCarousel(){
        // Dispatches on the slide's type string, ignoring case. Types other than ads, movies,
        // series, live and category do nothing. The slide's url doubles as an external link for
        // ads and as the request key for movie, series and live details.
        fragment.getCarousel().setOnItemClickListener(i -> {
            // Ads open their url through ACTION_VIEW, so any app that handles that URI may receive
            // it.
            if(dataCarousel.get(i).getType().equalsIgnoreCase("ads")){
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(dataCarousel.get(i).getUrl()));
                fragment.getContext().startActivity(intent);
            }else if(dataCarousel.get(i).getType().equalsIgnoreCase("movies")) {
                // Movie slides load their details first and open DetailFilmActivity only when the
                // request returns a model.
                new ContentRequest(fragment.getContext()).onRequestDetailMovie(dataCarousel.get(i).getUrl(), new DetailFilmCallBack() {
                    @Override
                    public void onRequestCallBack(FilmModel model) {
                        Intent intent = new Intent(fragment.getActivity(), DetailFilmActivity.class);
                        intent.putExtra(Constant.KEY_FILM, model);
                        fragment.getActivity().startActivity(intent);
                    }

                    @Override
                    public void onDataIsEmpty() {
                        fragment.showToast(fragment.getContext().getString(R.string.no_data));
                    }

                    @Override
                    public void onRequestError(String message) {
                        // An expired or invalid token shows a session dialog. Logout and the move
                        // to LoginActivity happen only when the user presses OK; cancelling leaves
                        // the session as it is.
                        if (message.equalsIgnoreCase(Constant.INVALID_TOKEN_OR_TOKEN_EXPIRED)){
                            fragment.showAlertDialog(fragment.getContext().getString(R.string.title_session_expired),
                                    fragment.getContext().getString(R.string.message_session_expired),
                                    false, false, new ActivityCallBack() {
                                        @Override
                                        public void onOK() {
                                            // The stored email survives logout only when
                                            // remember-me is set.
                                            if (!(SharePref.getmInstance(fragment.getContext()).getRememberme())){
                                                SharePref.getmInstance(fragment.getContext()).removeEmail();
                                            }
                                            SharePref.getmInstance(fragment.getContext()).logout();
                                            fragment.getContext().startActivity(new Intent(fragment.getContext(), LoginActivity.class));
                                        }

                                        @Override
                                        public void onCancel() {

                                        }
                                    });
                        }else {
                            fragment.showToast(message);
                        }
                    }
                });
            }

            else if(dataCarousel.get(i).getType().equalsIgnoreCase("series")) {
                // Series slides need both the film model and its episode list, and both go to
                // DetailSeriesActivity as extras.
                new ContentRequest(fragment.getContext()).onRequestDetailSeries(dataCarousel.get(i).getUrl(), new DetailSeriesCallBack() {
                    @Override
                    public void onRequestCallBack(FilmModel model, ArrayList<SeriesModel> list) {
                        Intent intent = new Intent(fragment.getContext(), DetailSeriesActivity.class);
                        intent.putExtra(Constant.KEY_FILM, model);
                        intent.putExtra(Constant.KEY_SERIES, list);
                        fragment.getContext().startActivity(intent);
                    }

                    @Override
                    public void onDataIsEmpty() {
                        fragment.showToast(fragment.getContext().getString(R.string.no_data));
                    }

                    @Override
                    public void onRequestError(String message) {
                        if (message.equalsIgnoreCase(Constant.INVALID_TOKEN_OR_TOKEN_EXPIRED)){
                            fragment.showAlertDialog(fragment.getContext().getString(R.string.title_session_expired),
                                    fragment.getContext().getString(R.string.message_session_expired),
                                    false, false, new ActivityCallBack() {
                                        @Override
                                        public void onOK() {
                                            if (!(SharePref.getmInstance(fragment.getContext()).getRememberme())){
                                                SharePref.getmInstance(fragment.getContext()).removeEmail();
                                            }
                                            SharePref.getmInstance(fragment.getContext()).logout();
                                            fragment.getContext().startActivity(new Intent(fragment.getContext(), LoginActivity.class));
                                        }

                                        @Override
                                        public void onCancel() {

                                        }
                                    });
                        }else {
                            fragment.showToast(message);
                        }
                    }
                });
            }else if(dataCarousel.get(i).getType().equalsIgnoreCase("live")) {
                // Live slides are first resolved to a FilmModel so that their player field can
                // decide the route.
                onReRequestLive(i);
            }else if(dataCarousel.get(i).getType().equalsIgnoreCase("category")) {
                // The whole carousel model is passed to CategoryActivity, with the KEY_BOLEAN
                // extra set to false.
                Intent intent = new Intent(fragment.getContext(), CategoryActivity.class);
                intent.putExtra(Constant.KEY_DATA, dataCarousel.get(i));
                intent.putExtra(Constant.KEY_BOLEAN, false);
                fragment.startActivity(intent);
            }
        });
    }

    /**
     * Follows the same player rule as the category row click, except that LiveFragment is not
     * reloaded before the package list is requested.
     */
    private void onReRequestLive(int i){
        new ContentRequest(fragment.getContext()).onRequestDetailMovie(dataCarousel.get(i).getUrl(), new DetailFilmCallBack() {
            @Override
            public void onRequestCallBack(FilmModel model) {
                if(model.getPlayer().equals("")){
                    if(SharePref.getmInstance(fragment.getContext()).isLoggedIn()){
                        onRequestDataPackage();
                    }else {
                        Intent intent = new Intent(fragment.getContext(), LoginActivity.class);
                        fragment.startActivityForResult(intent, Constant.START_ACTIVITY_FOR_RESULT_LOGIN);
                    }
                }else {
                    if (MainActivity.getInstance() != null)
                        MainActivity.getInstance().changeNavigationToLive();
                    if (LiveFragment.getInstance() != null)
                        LiveFragment.getInstance().sendDataFromMainMenu(model);
                }
            }

            @Override
            public void onDataIsEmpty() {
                fragment.showToast(fragment.getContext().getString(R.string.no_data));
            }

            @Override
            public void onRequestError(String message) {
                if (message.equalsIgnoreCase(Constant.INVALID_TOKEN_OR_TOKEN_EXPIRED)){
                    fragment.showAlertDialog(fragment.getContext().getString(R.string.title_session_expired),
                            fragment.getContext().getString(R.string.message_session_expired),
                            false, false, new ActivityCallBack() {
                                @Override
                                public void onOK() {
                                    if (!(SharePref.getmInstance(fragment.getContext()).getRememberme())){
                                        SharePref.getmInstance(fragment.getContext()).removeEmail();
                                    }
                                    SharePref.getmInstance(fragment.getContext()).logout();
                                    fragment.getContext().startActivity(new Intent(fragment.getContext(), LoginActivity.class));
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                }else {
                    fragment.showToast(message);
                }
            }
        });
    }

    private void onRequestDataPackage(){
        new PackageRequest(fragment.getContext()).onRequestListPackage(new DataCallBack() {
            @Override
            public void onRequestCallBack(ArrayList list) {
                // Replaces the earlier contents so the extra passed to PackageListActivity carries
                // only this response.
                packageListModels.clear();
                packageListModels.addAll(list);

                Intent intent = new Intent(fragment.getContext(), PackageListActivity.class);
                intent.putExtra(Constant.KEY_DATA, packageListModels);
                fragment.getContext().startActivity(intent);

            }

            @Override
            public void onDataIsEmpty() {
                fragment.showToast(fragment.getContext().getString(R.string.no_data));
            }

            @Override
            public void onRequestError(String message) {
                // Unlike the carousel handlers, this path logs out before showing the dialog, so
                // the session is already cleared whichever button the user presses. OK then opens
                // LoginActivity.
                if (message.equalsIgnoreCase(Constant.INVALID_TOKEN_OR_TOKEN_EXPIRED)){
                    if (!(SharePref.getmInstance(fragment.getContext()).getRememberme())){
                        SharePref.getmInstance(fragment.getContext()).removeEmail();
                    }
                    SharePref.getmInstance(fragment.getContext()).logout();
                    fragment.showAlertDialog(fragment.getContext().getString(R.string.title_session_expired),
                            fragment.getContext().getString(R.string.message_session_expired),
                            false, false, new ActivityCallBack() {
                                @Override
                                public void onOK() {
                                    fragment.getContext().startActivity(new Intent(fragment.getContext(), LoginActivity.class));
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                }else {
                    fragment.showToast(message);
                }
            }
        });
    }
}
