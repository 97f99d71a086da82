/*
 * Abstract base for list screens: a toolbar with back button, title and a search box that slides
 * in, a row of filter titles that each drop down an option panel over a dimming shelter, and a
 * RecyclerView inside a SwipeRefreshLayout with loading, failure and success states. Subclasses
 * call addFilter for each filter and then setFilterClick, supply an adapter through
 * setRecyclerViewAdapter, and report request outcomes with onLoading, onSuccess or onFailure. They
 * implement onSearchEntered, onFilterClick and onSwipeRefresh, which the search key, option picks
 * and pull-to-refresh call. The flags isChoice and isSearching, and filterTab, are shared between
 * the click handlers, onItemClick and the animation listeners.
 */
package com.teldavik.teldavik.activity;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.Adapter;
import android.support.v7.widget.RecyclerView.State;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldavik.teldavik.R;
import com.teldavik.teldavik.page.list.FilterLinear;
import com.teldavik.teldavik.page.list.FilterList;
import com.teldavik.teldavik.page.list.OnItemClickListener;
import com.teldavik.teldavik.utils.GeneralUtil;
import com.teldavik.teldavik.utils.MItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * Gets option picks back from FilterList and FilterLinear through onItemClick, since it passes
 * itself as their OnItemClickListener.
 */
public abstract class ListActivity extends BaseActivity implements OnItemClickListener{
	/**
	 * 加载中
	 */
	public static final int STATE_LOADING=1001;
	/**
	 * 请求失败
	 */
	public static final int STATE_FAILURE=1002;
	/**
	 * 请求成功
	 */
	public static final int STATE_SUCCESS=1003;
	//下面是筛选类型
	public static final int FILTER_PAGE_TYPE_RECYCLER=101;
	/**
	 * addFilter picks one of these two page types from the number of options a filter has.
	 */
	public static final int FILTER_PAGE_TYPE_LINEAR=102;
	//传递的Extra;标识在哪个选项卡里
	public static final String TAB_POSITION="tab_position_category";
	//传递的Extra:标识在子View里哪个position被点击
	public static final String CHILD_POSITION="child_position_category";

