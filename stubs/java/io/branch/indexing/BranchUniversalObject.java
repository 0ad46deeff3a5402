/*
 * Stand-in for the Branch SDK's BranchUniversalObject: the content a referral link shares. Branch's
 * service cannot be reached here, so generateShortUrl builds the link itself from the link's own
 * properties and the content's open-graph fields.
 */
package io.branch.indexing;

import android.content.Context;
import android.net.Uri;

import io.branch.referral.Branch;
import io.branch.referral.util.LinkProperties;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BranchUniversalObject {

    public enum CONTENT_INDEX_MODE {
        PUBLIC, PRIVATE
    }

    private String title = "";
    private String description = "";
    private String imageUrl = "";
    private String contentType = "";
    private CONTENT_INDEX_MODE indexMode = CONTENT_INDEX_MODE.PUBLIC;
    private final List<String> keywords = new ArrayList<>();

    public BranchUniversalObject setTitle(String title) {
        this.title = title;
        return this;
    }

    public BranchUniversalObject setContentDescription(String description) {
        this.description = description;
        return this;
    }

    public BranchUniversalObject setContentImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    public BranchUniversalObject setContentIndexingMode(CONTENT_INDEX_MODE indexMode) {
        this.indexMode = indexMode;
        return this;
    }

    public BranchUniversalObject setContentType(String contentType) {
        this.contentType = contentType;
        return this;
    }

    public BranchUniversalObject addKeyWord(String keyword) {
        keywords.add(keyword);
        return this;
    }

    /** The link to this content with the given properties, e.g. https://com.renlero.app.link/invite_friends?~channel=... */
    public void generateShortUrl(Context context, LinkProperties properties, Branch.BranchLinkCreateListener callback) {
        Uri.Builder link = new Uri.Builder().scheme("https").authority(context.getPackageName() + ".app.link")
                .appendPath(properties.getFeature())
                .appendQueryParameter("~channel", properties.getChannel())
                .appendQueryParameter("~campaign", properties.getCampaign());
        for (Map.Entry<String, String> param : properties.getControlParams().entrySet()) {
            link.appendQueryParameter(param.getKey(), param.getValue());
        }
        link.appendQueryParameter("$og_title", title)
                .appendQueryParameter("$og_description", description)
                .appendQueryParameter("$og_image_url", imageUrl)
                .appendQueryParameter("$content_type", contentType)
                .appendQueryParameter("$publicly_indexable", String.valueOf(indexMode == CONTENT_INDEX_MODE.PUBLIC))
                .appendQueryParameter("$keywords", android.text.TextUtils.join(",", keywords));
        callback.onLinkCreate(link.build().toString(), null);
    }
}
