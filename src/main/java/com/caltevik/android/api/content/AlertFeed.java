/*
 * Holds one page of alerts inside an optional embedded block; getAlerts returns null and
 * isPageEmpty returns true when that block is absent.
 */
package com.caltevik.android.api.content;

import java.util.List;

import unnamed.CollectionUtils;

public class AlertFeed extends HALObject implements FeedPage {
    private Embedded _embedded;

    public List<Alert> getAlerts() {
        return (_embedded != null) ? _embedded.alerts : null;
    }

    @Override
    public boolean isPageEmpty() {
        return _embedded == null || CollectionUtils.isNullOrEmpty(_embedded.alerts);
    }

    static class Embedded {
        public List<Alert> alerts;

        private Embedded() {
        }
    }
}
