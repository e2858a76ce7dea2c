/*
 * Downloads the icons of locally stored FAQ categories or channels through ImageLoader's fetch.
 * The request's resource type decides which of the two sets is fetched. process casts the incoming
 * request to ResourceRequest and passes it to handleRequest, which does nothing while the device
 * is offline. Each loop fetches on the calling thread, which must not be the main thread. A
 * failure on one icon is reported, and the loop carries on with the next.
 */
package com.freshchat.consumer.sdk.service.tasks;

import android.webkit.URLUtil;

import com.freshchat.consumer.sdk.beans.Category;
import com.freshchat.consumer.sdk.beans.Channel;
import com.freshchat.consumer.sdk.service.model.ResourceRequest;
import com.freshchat.consumer.sdk.service.model.ServiceRequest;
import com.freshchat.consumer.sdk.service.model.ServiceResponse;
import com.freshchat.consumer.sdk.service.model.StatusResponse;
import com.freshchat.consumer.sdk.store.CategoryStore;
import com.freshchat.consumer.sdk.store.ChannelStore;
import com.freshchat.consumer.sdk.util.ErrorReporter;
import com.freshchat.consumer.sdk.util.ImageLoader;
import com.freshchat.consumer.sdk.util.NetworkUtils;
import com.freshchat.consumer.sdk.util.TaskScheduler;

import java.util.List;

public class IconPrefetchTask extends BaseTask {

    private void fetchFaqIcons() {
        CategoryStore categoryStore = new CategoryStore(getContext());
        List<Category> categories = categoryStore.getAllCategories();
        // Icons are fetched one at a time on this thread, so the task has to run off the main
        // thread.
        TaskScheduler.assertNotOnMainThread();
        for (Category category : categories) {
            // Only non-null http or https URLs are fetched. For example, a null value or a local
            // file path is skipped without any report.
            if (category.getIconUrl() != null && URLUtil.isNetworkUrl(category.getIconUrl())) {
                try {
                    ImageLoader imageLoader = ImageLoader.with(getContext());
                    imageLoader.load(category.getIconUrl()).fetch();
                } catch (Exception e) {
                    // Reporting inside the loop means one broken URL does not stop the remaining
                    // icons from being fetched.
                    ErrorReporter.report(e);
                }
            }
        }
    }

    private void fetchChannelIcons() {
        ChannelStore channelStore = new ChannelStore(getContext());
        List<Channel> channels = channelStore.getAllChannels();
        TaskScheduler.assertNotOnMainThread();
        for (Channel channel : channels) {
            // Uses the same URL filter as the category loop.
            if (channel.getIconUrl() != null && URLUtil.isNetworkUrl(channel.getIconUrl())) {
                try {
                    ImageLoader imageLoader = ImageLoader.with(getContext());
                    imageLoader.load(channel.getIconUrl()).fetch();
                } catch (Exception e) {
                    ErrorReporter.report(e);
                }
            }
        }
    }

    public ServiceResponse handleRequest(ResourceRequest resourceRequest) {
        // The response is always successful, even when the device is offline or the resource type
        // matches neither case.
        StatusResponse statusResponse = new StatusResponse(true);
        if (isNetworkAvailable(resourceRequest)) {
            if (resourceRequest.getResourceType() == ResourceRequest.ResourceType.FAQ_ICONS) {
                fetchFaqIcons();
            } else if (resourceRequest.getResourceType() == ResourceRequest.ResourceType.CHANNEL_ICONS) {
                fetchChannelIcons();
            }
        }
        return statusResponse;
    }

    @Override
    public ServiceResponse process(ServiceRequest serviceRequest) {
        // The cast throws ClassCastException if any other kind of request is sent to this task.
        return handleRequest((ResourceRequest) serviceRequest);
    }

    protected boolean isNetworkAvailable(ResourceRequest resourceRequest) {
        // An overridable hook. This version ignores the request and checks only connectivity.
        return NetworkUtils.isConnected(getContext());
    }
}
