/*
 * Gson model of a manifest message. All fields are read-only, and each is null or false when the
 * JSON leaves it out.
 */
package de.rendavia.mticket.model.message;

import de.rendavia.mticket.model.BaseModel;

/**
 * A message of the manifest, shown where its placement says (dialog_launch, fullscreen_launch,
 * inline_dashboard, inline_cart). Its link opens inside the shop when internal.
 */
public class InlineMessage extends BaseModel {
    private String id;
    private String placement;
    private String title;
    private String text;
    private String link_title;
    private String link_url;
    private boolean link_internal;

    public String getId() {
        return id;
    }

    /**
     * A raw string that callers match against the placement values. Unknown values are not
     * rejected here.
     */
    public String getPlacement() {
        return placement;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getLinkTitle() {
        return link_title;
    }

    public String getLinkUrl() {
        return link_url;
    }

    /**
     * False unless the JSON says otherwise, so a link is treated as not internal by default.
     */
    public boolean isLinkInternal() {
        return link_internal;
    }
}
