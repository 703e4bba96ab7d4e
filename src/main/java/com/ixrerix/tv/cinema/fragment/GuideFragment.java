/*
 * Runs a four-page image guide in a ViewPager, with arrows, a dot indicator and a finish button
 * whose visibility follows the current page. The first page hides the left arrow and the button.
 * The last page swaps the right arrow and the indicator for the button and gives it focus. The
 * pages in between show both arrows. canJumpToMain tells the caller when the last page has been
 * reached.
 */
package com.ixrerix.tv.cinema.fragment;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.ixrerix.tv.cinema.R;
import com.ixrerix.tv.cinema.widget.view.CircleIndicator;

public class GuideFragment extends BaseFragment{

	private ViewPager mViewPager;
	private ImageView leftArrow,rightArrow;
	private CircleIndicator mIndicator;
	private Button mGuideBtn;
	
    /**
     * Drawables in page order; the array length is the page count and decides which page counts as
     * last.
     */
    private final int[] mGuideImgs = new int[]{
    		R.drawable.guide_01,
    		R.drawable.guide_02,
    		R.drawable.guide_03,
    		R.drawable.guide_04,
    };
    
    @Override
    public String getTAG() {
        return "GuideFragment";
    }
    @Override
    public int getFlag() {
        return 0;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mViewGroup = (ViewGroup)inflater.inflate(R.layout.guide_layout, container, false);
        initLayout();
        return mViewGroup;
    }
    
	private void initLayout() {
		mViewPager=(ViewPager) mViewGroup.findViewById(R.id.gride_viewPager);
		leftArrow=(ImageView) mViewGroup.findViewById(R.id.left_arrow_img);
		rightArrow=(ImageView) mViewGroup.findViewById(R.id.right_arrow_img);
		mIndicator=(CircleIndicator) mViewGroup.findViewById(R.id.guide_indicator);
		mGuideBtn=(Button) mViewGroup.findViewById(R.id.guide_btn);
		initViewPager();
		// onPageSelected is not called for the initial page, so the first page's hidden left arrow
		// is set here.
		leftArrow.setVisibility(View.GONE);
		mViewPager.requestFocus();
		// Keys pressed while the button has focus are forwarded to the pager, so paging left still
		// works from the last page; the pager's result decides whether the key is consumed.
		mGuideBtn.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return mViewPager.dispatchKeyEvent(event);
            }
        });
    }
	
	private void initViewPager() {
		// With four pages, a limit of 3 keeps every page alive, so swiping never destroys one.
		mViewPager.setOffscreenPageLimit(3);
        mViewPager.setAdapter(new PagerAdapter() {

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                logi("destroyItem " + position+" "+object);
                container.removeView((View)object);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView=new ImageView(getActivity());
                imageView.setImageResource(mGuideImgs[position]);
                // Each page is a plain ImageView returned as its own key, which is why
                // isViewFromObject compares by identity.
                container.addView(imageView, 0);
                return imageView;
            }

            @Override
            public int getCount() {
                return mGuideImgs.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            
            @Override
            public void onPageSelected(int position) {
            	if(position==0){
            		leftArrow.setVisibility(View.GONE);
            		mGuideBtn.setVisibility(View.GONE);
            		mIndicator.setVisibility(View.VISIBLE);
            	}
            	else if(position==mGuideImgs.length-1){
            		// On the last page focus moves to the button, and only the left arrow remains
            		// for navigation.
            		rightArrow.setVisibility(View.GONE);
            		mIndicator.setVisibility(View.GONE);
            		mGuideBtn.setVisibility(View.VISIBLE);
            		mGuideBtn.requestFocus();
            	}else{
            	    leftArrow.setVisibility(View.VISIBLE);
                	rightArrow.setVisibility(View.VISIBLE);
            		mGuideBtn.setVisibility(View.GONE);
            		mIndicator.setVisibility(View.VISIBLE);
            	}
            }
            
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                
            }
            
            @Override
            public void onPageScrollStateChanged(int state) {
                
            }
        });
        mIndicator.setViewPager(mViewPager);
	}
	
	/**
	 * True only when the current item is the last of the pages.
	 */
	public boolean canJumpToMain(){
		int current=mViewPager.getCurrentItem();
		if(current==mGuideImgs.length-1)
			return true;
		else
			return false;
	}

}
