/*
 * A LinearLayout that inflates a card with a header, an icon, an arrow button, a refresh button,
 * tabs and an optional inner layout placed through a ViewStub. The constructor reads styled
 * attributes into fields, and onFinishInflate finds the child views and wires their listeners.
 * animateToMeasuredHeight measures the card's natural height and, if it differs from the current
 * height, calls animateHeight. animateHeight runs a HeightAnimation on this view, rotates the
 * arrow, and sets the expanding, collapsing and expanded flags that later calls read.
 */
package com.telvefen.routerlink.ui;

import widget.ViewClickHandler;
import widget.CardStyleable;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.telvefen.routerlink.R;
import com.google.android.material.tabs.TabLayout;

import card.HeightAnimation;
import card.OnExpandedListener;
import card.RefreshClickHandler;

import compat.ContextSupport;

import layout.RoundedCard;

import resources.DrawableLoader;

public class TabExpandableCardView extends LinearLayout {

	public static final int defaultValue = 0;

	public Drawable iconDrawable;
	public int innerLayoutId;
	/**
	 * Default of 350 ms, replaced by styled attribute index 0 when it is present.
	 */
	public long animDuration = 350;
	public boolean expanded = false, expanding = false, collapsing = false, expandOnClick = false,
			showRefresh = false, animateOnInit = false;
	/**
	 * The card height recorded while no animation is running, so a height read in the middle of an
	 * animation is never stored as the collapsed height.
	 */
	public int collapsedHeight = 0;

	public RoundedCard card;
	public LinearLayout header;
	public ImageButton iconButton, arrowButton, refreshButton;
	public TabLayout tabs;
	public ViewGroup innerContainer;

	/**
	 * Attached to the card and the arrow only when expandOnClick is set.
	 */
	public final ViewClickHandler toggleListener = new ViewClickHandler(this, 7);
	public final RefreshClickHandler refreshListener = new RefreshClickHandler(1);

	public TabExpandableCardView(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflater;

		TypedArray a = context.obtainStyledAttributes(attrs, CardStyleable.tabExpandableCardView);
		a.getString(7);
		iconDrawable = a.getDrawable(2);
		// -1 means no inner layout. onFinishInflate checks for it before inflating the stub.
		innerLayoutId = a.getResourceId(3, -1);
		expandOnClick = a.getBoolean(1, false);
		showRefresh = a.getBoolean(5, false);
		animDuration = a.getInteger(0, 350);
		animateOnInit = a.getBoolean(6, false);
		// Recycling must come after the last read, because the TypedArray cannot be used
		// afterwards.
		a.recycle();

		inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this view as root attaches the card layout as children, which
		// onFinishInflate then looks up by id.
		inflater.inflate(R.layout.view_tab_expandable_cardview, this);
	}

