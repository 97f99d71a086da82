/*
 * Builds a vertical menu bar with three parts: a row of tabs separated by dividers, an underline,
 * and a container that stacks a translucent mask under one popup panel per tab. setDropDownMenu
 * must run before any tab click, because it creates the tabs, the mask and the panels. switchMenu,
 * closeMenu, setTabClickable and initTabMenu all index tabMenuView on the rule that tabs sit at
 * even child positions and dividers at odd ones. Each panel is cast to a FrameLayout whose first
 * child is a GridView backed by a ConstellationAdapter. That adapter's tag keys a JSON list of
 * strings, read through SpUtil and Gson. A closed tab is drawn in the selected color with its own
 * icon when its saved list is non-empty.
 */
package com.teldavik.teldavik.dropmenu;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.teldavik.teldavik.R;
import com.teldavik.teldavik.activity.SearchActivity;
import com.teldavik.teldavik.utils.SpUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 一个顶部下拉菜单栏控件
 */
public class DropDownMenu extends LinearLayout {

    //tab 标签容器
    private LinearLayout tabMenuView;
    //弹出菜单父布局
    private FrameLayout popupMenuViews;
    //遮罩半透明View，点击可关闭DropDownMenu
    private View maskView;
    //tabMenuView里面选中的tab位置，-1表示未选中
    private int current_tab_position = -1;
    //上一次的tab
    private int last_tab_position = -1;
    /**
     * Child index in tabMenuView (tab index times two) of the tab whose popup was last opened;
     * closeMenu restyles this tab and does nothing while it is still -1.
     */
    private int current_Menu_position = -1;
    /**
     * One panel per tab, in tab order; set by setDropDownMenu and read at index j/2 while walking
     * tab child j.
     */
    private List<ViewGroup> popupViews;
    /**
     * Colors are ARGB ints; these defaults apply when the matching attribute is absent.
     */
    private int dividerColor = 0xFFcccccc;
    private int textSelectedColor = 0xFF890c85;
    private int textUnselectedColor = 0xff111111;
    private int maskColor = 0x88888888;
    /**
     * Tab text is sized in raw pixels (COMPLEX_UNIT_PX), so the default is 14 px, while an
     * attribute value is converted to pixels by getDimensionPixelSize.
     */
    private int menuTextSize = 14;
    /**
     * Drawable resource ids for the tab's right-hand icon: menuSelectedIcon for the open tab,
     * menuUnselectedIcon for a closed tab with nothing saved, and menuUnselectedIconColor for a
     * closed tab with a saved selection.
     */
    private int menuSelectedIcon;
    private int menuUnselectedIcon;
    private int menuUnselectedIconColor;

    /**
     * Holds the mask at index 0 and the popup frame at index 1, so the popup draws above the mask.
     */
    private FrameLayout containerView;

    public DropDownMenu(Context context) {
        this(context, null);
    }

    public DropDownMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DropDownMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        //为该负责该控件设置相关参数
        this.setOrientation(VERTICAL);

