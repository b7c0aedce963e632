package de.rendavia.mticket.model.ticket;

import java.util.HashMap;
import java.util.List;

/**
 * equals and hashCode use header, images, pages and styles only. type, logo_width and
 * security_animation are ignored.
 */
public class TicketTemplate {
    private static final String TAG = "TicketTemplate";

    private String type;

    private TicketHeader header;
    private HashMap<String, String> images;
    private List<String> pages;

    private HashMap<String, String> styles;

    private String logo_width;

    private TicketElement security_animation;

    /**
     * Default Constructor
     */
    public TicketTemplate() {
        super();
        type = "eos";
        images = new HashMap<String, String>();
        styles = new HashMap<String, String>();
    }

    /**
     * Convenience method to activate the security animation feature.
     *
     * @return true if a security animation is present and got enabled
     */
    public final boolean enableSecurityAnimation() {
        if (security_animation != null) {
            if (header == null) {
                header = new TicketHeader();
            }

            TicketBorders global = new TicketBorders();
            header.setGlobal(global);

            ColorElement background = new ColorElement();
            background.setColor("#80808080");

            global.setLeft(null);
            global.setTop(null);
            global.setBottom(null);
            global.setRight(null);
            global.setBackground(background);

            // the header is prepared, now the animation is applied to this template
            security_animation.applyTo(this);

            return true;
        }

        return false;
    }

    /**
     * Get type.
     *
     * @return the type
     */
    public final String getType() {
        return type;
    }

    /**
     * Get header.
     *
     * @return the header
     */
    public final TicketHeader getHeader() {
        return this.header;
    }

    /**
     * Sets the header.
     *
     * @param header the header to set
     */
    public final void setHeader(final TicketHeader header) {
        this.header = header;
    }

    /**
     * Get images.
     *
     * @return the images
     */
    public final HashMap<String, String> getImages() {
        return this.images;
    }

    /**
     * Sets the images.
     *
     * @param images the images to set
     */
    public final void setImages(final HashMap<String, String> images) {
        this.images = images;
    }

    /**
     * Get style.
     *
     * @param key the key
     * @return the style
     */
    public final String getStyle(final String key) {
        // Returns "" rather than null when styles is null or the key is missing. A key mapped to
        // null still returns null.
        if (styles != null && styles.containsKey(key)) {
            return styles.get(key);
        }
        return "";
    }

    /**
     * Sets the styles.
     *
     * @param styles     the styles to set
     */
    public final void setStyles(final HashMap<String, String> styles) {
        this.styles = styles;
    }

    /**
     * Get pages.
     *
     * @return the pages
     */
    public final List<String> getPages() {
        return this.pages;
    }

    public final void setPages(final List<String> pages) {
        this.pages = pages;
    }

    /**
     * Get background image url.
     *
     * @return the background image
     */
    public final String getBackgroundImage() {
        // Null when images is null or has no "background" entry.
        if (images != null) {
            return images.get("background");
        }
        return null;
    }

    public final String getLogoWidth() {
        return this.logo_width;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime
                * result
                + ((header == null) ? 0 : header
                .hashCode());
        result = prime * result
                + ((images == null) ? 0 : images.hashCode());
        result = prime * result
                + ((pages == null) ? 0 : pages.hashCode());
        result = prime * result
                + ((styles == null) ? 0 : styles.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        TicketTemplate other = (TicketTemplate) obj;
        if (header == null) {
            if (other.header != null) {
                return false;
            }
        } else if (!header.equals(other.header)) {
            return false;
        }
        if (images == null) {
            if (other.images != null) {
                return false;
            }
        } else if (!images.equals(other.images)) {
            return false;
        }
        if (pages == null) {
            if (other.pages != null) {
                return false;
            }
        } else if (!pages.equals(other.pages)) {
            return false;
        }
        if (styles == null) {
            if (other.styles != null) {
                return false;
            }
        } else if (!styles.equals(other.styles)) {
            return false;
        }
        return true;
    }
}
