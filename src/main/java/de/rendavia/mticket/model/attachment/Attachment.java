/*
 * Carries an attachment's identifier, hash, MIME type, size and URL, which are set only through
 * the constructors. Android can pass it between components as a Parcel: CREATOR rebuilds instances
 * through the Parcel constructor, which must read the fields in the order writeToParcel writes
 * them.
 */
package de.rendavia.mticket.model.attachment;

import android.os.Parcel;
import android.os.Parcelable;

import de.rendavia.mticket.model.BaseModel;

public class Attachment extends BaseModel implements Parcelable {

    /**
     * Android finds this static field by name when it unparcels Attachment objects; newArray only
     * allocates an array whose slots are null.
     */
    public static final Creator<Attachment> CREATOR = new Creator<Attachment>() {
        @Override
        public Attachment createFromParcel(Parcel source) {
            return new Attachment(source);
        }

        @Override
        public Attachment[] newArray(int size) {
            return new Attachment[size];
        }
    };

    private String identifier;
    private String hash;
    private String mime_type;
    private int size;
    private String url;

    public Attachment() {
    }

    public Attachment(final String identifier, final String hash, final String mimeType, final int size, final String url) {
        this.identifier = identifier;
        this.hash = hash;
        this.mime_type = mimeType;
        this.size = size;
        this.url = url;
    }

    public final String getIdentifier() {
        return identifier;
    }

    public final String getHash() {
        return hash;
    }

    public final String getMimeType() {
        return mime_type;
    }

    public final int getSize() {
        return size;
    }

    public final String getUrl() {
        return url;
    }

    /**
     * Reads identifier, hash, mime_type, size and url in the same order writeToParcel writes them;
     * reordering either side shifts every later field.
     */
    public Attachment(Parcel in) {
        this.identifier = in.readString();
        this.hash = in.readString();
        this.mime_type = in.readString();
        this.size = in.readInt();
        this.url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.identifier);
        dest.writeString(this.hash);
        dest.writeString(this.mime_type);
        dest.writeInt(this.size);
        dest.writeString(this.url);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the Parcel.
        return 0;
    }
}