	//是否正在进行搜索操作
	boolean isSearching;
	//筛选布局是否显示
	boolean isChoice;
	//筛选：被选中的位置
	int tab,child;
	//筛选选中的选项卡和具体子View的位置
	int filterTab,filterChild;
	/**
     * 筛选的标题布局
     */
	public LinearLayout filterTitleLayout;
	/**
	 * 标题
	 */
	private TextView titleText;
	/**
	 * 返回
	 */
	private ImageView backImage;
	/**
	 * 搜索
	 */
	public ImageView searchImage;
	/**
	 * 搜索布局
	 */
	private RelativeLayout searchLayout;
	/**
	 * 搜索关闭按钮
	 */
	private ImageView searchClose;
	/**
	 * 搜索输入框
	 */
	private EditText searchEdit;
	/**
	 * 筛选的内容布局
	 */
	private FrameLayout filterContentLayout;
	/**
	 * 存在的筛选View对象
	 */
	private List<TextView> filterViews;
	/**
	 * 存入筛选选项对应的文本
	 */
    private List<String[]> filterTexts;
    /**
     * 筛选的类型有列表或者线性布局
     */
    private List<Integer> filterType;
    /**
     * 筛选列表选项布局
     */
    private FilterList filterListPage;
    /**
	 * 筛选线性布局
	 */
	private FilterLinear filterLinearPage;
	/**
	 * 阴影布局
	 */
	private FrameLayout shelterLayout;
	/**
	 * 从上方滑入的动画
	 */
	private TranslateAnimation showAnimationT;
	/**
	 * 向上滑出的动画
	 */
	private TranslateAnimation goneAnimationT;
	/**
	 * 不透明展示动画
	 */
	private AlphaAnimation showAnimationA;
	/**
	 * 不透明隐藏动画
	 */
	private AlphaAnimation goneAnimationA;
	/**
	 * 状态显示
	 */
	private TextView statusText;
	/**
	 * 等待转动
	 */
	private ProgressBar progressBar;
	/**
	 * 下拉刷新
	 */
	public SwipeRefreshLayout swipeRefreshLayout;
	/**
	 * 记录状态
	 */
	int currentState;
	/**
	 * 显示结果
	 */
	RecyclerView recyclerView;
	/**
	 * 网络请求失败的提示
	 */
	private String failureTip;
	/**
	 * RecyclerView的适配器
	 */
	Adapter recyclerAdapter;
	/**
	 * 布局管理器，一般采用的是线性布局管理器
	 */
	LinearLayoutManager layoutManager;
	/**
	 * The order matters: the layout and custom toolbar must be set before initViews looks views up
	 * in the inherited toolbarLayout and contentLayout, and setListeners needs the views that
	 * initViews found.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		requestCustomToolbar(R.layout.toolbar_activity_list);
		// Each is -1 when the launching intent has no such extra.
		tab = getIntent().getIntExtra(TAB_POSITION, -1);
		child = getIntent().getIntExtra(CHILD_POSITION, -1);
		initViews();
		setListeners();
	}
	
	/**
	 * The three filter lists are created here, so addFilter can only be used after this has run
	 * inside onCreate.
	 */
	private void initViews() {
		filterViews = new ArrayList<TextView>();
		filterTexts = new ArrayList<String[]>();
		filterType = new ArrayList<Integer>();
		// Only the field is set here; changeViewByState is not called, so visibility stays as the
		// layout defines it until onLoading, onSuccess or onFailure runs.
		currentState = STATE_LOADING;
		
		backImage = (ImageView) toolbarLayout.findViewById(R.id.activity_list_title_left);
		searchImage = (ImageView) toolbarLayout.findViewById(R.id.activity_list_title_right);
		titleText = (TextView) toolbarLayout.findViewById(R.id.activity_list_title_text);
		searchLayout = (RelativeLayout) toolbarLayout.findViewById(R.id.activity_list_search);
		searchClose = (ImageView) toolbarLayout.findViewById(R.id.activity_list_search_close);
		searchEdit = (EditText) toolbarLayout.findViewById(R.id.activity_list_search_edit);
		
		filterTitleLayout = (LinearLayout) contentLayout.findViewById(R.id.activity_list_titles_layout);
		filterContentLayout = (FrameLayout) contentLayout.findViewById(R.id.activity_list_filter);
		shelterLayout = (FrameLayout) contentLayout.findViewById(R.id.activity_list_shelter);
		statusText = (TextView) contentLayout.findViewById(R.id.activity_list_status);
		progressBar = (ProgressBar) contentLayout.findViewById(R.id.activity_list_progress);
        swipeRefreshLayout = (SwipeRefreshLayout) contentLayout.findViewById(R.id.activity_list_swiperefreshLayout);
		recyclerView = (RecyclerView) contentLayout.findViewById(R.id.activity_list_recyclerview);

		// Show slides the panel from one full own height above (-1f) down to its place (0); gone
		// does the reverse. Both take 400 ms, the same as the fades.
		showAnimationT=new TranslateAnimation(
        		TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
        		TranslateAnimation.RELATIVE_TO_SELF, -1f, TranslateAnimation.RELATIVE_TO_SELF, 0);
        goneAnimationT=new TranslateAnimation(
        		TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
        		TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, -1f);
        showAnimationT.setDuration(400);
        goneAnimationT.setDuration(400);
        // The flags are (isGone, isContent): the translate listeners set the panel's visibility
        // and isChoice when they end.
        showAnimationT.setAnimationListener(new LAnimationListener(shelterLayout, filterContentLayout, false, true));
        goneAnimationT.setAnimationListener(new LAnimationListener(shelterLayout, filterContentLayout, true, true));

        showAnimationA=new AlphaAnimation(0f, 1f);
        goneAnimationA=new AlphaAnimation(1f, 0f);
        showAnimationA.setDuration(400);
        goneAnimationA.setDuration(400);
        // The fade listeners pass isContent false, so they only set the shelter's visibility.
        showAnimationA.setAnimationListener(new LAnimationListener(shelterLayout, filterContentLayout, false, false));
        goneAnimationA.setAnimationListener(new LAnimationListener(shelterLayout, filterContentLayout, true, false));
        //开始的title显示列表
        titleText.setText("列表");
		// The default failure text; subclasses can replace it with setFailureTip.
		setFailureTip("木有加载粗来");
         //初始化recyclerView
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // Rows are split by MItemDecoration in vertical orientation, not by the ItemDivider class
        // below.
        recyclerView.addItemDecoration(new MItemDecoration(activity, LinearLayoutManager.VERTICAL));
	}
	/**
	 * RecyclerView的分割线类
	 */
	public class ItemDivider extends RecyclerView.ItemDecoration{
		/**
		 * Loaded once in the constructor and reused for every row.
		 */
		private Drawable divider;
		public ItemDivider(Context context){
			divider=context.getResources().getDrawable(R.drawable.divider_recycler_book);
		}
		@Override
		public void onDrawOver(Canvas c, RecyclerView parent, State state) {
			// Each divider spans the RecyclerView's width minus its left and right padding.
			int left=parent.getPaddingLeft();
			int right=parent.getWidth()-parent.getPaddingRight();
			int count=parent.getChildCount();
			for(int i=0;i<count;i++){
				View child=parent.getChildAt(i);
				RecyclerView.LayoutParams params=(RecyclerView.LayoutParams) child.getLayoutParams();
				// The divider starts under the child's bottom margin. For example, bottom 120,
				// margin 4 and intrinsic height 2 draw it from 124 to 126.
				int top=child.getBottom()+params.bottomMargin;
				int bottom=top+divider.getIntrinsicHeight();
				divider.setBounds(left, top, right, bottom);
				divider.draw(c);
			}
		}
		/**
		 * Reserves the drawable's height below every item so the line drawn in onDrawOver falls in
		 * that gap, not over the next row.
		 */
		@Override
		public void getItemOffsets(Rect outRect, View view,RecyclerView parent, State state) {
			//记住首位会有一条多出来的分割线
			outRect.set(0, 0, 0, divider.getIntrinsicHeight());
		}
	}
	
