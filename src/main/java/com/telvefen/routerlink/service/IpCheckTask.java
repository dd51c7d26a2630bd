package com.telvefen.routerlink.service;

import com.telvefen.routerlink.App;

/**
 * The service's periodic check: sends the public IP request, then comes back after the interval.
 */
public final class IpCheckTask implements Runnable {
    // Fifteen minutes between checks; a connectivity change checks at once.
    public static final long INTERVAL = 15 * 60 * 1000;
    public final IPService service;

    public IpCheckTask(IPService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        App.getInstance().addToRequestQueue(service.ipFetcher);
        service.handler.postDelayed(this, INTERVAL);
    }
}