	public void animateToMeasuredHeight() {
		int heightItsAt = card.getHeight(), heightItWantsToBe, difference;
		// The current height is stored only when idle, so a call made during an animation keeps
		// the earlier collapsed height.
		if (!(expanding || collapsing)) {
			collapsedHeight = heightItsAt;
		}
		// Measured at the card's own width, or unbounded before its first layout, at any height.
		int width = card.getWidth();
		card.measure(MeasureSpec.makeMeasureSpec(width, width > 0 ? MeasureSpec.EXACTLY : MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		heightItWantsToBe = card.getMeasuredHeight();
		difference = heightItWantsToBe - heightItsAt;
		if (difference != 0) {
			this.animateHeight(heightItsAt, difference, 1);
		}
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		header = (LinearLayout) findViewById(R.id.header);
		refreshButton = (ImageButton) findViewById(R.id.refresh);
		arrowButton = (ImageButton) findViewById(R.id.arrow);
		tabs = (TabLayout) findViewById(R.id.tabLayout);
		iconButton = (ImageButton) findViewById(R.id.icon);
		if (iconDrawable != null) {
			iconButton.setVisibility(VISIBLE);
			iconButton.setBackground(iconDrawable);
		}

		card = (RoundedCard) findViewById(R.id.card);
		// Inflates the stub before the inner container is looked up.
		if (innerLayoutId != -1) {
			setInnerView(innerLayoutId);
		}
		innerContainer = (ViewGroup) findViewById(R.id.viewContainer);
		// 4 dp converted to pixels through the screen density, for example 8 px at density 2.0.
		setElevation(getContext().getResources().getDisplayMetrics().density * 4.0f);
		if (animateOnInit) {
			// The animation uses the animDuration already read from the attributes.
			this.animateToMeasuredHeight();
			setAnimDuration(animDuration);
		}
		if (expandOnClick) {
			card.setOnClickListener(toggleListener);
			arrowButton.setOnClickListener(toggleListener);
		}

		if (showRefresh) {
			refreshButton.setVisibility(VISIBLE);
		} else {
			refreshButton.setVisibility(GONE);
		}

		// The refresh listener is attached even when the button is hidden.
		refreshButton.setOnClickListener(refreshListener);
	}

	public void setIcon(int id) {
		// Before onFinishInflate the icon button is null, so the call does nothing and the
		// drawable is not stored.
		if (iconButton != null) {
			Context mContext = getContext();
			Object objectInstance = ContextSupport.lock;
			iconDrawable = DrawableLoader.load(mContext, id);
			iconButton.setBackground(iconDrawable);
		}
	}

	public void setIcon(Drawable icon) {
		if (iconButton != null) {
			iconButton.setBackground(icon);
			iconDrawable = icon;
		}
	}

	/**
	 * Rotates a full turn around the view's center in 2000 ms. A repeat count of 2 plays it three
	 * times in total.
	 */
	public static RotateAnimation getRotateAni() {
		RotateAnimation rotate = new RotateAnimation(
				0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotate.setRepeatCount(2);
		rotate.setDuration(2000L);
		return rotate;
	}

	/**
	 * anim 1 expands and turns the arrow from 0 to 180 degrees, and anim 0 collapses and turns it
	 * back from 180 to 0. The HeightAnimation receives the start height and the difference to
	 * cover.
	 */
	public void animateHeight(final int origHeight, final int heightDiff, final int anim) {

		RotateAnimation rotate;
		Animation animation = new HeightAnimation(this, anim, origHeight, heightDiff, 1);
		if (anim == 1) {
			rotate = new RotateAnimation(
					0f, 180f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		} else {
			rotate = new RotateAnimation(
					180f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		}
		// Fill-after keeps the arrow at its end angle instead of snapping back.
		rotate.setFillAfter(true);
		rotate.setDuration(animDuration);
		animation.setDuration(animDuration);
		// The flags are set before the animation starts, so animateToMeasuredHeight calls made
		// during it keep collapsedHeight.
		expanding = anim == 1;
		collapsing = anim == 0;
		this.startAnimation(animation);
		Log.e("SO", "Started animation: ".concat((anim == 1 ? "Expanding" : "Collapsing")));
		arrowButton.startAnimation(rotate);
		// expanded changes when the animation starts, not when it ends.
		this.expanded = anim == 1;
	}

	public long getAnimDuration() {
		return this.animDuration;
	}

	public TabLayout getTabLayout() {
		return tabs;
	}

	public void setAnimDuration(long d) {
		this.animDuration = d;
	}

	public void setInnerView(int id) {
		// A ViewStub removes itself when inflated, so this lookup finds nothing on a second call.
		// Call this at most once.
		ViewStub stub = (ViewStub) findViewById(R.id.viewStub);
		stub.setLayoutResource(id);
		stub.inflate();
	}

	public void setOnExpandedListener(OnExpandedListener listener) {
	}

	public void setOnClickListener(View.OnClickListener onClickListener) {
		// Also routes clicks from the arrow once it has been found, so the arrow and this view
		// share one listener.
		if (arrowButton != null) {
			arrowButton.setOnClickListener(onClickListener);
		}
		super.setOnClickListener(onClickListener);
	}

	public void setOnRefreshClickListener(View.OnClickListener onRefreshClickListener) {
		// Requires onFinishInflate to have run, because refreshButton is null before that.
		refreshButton.setOnClickListener(onRefreshClickListener);
	}
}
