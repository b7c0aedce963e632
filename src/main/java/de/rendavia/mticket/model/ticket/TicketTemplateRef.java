/*
 * Ties a ticket template's content to a template id, a purchase id and a backend key. Equality and
 * hashing depend only on the content and the purchase id.
 */
package de.rendavia.mticket.model.ticket;

import de.rendavia.mticket.model.BaseModel;

/**
 * Links a {@link TicketTemplate} to the purchase and backend it belongs to.
 */
public class TicketTemplateRef extends BaseModel {
    private String template_id;
    private String purchase_id;
    private String backend_key;
    private TicketTemplate content;

    public final void setTemplateId(final String templateId) {
        this.template_id = templateId;
    }

    public final String getPurchaseId() {
        return purchase_id;
    }

    public final void setPurchaseId(final String purchaseId) {
        this.purchase_id = purchaseId;
    }

    public final String getBackendKey() {
        return backend_key;
    }

    public final void setBackendKey(final String backendKey) {
        this.backend_key = backendKey;
    }

    public final TicketTemplate getContent() {
        return content;
    }

    public final void setContent(final TicketTemplate content) {
        this.content = content;
    }

    /**
     * Only content and purchase_id feed the hash, matching equals. template_id and backend_key
     * play no part, so refs for one purchase with identical content on different backends are
     * equal.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result
                + (content == null ? 0 : content.hashCode());
        result = prime * result
                + (purchase_id == null ? 0 : purchase_id.hashCode());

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
        // The getClass check means a subclass instance never equals a TicketTemplateRef.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final TicketTemplateRef other = (TicketTemplateRef) obj;
        // Content is compared with TicketTemplate.equals, which looks at header, images, pages and
        // styles; other template fields, such as its type, do not count.
        if (content == null) {
            if (other.content != null) {
                return false;
            }
        } else if (!content.equals(other.content)) {
            return false;
        }
        if (purchase_id == null) {
            if (other.purchase_id != null) {
                return false;
            }
        } else if (!purchase_id.equals(other.purchase_id)) {
            return false;
        }
        return true;
    }
}
