/*
 * Builds a popup of text items. addActionItem appends a TextView for each ActionItem to a
 * LinearLayout; clicking one calls the listener with the item's position and id, then dismisses
 * the window. show places the list above or below the anchor, depending on where the anchor sits
 * on screen, and sets the matching reflect or centre animation.
 */
package net.londatiga.android;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A popup list of action items beside its anchor view. A click reports the item's position and
 * id to the listener and closes the popup.
 */
public class QuickAction {
	public static final int HORIZONTAL = 0;
	public static final int VERTICAL = 1;
	/** Animation styles: 4 reflects the popup out of its anchor, others grow from the centre. */
	public static final int ANIM_REFLECT = 4;

	public interface OnActionItemClickListener {
		void onItemClick(QuickAction source, int pos, int actionId);
	}

	private final Context context;
	private final PopupWindow window;
	private final LinearLayout tracks;
	private final List<ActionItem> items = new ArrayList<ActionItem>();
	private OnActionItemClickListener listener;
	private int animStyle = ANIM_REFLECT;

	public QuickAction(Context context, int orientation) {
		this.context = context;
		tracks = new LinearLayout(context);
		// Vertical lists sit in a ScrollView so a long list can scroll; a horizontal list is the
		// window content itself and does not scroll.
		tracks.setOrientation(orientation == VERTICAL ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
		tracks.setBackgroundColor(Color.rgb(48, 48, 48));
		View content = tracks;
		if (orientation == VERTICAL) {
			ScrollView scroller = new ScrollView(context);
			scroller.addView(tracks);
			content = scroller;
		}
		// The last argument makes the window focusable, so it takes key input such as Back while
		// it is shown.
		window = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
	}

	public void setAnimStyle(int animStyle) {
		this.animStyle = animStyle;
	}

	public void addActionItem(ActionItem action) {
		// pos is the index the item is about to get; at click time the handler looks the id up
		// again through items.get(pos).
		final int pos = items.size();
		items.add(action);
		TextView item = new TextView(context);
		item.setText(action.getTitle());
		item.setTextColor(Color.WHITE);
		item.setPadding(24, 16, 24, 16);
		item.setGravity(Gravity.CENTER_VERTICAL);
		if (action.getIcon() != null) {
			// setCompoundDrawables draws with the drawable's own bounds, so they are fixed here at
			// 40 by 40 pixels.
			action.getIcon().setBounds(0, 0, 40, 40);
			item.setCompoundDrawables(action.getIcon(), null, null, null);
			item.setCompoundDrawablePadding(12);
		}
		item.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (listener != null)
					listener.onItemClick(QuickAction.this, pos, items.get(pos).getActionId());
				window.dismiss();
			}
		});
		tracks.addView(item);
	}

	public ActionItem getActionItem(int index) {
		return items.get(index);
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		this.listener = listener;
	}

	/** Shows the list below the anchor, or above it when the anchor sits low on the screen. */
	public void show(View anchor) {
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		// Example: with a root 1000 px tall and the anchor's top at y 600, onTop is true and the
		// list opens upward.
		boolean onTop = location[1] > anchor.getRootView().getHeight() / 2;
		if (animStyle == ANIM_REFLECT)
			window.setAnimationStyle(onTop ? R.style.Animations_PopUpMenu_Reflect : R.style.Animations_PopDownMenu_Reflect);
		else
			window.setAnimationStyle(onTop ? R.style.Animations_PopUpMenu_Center : R.style.Animations_PopDownMenu_Center);
		if (onTop) {
			// The height must be known before showing so the popup's top can sit that many pixels
			// above the anchor; this measures tracks, not the wrapping ScrollView.
			tracks.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
			window.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0],
					location[1] - tracks.getMeasuredHeight());
		} else {
			window.showAsDropDown(anchor);
		}
	}
}
