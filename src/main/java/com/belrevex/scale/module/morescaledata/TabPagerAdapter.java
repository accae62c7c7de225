/*
 * Supplies the pager's pages: an all-data fragment at position 0 and a tendency fragment at 1,
 * each created once in the constructor and returned on every request, with localized tab titles.
 */
package com.belrevex.scale.module.morescaledata;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.belrevex.scale.MainApplication;
import com.belrevex.scale.R;

public class TabPagerAdapter extends FragmentPagerAdapter {  

	private AllDataFragment allDataFragment;
	private TendencyFragment tendencyFragment;
	
	/**
	 * Finals initialized with literals are compile-time constants, which lets them serve as case
	 * labels.
	 */
	private final int allDataPosition = 0;
	private final int tendencyPosition = 1;
	
	private final String[] titles = { 
			MainApplication.getInstance().getString(R.string.all_data),
			MainApplication.getInstance().getString(R.string.tendency_img) 
	};  

		
	public TabPagerAdapter(FragmentManager fm) {  
		super(fm);
		allDataFragment = new AllDataFragment();
		tendencyFragment = new TendencyFragment();
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
		switch (position) {
		case allDataPosition:
			fragment = allDataFragment;
			break;
		case tendencyPosition:
			fragment = tendencyFragment;
			break;
		default:
			// Positions beyond the two titles get an empty Fragment.
			fragment = new Fragment();
			break;
		}
		return fragment;
	}

	@Override
	public int getCount() {
		return titles.length;
	}
    
    @Override
    public CharSequence getPageTitle(int position) {
      return titles[position];  
    }  

}
