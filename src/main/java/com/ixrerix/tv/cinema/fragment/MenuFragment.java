/*
 * Shows a side menu whose list repeats the menu_list_array names in a cycle, so list positions are
 * reduced with position % names.length before use. On each selection, the selected row is hidden
 * and the chosen entry is shown through mItemImg and mItemName, which then takes focus and
 * forwards every key back to the list. Two timers share HIDE_DURATION. For most entries the list
 * collapses after 5 s. For entry 2 a HIDE message is sent through mHandler instead, and after 5 s
 * it asks the listener to hide the whole fragment. selectionCinema and selectionPerson jump the
 * list to entries 2 and 4.
 */
package com.ixrerix.tv.cinema.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixrerix.tv.cinema.R;
import com.ixrerix.tv.cinema.event.BackEvent;
import com.ixrerix.tv.cinema.utils.EventBusHelper;
import com.ixrerix.tv.cinema.utils.ViewUtils;
import com.ixrerix.tv.cinema.widget.view.MenuListView;

public class MenuFragment extends BaseFragment {

    /**
     * Cycle of labels loaded in initLayout; its length maps any list position to a label and image
     * level through modulo.
     */
    private String[] names;
    private MenuListView mMenulistView;
    private ImageButton mItemImg;
    private TextView mItemName;
    /**
     * What mHandler handles, and the 5000 ms delay used both for collapsing the list and for
     * hiding the fragment.
     */
    private final static int HIDE = 1;
    private final static long HIDE_DURATION = 5000l;
    /**
     * A HIDE message asks the listener inherited from BaseFragment to hide this fragment by its
     * flag with a left-out animation; it is only sent when entry 2 is selected.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == HIDE) {
                if (listener != null) {
                    listener.hideFragment(getFlag(), R.anim.scalex_alpha_left_out);
                }
            }
        }
    };

    public String getTAG() {
        return "MenuFragment";
    }

    public int getFlag() {
        // The flag passed to listener.hideFragment when HIDE fires.
        return 7;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When hidden, the selected row goes invisible at once and the image and name 300 ms
        // later; posting through mHandler lets onDetach cancel that runnable.
        if (hidden) {
            if (mMenulistView != null) {
                ViewUtils.setVisibility(mMenulistView.getSelectedView(), View.INVISIBLE);
            }
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ViewUtils.setVisibility(mItemImg, View.INVISIBLE);
                    ViewUtils.setVisibility(mItemName, View.INVISIBLE);
                }
            }, 300);
        } else {
            // The null check covers calls made before initLayout has assigned the list.
            if (mMenulistView != null) {
                logi("show " + mMenulistView.getSelectedItemPosition());
                mMenulistView.show();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so onEvent(BackEvent) is delivered for
        // the whole fragment lifetime.
        EventBusHelper.register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mViewGroup = (ViewGroup) inflater.inflate(R.layout.menu_layout, container, false);
        initLayout();
        return mViewGroup;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops any pending HIDE message and the 300 ms hide runnable so neither runs after the
        // fragment is detached.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusHelper.unregister(this);
    }

    private void initLayout() {
        names = getActivity().getResources().getStringArray(R.array.menu_list_array);
        mItemImg = (ImageButton) mViewGroup.findViewById(R.id.menu_item_img);
        mItemName = (TextView) mViewGroup.findViewById(R.id.menu_item_name);
        mMenulistView = (MenuListView) mViewGroup.findViewById(R.id.menu_listview);

        // Starts at a multiple of names.length, so the first selection maps to index 0; with 5
        // names this is position 5000, and 5000 % 5 = 0.
        mMenulistView.setSelectionFromTop(names.length * 1000);

        // When the list asks for focus to move on, it goes to mItemImg, which then relays keys
        // back to the list.
        mMenulistView.setMenuListListener(new MenuListView.MenuListListener() {
            @Override
            public void requestFocus() {
                if (mItemImg != null) {
                    mItemImg.requestFocus();
                } else {
                    loge("noSelection or Item null");
                }
            }
        });
        // mItemImg holds focus, but each key goes to the list, and the list's return value decides
        // whether the key counts as handled.
        mItemImg.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                logi(keyCode + " action " + event.getAction());
                return mMenulistView.dispatchKeyEvent(event);
            }
        });
        mMenulistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                logi("onItemClick " + position);
            }
        });
        mMenulistView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
                // The selected row is hidden while mItemImg and mItemName, filled from the same
                // index, stand in for it.
                view.setVisibility(View.INVISIBLE);
                logi("onItemSelector " + position);
                // With 5 names, position 5007 gives index 2, the entry that hides the whole
                // fragment.
                int pos = position % names.length;
                mItemImg.setImageLevel(pos);
                mItemName.setText(names[pos]);
                mItemImg.setVisibility(View.VISIBLE);
                mItemName.setVisibility(View.VISIBLE);
                // after it is visible again: an invisible view does not take the focus
                mItemImg.requestFocus();

                // item 2 hides the whole fragment after a delay, the others only collapse the list
                if (pos != 2) {
                    // Removing HIDE cancels a fragment hide still pending from an earlier
                    // selection of entry 2, so only the list collapses.
                    mHandler.removeMessages(HIDE);
                    mMenulistView.hideDelayed(HIDE_DURATION);
                } else {
                    // Entry 2 keeps the list open, and after 5 s the fragment is hidden, unless
                    // another selection removes the HIDE message first.
                    mMenulistView.cancelHide();
                    mHandler.removeMessages(HIDE);
                    mHandler.sendEmptyMessageDelayed(HIDE, HIDE_DURATION);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        mItemImg.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus collapses the list, but only while the fragment is visible.
                if (!hasFocus) {
                    if (!isHidden()) {
                        mMenulistView.hide();
                    }
                }
            }
        });
    }

    public void selectionCinema() {
        if (mMenulistView != null) {
            // Jumps to index 2 in the next cycle: with 5 names and position 5003, pos is 3, and
            // 5003 + 5 + 2 - 3 = 5007, which is index 2.
            int pos = mMenulistView.getSelectedItemPosition() % names.length;
            mMenulistView.setSelectionFromTop(mMenulistView.getSelectedItemPosition() + names.length + 2 - pos);
            mMenulistView.requestFocus();
            mMenulistView.notifySelection();
        }
    }

    public void selectionPerson() {
        if (mMenulistView != null) {
            int pos = mMenulistView.getSelectedItemPosition() % names.length;
            // Same jump, but to index 4: 5003 + 5 + 4 - 3 = 5009, and 5009 % 5 = 4.
            mMenulistView.setSelectionFromTop(mMenulistView.getSelectedItemPosition() + names.length + 4 - pos);
            mMenulistView.requestFocus();
            mMenulistView.notifySelection();
        }
    }

    public void targer() {
        if (mMenulistView != null) {
            mMenulistView.targer();
        }
    }

    public int getSelectedItemPosition() {
        // Returns the index into names, or -1 before the view is created.
        return mMenulistView != null ? mMenulistView.getSelectedItemPosition() % names.length : -1;
    }

    public void onEvent(BackEvent event) {
        super.onEvent(event);
        // On BackEvent, focus returns to the list, but only when the fragment is not paused and is
        // shown.
        if (!isPause) {
            if (isShow() && mMenulistView != null) {
                mMenulistView.requestFocus();
            }
        }
    }
}
