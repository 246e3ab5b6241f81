/*
 * Checks a configured status URL and opens OutageActivity when that URL answers HTTP 200. The
 * constructor builds a GET request once, or leaves it null when the config has no outage URL.
 * checkOutage builds and sends the request through executeAsync on each call. Other status codes
 * and request errors lead to no action.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.caltevik.android.ui.screens.outage.OutageActivity;

import java.io.IOException;

public class OutageChecker {
    private final Context context;
    private final HttpTransport client;
    private final Request.Builder request;

    public OutageChecker(Context context) {
        this.context = context;
        this.client = new HttpTransport();

        String statusUrl = ApiHelper.Companion.getInstance().getConfig().getOutageUrl();
        if (statusUrl != null) {
            // The request builder is kept, not a built request, so each checkOutage call builds a
            // fresh Request from it.
            this.request = new Request.Builder(statusUrl)
                    .setMethod("GET", (RequestBody)null);
        } else {
            this.request = null;
        }
    }

    public void checkOutage()
    {
        // With no configured URL, checkOutage does nothing.
        if (request != null) {
            Request requestBuilt = this.request.build();
            client.executeAsync(requestBuilt, new HttpTransport.ResponseListener()
            {
                @Override
                public void onResponse(Response response)
                {
                    if (response.getCode() == 200) {
                        Intent wifiIntent = new Intent(context, OutageActivity.class);
                        // The context may not be an Activity, and starting an activity from a
                        // non-activity context requires FLAG_ACTIVITY_NEW_TASK.
                        wifiIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // Passes the checked URL to the outage screen under the key PARAM_URL.
                        wifiIntent.putExtra("PARAM_URL", requestBuilt.getUrl());
                        context.startActivity(wifiIntent);
                    }
                }

                @Override
                public void onError(Request request, IOException exception) {}
            });
        }
    }
}