	private void setListeners() {
		searchImage.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Slides the search layout in from one own width to the right until it sits at its
				// place in the parent, over 300 ms.
				TranslateAnimation showAnimation=new TranslateAnimation(
		        		TranslateAnimation.RELATIVE_TO_SELF, 1f, TranslateAnimation.RELATIVE_TO_PARENT, 0,
		        		TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0);
				showAnimation.setAnimationListener(new AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
						// The layout is made visible when the slide starts so that it shows while
						// moving; the icon hides, and the field takes focus and gets the soft
						// keyboard.
						searchLayout.setVisibility(View.VISIBLE);
						searchImage.setVisibility(View.INVISIBLE);
						searchEdit.requestFocus();
						((InputMethodManager)getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(searchEdit, InputMethodManager.SHOW_FORCED);
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
						
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						
					}
				});
				showAnimation.setDuration(300);
				searchLayout.startAnimation(showAnimation);
				// isSearching is set at once, not when the slide ends. Any open filter panel is
				// closed, and the content listener clears isChoice when its slide ends.
				isSearching=true;
				if(isChoice){
					shelterLayout.startAnimation(goneAnimationA);
		        	filterContentLayout.startAnimation(goneAnimationT);
				}
			}
		});
		
		searchClose.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The reverse slide, from its place out to the parent's full width on the right.
				TranslateAnimation goneAnimation=new TranslateAnimation(
		        		TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_PARENT, 1f,
		        		TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0);
				goneAnimation.setAnimationListener(new AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
						// The keyboard is hidden at the start; the layout is hidden, the icon
						// returns and the text is cleared only when the slide ends.
						InputMethodManager imm=(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
						
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						searchLayout.setVisibility(View.INVISIBLE);
						searchImage.setVisibility(View.VISIBLE);
						searchEdit.setText("");
					}
				});
				goneAnimation.setDuration(300);
				searchLayout.startAnimation(goneAnimation);
				isSearching=false;	
				if(isChoice){
					shelterLayout.startAnimation(goneAnimationA);
		        	filterContentLayout.startAnimation(goneAnimationT);
				}
			}
		});
		
		backImage.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Hides the keyboard only when some view has focus, because the window token comes
				// from that view.
				InputMethodManager imm=(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if(getCurrentFocus()!=null){
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
				}
				finish();
			}
		});
		
		// A tap on the dimming shelter closes the open filter panel.
		shelterLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				shelterLayout.startAnimation(goneAnimationA);
	        	filterContentLayout.startAnimation(goneAnimationT);
			}
		});
		
		searchEdit.setOnKeyListener(new OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Acts only on the key-up of ENTER, so one press makes one search. It returns
				// false so the EditText still handles the key.
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
					InputMethodManager imm=(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
					onSearchEntered(searchEdit.getText().toString());
				}
				return false;
			}
		});
		swipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				// Subclasses reload data here when the user pulls down the list.
				onSwipeRefresh();
			}
		});
	}
	
	/**
	 * 当输入完成搜索事件后进行的操作
	 */
	abstract void onSearchEntered(String entered);
	
	/**
	 * 当点击筛选条目后的操作
	 * @param whichTitle  第几个筛选标题
	 * @param position  具体选中项
	 */
	abstract void onFilterClick(int whichTitle, int position);
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back while searching closes the search box, clears the query, shows the refresh spinner
        // and calls onSwipeRefresh to reload without the query, then consumes the key. In any
        // other case the default back handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
        	if (isSearching) {
				searchClose.performClick();
				searchEdit.setText("");
				swipeRefreshLayout.setRefreshing(true);
				onSwipeRefresh();
				if(isChoice){
					shelterLayout.startAnimation(goneAnimationA);
		        	filterContentLayout.startAnimation(goneAnimationT);
				}
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * 增加筛选
	 */
	final void addFilter(String title,String...strings){
		// A 1 dp divider goes before every title except the first. With three filters the row
		// holds title, divider, title, divider, title, so indexes in filterViews do not match
		// child indexes in filterTitleLayout.
		if (filterTitleLayout.getChildCount()>0) {
			View divider=new View(this);
			divider.setLayoutParams(new LinearLayout.LayoutParams(GeneralUtil.dip2px(this, 1f),MarginLayoutParams.MATCH_PARENT));
			divider.setBackgroundColor(getResources().getColor(R.color.style_divider_color));
			filterTitleLayout.addView(divider);
		}
		final TextView textView = new TextView(this);
		// Width 0 with weight 1 gives every title an equal share of the row.
		LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(GeneralUtil.dip2px(this, 0), MarginLayoutParams.MATCH_PARENT);
		layoutParams.weight=1;
		textView.setLayoutParams(layoutParams);
		textView.setClickable(true);
		textView.setGravity(Gravity.CENTER);
		ColorStateList colorStateList=getResources().getColorStateList(R.color.classification_title_textcolor_selector);
		if (colorStateList!=null) {
			textView.setTextColor(colorStateList);
		}
		// Paints a pressed background on touch-down and clears it on touch-up. It returns false so
		// the click still reaches the click listener.
		textView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					textView.setBackgroundColor(getResources().getColor(R.color.style_divider_color));
					break;
				case MotionEvent.ACTION_UP:
					textView.setBackgroundColor(getResources().getColor(R.color.transparent));
				default:
					break;
				}
				return false;
			}
		});
		// The first form shows the given title; the options appear only in the panel.
		textView.setText(title);
		filterTitleLayout.addView(textView);
		filterViews.add(textView);
		// filterViews, filterTexts and filterType grow together, so one index names the same
		// filter in all three.
		filterTexts.add(strings);
		// More than nine options uses the scrolling list page: 10 options give RECYCLER, 9 give
		// LINEAR.
		if (strings.length>9) {
			filterType.add(FILTER_PAGE_TYPE_RECYCLER);
		} else {
			filterType.add(FILTER_PAGE_TYPE_LINEAR);
		}
	}
	/**
	 * 增加筛选
	 * @param initIndex 初始的文本所在index位置
	 */
	final void addFilter(int initIndex,String...strings){
		//为了防止初始化错误数值
		if(initIndex>=strings.length || initIndex<0){
			// An out-of-range index falls back to 0. For example, initIndex 5 with three options
			// shows strings[0]. strings needs at least one element, because strings[0] is read.
			initIndex=0;
		}
		if (filterTitleLayout.getChildCount()>0) {
			View divider=new View(this);
			divider.setLayoutParams(new LinearLayout.LayoutParams(GeneralUtil.dip2px(this, 1f),MarginLayoutParams.MATCH_PARENT));
			divider.setBackgroundColor(getResources().getColor(R.color.style_divider_color));
			filterTitleLayout.addView(divider);
		}
		final TextView textView = new TextView(this);
		LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(GeneralUtil.dip2px(this, 0), MarginLayoutParams.MATCH_PARENT);
		layoutParams.weight=1;
		textView.setLayoutParams(layoutParams);
		textView.setClickable(true);
		textView.setGravity(Gravity.CENTER);
		ColorStateList colorStateList=getResources().getColorStateList(R.color.classification_title_textcolor_selector);
		if (colorStateList!=null) {
			textView.setTextColor(colorStateList);
		}
		textView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					textView.setBackgroundColor(getResources().getColor(R.color.style_divider_color));
					break;
				case MotionEvent.ACTION_UP:
					textView.setBackgroundColor(getResources().getColor(R.color.transparent));
				default:
					break;
				}
				return false;
			}
		});
		// The second form shows the selected option itself as the title text.
		textView.setText(strings[initIndex]);
		filterTitleLayout.addView(textView);
		filterViews.add(textView);
		filterTexts.add(strings);
		if (strings.length>9) {	
			filterType.add(FILTER_PAGE_TYPE_RECYCLER);
		} else {
			filterType.add(FILTER_PAGE_TYPE_LINEAR);
		}
		
	}
	/**
	 * 设置筛选的点击触发事件
	 */
	final void setFilterClick(){
		// Call this after every addFilter, since it only wires the titles already added. It
		// creates at most one FilterList and one FilterLinear, and every title of the same type
		// shares that page.
		for (int i=0;i<filterViews.size();i++) {
			final TextView textView = filterViews.get(i);
			final int type = filterType.get(i);
			 if (type == FILTER_PAGE_TYPE_RECYCLER) {
				 if(filterListPage==null){
					 filterListPage = new FilterList(this);
				 }
			} else if (type == FILTER_PAGE_TYPE_LINEAR) {
				if(filterLinearPage==null){
					filterLinearPage = new FilterLinear(this);
				}
			}
			  // A final copy of the loop index, so each click listener keeps its own filter
			  // position.
			  final int currentPosition=i;
		      textView.setOnClickListener(new OnClickListener() {
					
				@Override
				public void onClick(View v) {
						// Three cases: a tap on the open title closes the panel; a tap on another
						// title while open swaps its options in; a tap while closed builds the
						// panel and slides it in.
						if (isChoice) {
							if (filterTab==currentPosition) {
								//如果已存在缓存，且点击项是当前项，直接关闭
								filterContentLayout.startAnimation(goneAnimationT);
								shelterLayout.startAnimation(goneAnimationA);
								isChoice=false;
							} else if(type==filterType.get(filterTab)){
								switch (type) {
								case FILTER_PAGE_TYPE_RECYCLER:
									filterListPage.setStrings(filterTexts.get(currentPosition));
									break;
								case FILTER_PAGE_TYPE_LINEAR:
									filterLinearPage.setStrings(filterTexts.get(currentPosition));
									break;
								default:
									break;
								}
							}else {
								// The page type differs, so the shown page is replaced and gets
								// this activity as its listener.
								filterContentLayout.removeAllViews();
								switch (type) {
								case FILTER_PAGE_TYPE_RECYCLER:
									filterListPage.setStrings(filterTexts.get(currentPosition));
									filterListPage.setOnItemClickListener(ListActivity.this);
									filterContentLayout.addView(filterListPage.getView());
									break;
								case FILTER_PAGE_TYPE_LINEAR:
									filterLinearPage.setStrings(filterTexts.get(currentPosition));
									filterLinearPage.setOnItemClickListener(ListActivity.this);
									filterContentLayout.addView(filterLinearPage.getView());
									break;
								default:
									break;
								}
							}
						} else {
							// The panel opens with slide and fade together. isChoice is set here
							// and again by the content listener when the slide ends.
							filterContentLayout.removeAllViews();
							switch (type) {
							case FILTER_PAGE_TYPE_RECYCLER:
								filterListPage.setStrings(filterTexts.get(currentPosition));
								filterListPage.setOnItemClickListener(ListActivity.this);
								filterContentLayout.addView(filterListPage.getView());
								break;
							case FILTER_PAGE_TYPE_LINEAR:
								filterLinearPage.setStrings(filterTexts.get(currentPosition));
								filterLinearPage.setOnItemClickListener(ListActivity.this);
								filterContentLayout.addView(filterLinearPage.getView());
								break;
							default:
								break;
							}
							filterContentLayout.startAnimation(showAnimationT);
							shelterLayout.startAnimation(showAnimationA);
							isChoice=true;
						}
						// Set in every branch, even on close, so onItemClick always writes to the
						// title tapped last.
						filterTab=currentPosition;
				}
			});
		}
	}
	/**
	 * 选择完具体选项之后的操作，比如刷新布局等
	 */
	@Override
	public void onItemClick(int which) {
		// which is an index into the options of filterTab. The title then shows that option, the
		// panel closes, and the subclass gets (filter index, option index).
		Log.i("swifter", "which ==== "+filterTab+",  position ===== "+which);
		filterViews.get(filterTab).setText(filterTexts.get(filterTab)[which]);
		filterChild=which;
		shelterLayout.startAnimation(goneAnimationA);
		filterContentLayout.startAnimation(goneAnimationT);
		// Cleared at once so a title tap during the closing slide takes the closed branch; the
		// content listener clears it again when the slide ends.
		isChoice=false;
		onFilterClick(filterTab, filterChild);
	}
	
	/**
	 * 获取搜索框输入的String
	 */
	final String getSearchString(){
		return searchEdit.getText().toString();
	}
	
	/**
	 * 获取当前筛选被选中项的位置
	 */
	final int[] getFilterPosition(){
		// Returns {filter index, option index}. Both are 0 until set, because Java gives int
		// fields that default.
		return new int[]{filterTab,filterChild};
	}
	
	/**
	 * 重写父类setTitle方法
	 */
	@Override
	protected void setTitle(String title) {
		// The title lives in the custom toolbar, so it is set on titleText.
		titleText.setText(title);
	}
	/**
	 * 设置自定义的失败提示
	 */
	void setFailureTip(String tips){
		failureTip=tips;
	}
	/**
	 * 设置RecyclerView的Adapter
	 * @param adapter  自定义的适配器
	 */
	void setRecyclerViewAdapter(Adapter adapter){
		// Kept so onSuccess can notify it of data changes.
		recyclerAdapter = adapter;
		recyclerView.setAdapter(recyclerAdapter);
	}
	/**
	 * 根据当前状态更改UI
	 */
	@SuppressWarnings("incomplete-switch")
	private void changeViewByState(){
		// Loading shows only the spinner. Failure shows the tip and keeps the refresh layout
		// visible so the user can pull to retry. Success shows only the list.
		switch (currentState) {
		case STATE_LOADING:
			progressBar.setVisibility(View.VISIBLE);
			statusText.setVisibility(View.GONE);
		    swipeRefreshLayout.setVisibility(View.GONE);
			break;
		case STATE_FAILURE:
			progressBar.setVisibility(View.GONE);
			statusText.setVisibility(View.VISIBLE);
			statusText.setText(failureTip);
			swipeRefreshLayout.setVisibility(View.VISIBLE);
			break;
		case STATE_SUCCESS:
			progressBar.setVisibility(View.GONE);
			statusText.setVisibility(View.GONE);
			swipeRefreshLayout.setVisibility(View.VISIBLE);
			break;
		}
	}
	/**
	 * 表示当前请求成功
	 */
	void onSuccess(){
		// The adapter must be set first, because success notifies it so rows are rebound from the
		// new data.
		currentState = STATE_SUCCESS;
		changeViewByState();
		recyclerAdapter.notifyDataSetChanged();
	}
	/**
	 * 表示当前请求失败
	 */
	void onFailure(){
		currentState = STATE_FAILURE;
		changeViewByState();
	}
	/**
	 * 表示当前正在等待请求
	 */
	void onLoading(){
		currentState = STATE_LOADING;
		changeViewByState();
	}
	/**
	 * 下拉刷新的操作
	 */
	abstract void onSwipeRefresh();
	/**
	 * initViews makes four of these, one per animation. isContent picks whether the end callback
	 * acts on the filter panel or on the shelter.
	 */
	private class LAnimationListener implements AnimationListener{
		private View shelter,content;
		private boolean isGone,isContent;
		
		public LAnimationListener(View shelter,View content,boolean isGone,boolean isContent) {
			this.shelter = shelter;
			this.content = content;
			this.isGone = isGone;
			this.isContent=isContent;
		}
		
		@Override
		public void onAnimationStart(Animation animation) {
			
		}
		
		@Override
		public void onAnimationRepeat(Animation animation) {
			
		}
		
		@Override
		public void onAnimationEnd(Animation animation) {
			// On close paths such as the shelter tap, search and back, isChoice is cleared only
			// here, so it stays in step with the panel once the slide ends.
			if(isContent){
				if(isGone){
					content.setVisibility(View.INVISIBLE);
					isChoice=false;
				}else{
					content.setVisibility(View.VISIBLE);
					isChoice=true;
				}
			}else{
				if(isGone){
					shelter.setVisibility(View.INVISIBLE);
				}else{
					shelter.setVisibility(View.VISIBLE);
				}
			}
		}
	}
}
