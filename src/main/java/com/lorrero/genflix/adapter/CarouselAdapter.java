/*
 * Feeds a fragment pager from a list of carousel models, one page per entry. Each page is built on
 * demand as a new CarouselFragment that carries its model as a parcelable argument.
 */
package com.lorrero.genflix.adapter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.lorrero.genflix.helper.Constant;
import com.lorrero.genflix.model.CarouselModel;
import com.lorrero.genflix.ui.fragment.CarouselFragment;

import java.util.ArrayList;

public class CarouselAdapter extends FragmentStatePagerAdapter {
    /**
     * Holds only the most recently created page fragment, because every getItem call overwrites
     * it.
     */
    Fragment fm;
    ArrayList<CarouselModel> data = new ArrayList<>();


    public CarouselAdapter(FragmentManager fm, ArrayList<CarouselModel> data) {
        super(fm);
        this.data = data;
    }

    @Override
    public Fragment getItem(int position) {
        Bundle bundle = new Bundle();
        // The model is stored in the fragment's arguments under Constant.KEY_DATA.
        bundle.putParcelable(Constant.KEY_DATA,data.get(position));
        fm = new CarouselFragment();
        fm.setArguments(bundle);
        return fm;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Falls back to the base pager behaviour, so this adapter supplies no page title of its
        // own.
        return super.getPageTitle(position);
    }
}