        //初始化自定义属性值（按R.styleable.DropDownMenu中的下标读取）
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DropDownMenu);
        // The underline and menu background colors are used only while building the views below,
        // so they stay local instead of becoming fields.
        final int underlineColor = a.getColor(0, dividerColor);
        dividerColor = a.getColor(1, dividerColor);
        textSelectedColor = a.getColor(2, textSelectedColor);
        textUnselectedColor = a.getColor(3, textUnselectedColor);
        final int menuBackgroundColor = a.getColor(4, Color.WHITE);
        maskColor = a.getColor(5, maskColor);
        menuTextSize = a.getDimensionPixelSize(6, menuTextSize);
        menuSelectedIcon = a.getResourceId(7, menuSelectedIcon);
        menuUnselectedIcon = a.getResourceId(8, menuUnselectedIcon);
        menuUnselectedIconColor = a.getResourceId(9, menuUnselectedIconColor);
        // The TypedArray is recycled once every value has been read; nothing reads it after this.
        a.recycle();
        //初始化tabMenuView并添加到tabMenuView
        tabMenuView = new LinearLayout(context);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tabMenuView.setOrientation(HORIZONTAL);
        tabMenuView.setBackgroundColor(menuBackgroundColor);
        tabMenuView.setLayoutParams(params1);
        // Fixed child order of this layout: tabs at 0, underline at 1, container at 2.
        addView(tabMenuView, 0);

        //为tabMenuView添加下划线
        View underLineView = new View(getContext());
        // A 1 dp line converted to pixels; for example, density 2.0 gives 2 px.
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpTpPx(1));
        underLineView.setLayoutParams(params2);
        underLineView.setBackgroundColor(underlineColor);
        addView(underLineView, 1);
        //初始化containerView并将其添加到该控件中
        containerView = new FrameLayout(context);
        FrameLayout.LayoutParams params3 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        containerView.setLayoutParams(params3);
        addView(containerView, 2);

    }

    /**
     * 初始化DropDownMenu
     *
     * @param tabTexts
     * @param popupViews
     * @param contentView
     */
    public void setDropDownMenu(@NonNull List<String> tabTexts, @NonNull List<ViewGroup> popupViews, View contentView) {
        // Each tab needs exactly one popup, because tab i and popup i are paired by position
        // everywhere else.
        if (tabTexts.size() != popupViews.size()) {
            throw new IllegalArgumentException("params not match, tabTexts.size() should be equal popupViews.size()");
        }
        this.popupViews = popupViews;
        for (int i = 0; i < tabTexts.size(); i++) {
            addTab(tabTexts, i);
        }
        //maskView
        maskView = new View(getContext());
        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        maskView.setLayoutParams(params2);
        maskView.setBackgroundColor(maskColor);
        maskView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The mask closes the open popup. The tab keeps its selected styling only when a
                // saved list exists and the open panel's adapter still has choices in items;
                // otherwise the tab returns to the unselected style.
                FrameLayout frameLayout = (FrameLayout) popupViews.get(current_tab_position);
                if (getList(((ConstellationAdapter) ((GridView) frameLayout.getChildAt(0)).
                        getAdapter()).tag) != null) {
                    ConstellationAdapter adapter =
                            ((ConstellationAdapter) ((GridView) frameLayout.getChildAt(0)).getAdapter());
                    closeMenu(adapter.items.size() != 0 ? true : false);
                } else {
                    closeMenu(false);
                }
            }
        });
        containerView.addView(maskView, 0);
        // The mask and the popup frame start hidden; switchMenu shows them when a tab opens from
        // the closed state.
        maskView.setVisibility(GONE);

        //初始化popupMenuViews并添加弹出菜单
        popupMenuViews = new FrameLayout(getContext());
        popupMenuViews.setVisibility(GONE);
        containerView.addView(popupMenuViews, 1);
        for (int i = 0; i < popupViews.size(); i++) {
            ViewGroup popupView = popupViews.get(i);
            // Each panel spans the full width and wraps its height. Panels are added in tab order,
            // so popup child j/2 matches tab child j.
            popupView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            popupMenuViews.addView(popupView, i);
        }
    }

    /**
     * 初始化tab
     *
     * @param tabTexts
     * @param i
     */
    private void addTab(@NonNull final List<String> tabTexts, final int i) {
        // Zero width with weight 1 gives every tab an equal share of the bar's width.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
        //初始化rl并添加到tabMenuView
        final RelativeLayout relativeLayout = new RelativeLayout(getContext());
        relativeLayout.setLayoutParams(params);
        TextView textView = new TextView(getContext());
        tabMenuView.addView(relativeLayout);
        relativeLayout.addView(textView);
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params1.addRule(RelativeLayout.CENTER_IN_PARENT);
        // Long tab titles stay on one line and end in an ellipsis.
        textView.setSingleLine();
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, menuTextSize);
        textView.setLayoutParams(params1);
        textView.setTextColor(textUnselectedColor);
        textView.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(menuUnselectedIcon), null);
        textView.setText(tabTexts.get(i));
        textView.setPadding(dpTpPx(5), dpTpPx(8), dpTpPx(5), dpTpPx(8));

        //为rl添加点击事件，进行menu的切换
        relativeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stores the clicked tab and its index in public fields, then notifies the
                // listener activity (cast to SearchActivity) before the menu switches.
                currentMenu = relativeLayout;
                currentI = i;
                if (listener != null) {
                    ((SearchActivity) listener).menuClick();
                }
                switchMenu(relativeLayout, i);
            }

        });
        //为每个menu添加分割线
        if (i < tabTexts.size() - 1) {
            View viewDivider = new View(getContext());
            viewDivider.setLayoutParams(new LinearLayout.LayoutParams(dpTpPx(0.5f), ViewGroup.LayoutParams.MATCH_PARENT));
            viewDivider.setBackgroundColor(dividerColor);
            tabMenuView.addView(viewDivider);
        }
    }

    public void setTabText(String text) {
        // Does nothing until a tab has been clicked. current_tab_position is never reset, so this
        // renames the last clicked tab even after its popup has closed.
        if (current_tab_position != -1) {
            //tab与分割线交替排列，tab位于偶数下标
            TextView tabText = ((TextView) ((RelativeLayout) tabMenuView.getChildAt(current_tab_position * 2)).getChildAt(0));
            tabText.setText(text);
        }
    }

    /**
     * 设置tabClickable
     *
     * @param clickable
     */
    public void setTabClickable(boolean clickable) {
        // Steps by two to touch only the tabs and skip the dividers.
        for (int i = 0; i < tabMenuView.getChildCount(); i = i + 2) {
            RelativeLayout view = (RelativeLayout) tabMenuView.getChildAt(i);
            view.setClickable(clickable);
        }
    }

    /**
     * 关闭菜单
     */
    public void closeMenu(boolean flag) {
        // flag true keeps the tab in the selected color with the saved-selection icon, and false
        // gives it the unselected look. In both cases the popup and mask hide with their exit
        // animations.
        if (current_Menu_position != -1) {
            if (flag) {
                ((TextView) (((RelativeLayout) tabMenuView.getChildAt(current_Menu_position)).getChildAt(0))).setTextColor(textSelectedColor);
                ((TextView) (((RelativeLayout) tabMenuView.getChildAt(current_Menu_position)).getChildAt(0))).
                        setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(menuUnselectedIconColor), null);
            } else {
                ((TextView) (((RelativeLayout) tabMenuView.getChildAt(current_Menu_position)).getChildAt(0))).setTextColor(textUnselectedColor);
                ((TextView) (((RelativeLayout) tabMenuView.getChildAt(current_Menu_position)).getChildAt(0))).
                        setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(menuUnselectedIcon), null);
            }
            popupMenuViews.setVisibility(View.GONE);
            popupMenuViews.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.dd_menu_out));
            maskView.setVisibility(View.GONE);
            maskView.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.dd_mask_out));
            // Clearing this makes isShowing false, and the next tab click then plays the opening
            // animation again.
            last_tab_position = -1;
        }
    }

    /**
     * last_tab_position is set when a tab opens and cleared by closeMenu, so this is true only
     * while a popup is open.
     */
    public boolean isShowing() {
        return last_tab_position != -1;
    }

    /**
     * Index and view of the last clicked tab, set on every click before switchMenu runs.
     */
    public int currentI;
    public RelativeLayout currentMenu;
    /**
     * Activity that is told about tab clicks; set through setListener.
     */
    public Activity listener;

    /**
     * 切换菜单
     *
     * @param target
     */
    private void switchMenu(RelativeLayout target, int i) {

        current_tab_position = i;
        List<String> list;
        // Walks every tab child at an even index. Tab j's panel is j/2, and that panel adapter's
        // saved list is read fresh on each pass.
        for (int j = 0; j < tabMenuView.getChildCount(); j = j + 2) {
            ConstellationAdapter adapter
                    = ((ConstellationAdapter) ((GridView) ((FrameLayout) popupViews.get(j / 2)).getChildAt(0)).getAdapter());
            list = getList(adapter.tag);
            if (target == tabMenuView.getChildAt(j)) {
                // Clicking the open tab again closes it. With no saved list the adapter's choices
                // are cleared; otherwise the adapter is reset to the saved list, which drops any
                // unsaved checks.
                if (current_tab_position == last_tab_position) {
                    if (list == null || list.size() == 0) {
                        closeMenu(false);
                        adapter.items.clear();
                        adapter.notifyDataSetChanged();
                    } else {
                        closeMenu(true);
                        adapter.items = list;
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // From a closed menu, the frame and mask animate in. If another tab was open,
                    // only the panel is swapped, and this loop's else branch hides the other
                    // panels.
                    if (last_tab_position == -1) {
                        popupMenuViews.setVisibility(View.VISIBLE);
                        popupMenuViews.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.dd_menu_in));
                        maskView.setVisibility(View.VISIBLE);
                        maskView.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.dd_mask_in));
                        popupMenuViews.getChildAt(j / 2).setVisibility(View.VISIBLE);
                    } else {
                        popupMenuViews.getChildAt(j / 2).setVisibility(View.VISIBLE);
                    }
                    // Records this tab's child index so closeMenu knows which tab to restyle.
                    current_Menu_position = j;
                    //弹出菜单
                    last_tab_position = current_tab_position;
                    ((TextView) target.getChildAt(0)).setTextColor(textSelectedColor);
                    ((TextView) target.getChildAt(0)).setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(menuSelectedIcon), null);
                    // A saved list replaces the adapter's choices; with no saved list, its current
                    // items stay.
                    if (list != null) {
                        adapter.items = list;
                    }
                    adapter.notifyDataSetChanged();
                }
            } else {
                // Each other tab shows the selected color and saved-selection icon only if its own
                // saved list is non-empty, and its panel is hidden.
                TextView textView = ((TextView) ((RelativeLayout) tabMenuView.getChildAt(j)).getChildAt(0));
                if (list == null || list.size() == 0) {
                    textView.setTextColor(textUnselectedColor);
                    ((TextView) (((RelativeLayout) tabMenuView.getChildAt(j)).getChildAt(0))).
                            setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(menuUnselectedIcon), null);
                } else {
                    textView.setTextColor(textSelectedColor);
                    ((TextView) (((RelativeLayout) tabMenuView.getChildAt(j)).getChildAt(0))).
                            setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(menuUnselectedIconColor), null);
                }
                popupMenuViews.getChildAt(j / 2).setVisibility(View.GONE);
            }
        }
    }

    /**
     * dp 转换为 px 的工具方法
     *
     * @param dpValue
     * @return
     */
    public int dpTpPx(float dpValue) {
        // Adds 0.5 before truncating, which rounds to the nearest pixel; for example, 0.5 dp at
        // density 3 is 1.5, which gives 2 px.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, getResources().getDisplayMetrics()) + 0.5);
    }
    /**
     * Reads the cached JSON string for tag through SpUtil and parses it as a list of strings with
     * Gson; callers treat a null result as no saved selection.
     */
    public List getList(String tag) {
        String selected = SpUtil.getExamCache(tag);
        Type constellationType = new TypeToken<List<String>>() {
        }.getType();
        Gson gson = new Gson();
        return (ArrayList) gson.fromJson(selected, constellationType);
    }
    /**
     * Restyles every tab from its saved list without opening anything, and loads each non-empty
     * saved list into that tab's adapter so the grid shows those choices; setDropDownMenu must
     * have run first.
     */
    public void initTabMenu() {
        ConstellationAdapter adapter;
        List<String> list;
        TextView textView;
        for (int i = 0; i < tabMenuView.getChildCount(); i = i + 2) {
            adapter = (ConstellationAdapter)((GridView) ((FrameLayout) popupViews.get(i / 2)).getChildAt(0)).getAdapter();
            list = getList(adapter.tag);
            textView = ((TextView) ((RelativeLayout) tabMenuView.getChildAt(i)).getChildAt(0));
            if (list == null || list.size() == 0) {
                textView.setTextColor(textUnselectedColor);
                ((TextView) (((RelativeLayout) tabMenuView.getChildAt(i)).getChildAt(0))).
                        setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(menuUnselectedIcon), null);
            } else {
                adapter.items = list;
                textView.setTextColor(textSelectedColor);
                ((TextView) (((RelativeLayout) tabMenuView.getChildAt(i)).getChildAt(0))).
                        setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(menuUnselectedIconColor), null);
            }
        }
    }
    public void setListener(SearchActivity listener) {
        this.listener = listener;
    }
}
