/*
 * Lets a user pull a wrapped child view down from its top or up from its bottom and starts a
 * refresh when the pull is released far enough. The constructor adds a hidden header and then the
 * child that a subclass builds. The subclass also reports whether the child is at its top or
 * bottom edge. onInterceptTouchEvent records where the finger went down and takes over the gesture
 * once a move goes in a direction the child is ready for. onTouchEvent then updates the header
 * and, on release, calls the listener. From then on every gesture is ignored until
 * onRefreshComplete is called.
 */
package com.renralix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renralix.R;

/**
 * 可下拉、上拉刷新的容器：在顶部下拉或在底部上拉超过一定距离后松开即触发 onRefresh，
 * 直到 onRefreshComplete 为止。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * Called from onTouchEvent when a far-enough pull is released; the refresh it starts must end
	 * with onRefreshComplete, or the view keeps declining every later gesture.
	 */
	public interface OnRefreshListener {
		void onRefresh();
	}

	public static final int PULL_DOWN = 1; // 顶部下拉
	public static final int PULL_UP = 2; // 底部上拉
	/**
	 * Compared with the change in event Y in pixels since ACTION_DOWN, so a pull from 600 to 300
	 * (distance 300) counts and one from 100 to 140 (distance 40) does not.
	 */
	private static final int PULL_DISTANCE = 60;

	private final T refreshableView;
	private final View header;
	private final TextView headerText;
	private OnRefreshListener onRefreshListener;
	/**
	 * Written only when a pull is released far enough, so it keeps the last refresh's direction
	 * after onRefreshComplete, and reads PULL_DOWN before any refresh.
	 */
	private int refreshType = PULL_DOWN;
	/**
	 * Set on release and cleared only by onRefreshComplete.
	 */
	private boolean refreshing;
	private float downY;
	/**
	 * Shared by both touch methods: set to a direction by onInterceptTouchEvent, then read and
	 * reset to 0 by onTouchEvent.
	 */
	private int pulling; // 0 为未拉动

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// Inflated without attaching and added as the first child, so the vertical layout puts it
		// above the refreshable view.
		header = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, this, false);
		headerText = (TextView) header.findViewById(R.id.pull_to_refresh_text);
		header.setVisibility(GONE);
		addView(header);
		// Runs inside the superclass constructor, so a subclass's own fields are not yet
		// initialised when createRefreshableView executes.
		refreshableView = createRefreshableView(context, attrs);
		// Zero height with weight 1 gives the child whatever space the header leaves, so showing
		// the header shrinks the child.
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPullDown();

	protected abstract boolean isReadyForPullUp();

	public T getRefreshableView() {
		return refreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		onRefreshListener = listener;
	}

	public int getRefreshType() {
		return refreshType;
	}

	public void onRefreshComplete() {
		refreshing = false;
		header.setVisibility(GONE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// While a refresh runs, returning false leaves every event with the child.
		if (refreshing) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			// A new gesture forgets any direction left from an earlier one.
			pulling = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = event.getY() - downY;
			// A downward move (dy > 0) counts only when the child is at its top, an upward one
			// only at its bottom; a move with dy of exactly 0 sets nothing.
			if (dy > 0 && isReadyForPullDown()) {
				pulling = PULL_DOWN;
			} else if (dy < 0 && isReadyForPullUp()) {
				pulling = PULL_UP;
			}
			break;
		}
		// Returning true takes the gesture away from the child, so the moves and release that
		// follow reach onTouchEvent.
		return pulling != 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (pulling == 0) {
			return false;
		}
		// Uses distance only, not sign, because pulling already fixed the direction.
		boolean far = Math.abs(event.getY() - downY) > PULL_DISTANCE;
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			header.setVisibility(VISIBLE);
			headerText.setText(far ? "松开刷新" : (pulling == PULL_DOWN ? "下拉刷新" : "上拉加载更多"));
			break;
		case MotionEvent.ACTION_UP:
			if (far) {
				// Only a release beyond PULL_DISTANCE records the direction and starts a refresh;
				// the header stays visible until onRefreshComplete.
				refreshType = pulling;
				refreshing = true;
				headerText.setText("正在加载...");
				if (onRefreshListener != null) {
					onRefreshListener.onRefresh();
				}
			} else {
				header.setVisibility(GONE);
			}
			// Cleared so the next gesture must be claimed again by onInterceptTouchEvent.
			pulling = 0;
			break;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled gesture hides the header and starts no refresh.
			header.setVisibility(GONE);
			pulling = 0;
			break;
		}
		return true;
	}
}
