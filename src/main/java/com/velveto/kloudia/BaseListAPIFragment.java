/*
 * Builds the shared screen for list-style timeline fragments. It inflates a layout holding the
 * swipe-refresh list, a dimmed menu overlay, a title bar and a jump popup, wires their click,
 * long-press, key and focus listeners, and animates the overlay and popup in and out. Subclasses
 * supply loadTimeline and reload, may open a per-fragment Realm database with initRealm, and can
 * override the menu and popup hooks. The Realm opened here is owned by the fragment and closed in
 * onDestroy.
 */
package com.velveto.kloudia;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.nineoldandroids.animation.Animator;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.exceptions.RealmMigrationNeededException;

import java.util.ArrayList;
import java.util.List;

public abstract  class BaseListAPIFragment extends BaseAPIFragment {


    protected SwipeRefreshLayout mSwipeRefresh;


    protected ListView listView;

    protected View menuFrame;
    protected ListView menuListView;


    protected TextView tvPos;
    protected TextView tvTitle;
    protected ListView popupListView;

    /**
     * Number of items to request per page; onCreate replaces it with the stored setting when that
     * setting parses as an integer.
     */
    protected int countPerPage = 100;

    protected Realm realm =null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The setting is stored as a string, so a non-numeric value such as "abc" throws and
            // the default of 100 stays; this must follow super.onCreate, which loads prefs.
            countPerPage = Integer.parseInt(prefs.getString("timelineGetCount", "100"));
        } catch(Exception e) {
            // invalid setting: keep the default count
        }
     }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closing here pairs with initRealm; the null check covers subclasses that never opened a
        // database, and clearing the field stops later use of a closed instance.
        if(realm!=null) {
            realm.close();
            realm=null;
        }
    }


    public BaseListAPIFragment() {
        super();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_timeline, container, false);

        mSwipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.refresh);
        mSwipeRefresh.setColorSchemeResources(R.color.accent_color);

        listView = (ListView) rootView.findViewById(R.id.listView);
        // The layout's android.R.id.empty view is shown by the ListView automatically while its
        // adapter has no rows.
        listView.setEmptyView(rootView.findViewById(android.R.id.empty));

        menuListView = (ListView) rootView.findViewById(R.id.menuListView);
        menuFrame = rootView.findViewById(R.id.menuFrame);
        // The menu overlay starts hidden, and a tap on its frame outside the list rows closes it.
        menuFrame.setVisibility(View.GONE);
        menuFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeMenu();
            }
        });
        // Being focusable in touch mode lets the menu list take focus when it opens, so its key
        // listener receives the Back key.
        menuListView.setFocusableInTouchMode(true);
        menuListView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent ke) {
                // Acting only on ACTION_UP and returning true consumes Back, so it closes the menu
                // instead of leaving the fragment; other keys fall through.
                if((ke.getAction() == KeyEvent.ACTION_UP) && (i == KeyEvent.KEYCODE_BACK)) {
                    closeMenu();
                    return true;
                }
                return false;
            }
        });


        tvPos = (TextView) rootView.findViewById(R.id.textView);
        tvPos.setVisibility(View.GONE);

        tvTitle = (TextView) rootView.findViewById(R.id.textView2);
        tvTitle.setClickable(true);
        tvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A single tap on the title toggles the jump popup based on its current
                // visibility; a long press jumps straight to the top.
                if (popupListView.getVisibility() == View.GONE) openPopup();
                else closePopup();
            }
        });
        tvTitle.setOnLongClickListener(new View.OnLongClickListener(){
            @Override
            public boolean onLongClick(View v) {
                goTop();
                return true;
            }
        });


        popupListView = (ListView) rootView.findViewById(R.id.popupListView);
        // The popup rows come from getPopupList, and each tap passes the row's MenuInfo id to
        // execPopup, so a subclass that overrides one must keep the ids in step with the other.
        popupListView.setAdapter(new MenuAdapter(getActivity(), R.layout.item_menu, getPopupList()));
        popupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                closePopup();
                MenuInfo mi = (MenuInfo)parent.getItemAtPosition(position);
                execPopup(mi.id);
            }
        });
        popupListView.setFocusableInTouchMode(true);
        popupListView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent ke) {
                if((ke.getAction() == KeyEvent.ACTION_UP) && (i == KeyEvent.KEYCODE_BACK)) {
                    closePopup();
                    return true;
                }
                return false;
            }
        });
        // Losing focus, for example when another view is touched, also closes the popup.
        popupListView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    closePopup();
                }

            }
        });

        return rootView;
    }

    protected abstract void loadTimeline(boolean isDropDown);

    protected abstract boolean reload();

    /**
     * Opens a Realm file named after the given key at schema version 1; for example,
     * "timeline_public" becomes "timeline_public.realm".
     */
    protected void initRealm(String name) {
        RealmConfiguration realmConfiguration = new RealmConfiguration.Builder(getActivity())
                .name(name + ".realm")
                .schemaVersion(1)
                .build();

        try {
            realm = Realm.getInstance(realmConfiguration);

        } catch(RealmMigrationNeededException rmne) {
            // schema changed: drop the cached database and start over
            Realm.deleteRealm(realmConfiguration);
            // The reopened instance starts with no rows, so callers must cope with an empty cache
            // after a schema change.
            realm = Realm.getInstance(realmConfiguration);
        }

    }


    /**
     * Fades the overlay in while sliding the menu list up, both over 250 ms; the frame becomes
     * visible as the fade starts, and focus moves to the list at the end so Back reaches its key
     * listener.
     */
    protected void openMenu(Object par) {
        YoYo.with(Techniques.FadeIn)
                .duration(250)
                .withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        menuFrame.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        menuListView.requestFocus();
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }
                })
                .playOn(menuFrame);
        YoYo.with(Techniques.SlideInUp)
                .duration(250)
                .playOn(menuListView);
    }

    protected void closeMenu() {
        // Runs the reverse animations and hides the frame only when the fade ends, so it stays on
        // screen while animating, then returns focus to the main list.
        YoYo.with(Techniques.FadeOut)
                .duration(250)
                .withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        menuFrame.setVisibility(View.GONE);
                        listView.requestFocus();
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }
                })
                .playOn(menuFrame);
        YoYo.with(Techniques.SlideOutDown)
                .duration(250)
                .playOn(menuListView);
    }

    /**
     * Empty hook for subclasses that act on a chosen menu entry.
     */
    protected void execMenu(int id, String label, Object par) {
    }

    /**
     * The popup becomes visible as its slide starts and takes focus at the end, which enables both
     * its Back key handler and the close-on-focus-loss listener.
     */
    protected void openPopup() {
        YoYo.with(Techniques.SlideInUp)
                .duration(250)
                .withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        popupListView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        popupListView.requestFocus();
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }
                })
                .playOn(popupListView);
    }

    protected void closePopup() {
        YoYo.with(Techniques.SlideOutDown)
                .duration(250)
                .withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // Hiding waits for the slide to finish; after that the title tap handler
                        // sees GONE and opens the popup on the next tap.
                        popupListView.setVisibility(View.GONE);
                        listView.requestFocus();
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }
                })
                .playOn(popupListView);
    }


    protected void execPopup(int id) {

        // The ids match getPopupList: 0 jumps to the top and 1 to the bottom, while any other id,
        // such as one a subclass adds without overriding this method, does nothing.
        switch(id) {
            case 0:
                goTop();
                break;
            case 1:
                goBottom();
                break;
            default:
                break;
        }

    }

    protected List<MenuInfo> getPopupList() {
        List<MenuInfo> menu = new ArrayList<>();
        menu.add(new MenuInfo(0, R.drawable.ic_vertical_align_top_black_24dp,  "先頭" ));
        menu.add(new MenuInfo(1, R.drawable.ic_vertical_align_bottom_black_24dp,  "最後"));
        return menu;
    }

    protected void goTop() {
        // The position label is set directly to 0, since the first row is known without waiting
        // for layout.
        listView.setSelection(0);
        tvPos.setText("0");
    }

    protected void goBottom() {
        listView.setSelection(listView.getCount() - 1);
        // The first visible position only updates after the list lays out the new selection, so it
        // is read in a posted runnable; with 50 rows and 10 on screen, the label shows about 40,
        // not 49.
        listView.post(new Runnable() {
            @Override
            public void run() {
                tvPos.setText(listView.getFirstVisiblePosition() + "");
            }
        });
    }

}
