/*
 * On a click, plays the card's rotate animation on the clicked view, then asks the owning
 * ConnectionFragment to load its weather and map data.
 */
package app.speedtest.ui;

import android.view.View;

import com.telvefen.routerlink.ui.ExpandableCardView;

import java.util.Objects;

public final class ExpandClickListener implements View.OnClickListener {
    public final ConnectionFragment owner;

    public ExpandClickListener(final ConnectionFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(final View v) {
        Objects.requireNonNull(owner);
        v.startAnimation(ExpandableCardView.getRotateAni());
        owner.loadWeatherAndMap();
    }
}
