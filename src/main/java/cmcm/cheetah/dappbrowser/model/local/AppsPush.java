/*
 * A dapp that can travel between Android components as a Parcelable. It is filled through the
 * setters, written by writeToParcel and rebuilt through CREATOR on the receiving side.
 */
package cmcm.cheetah.dappbrowser.model.local;

import android.os.Parcel;
import android.os.Parcelable;

/** The dapp a dapp push names, handed to MainActivity to open its detail. */
public class AppsPush extends AppsBean implements Parcelable {
    public AppsPush() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: id, name, banner,
     * long_desc, short_desc, preview, url, author. A Parcel carries no field names, so changing
     * one order without the other mixes the values up.
     */
    private AppsPush(Parcel in) {
        id = in.readInt();
        name = in.readString();
        banner = in.readString();
        long_desc = in.readString();
        short_desc = in.readString();
        preview = in.readString();
        url = in.readString();
        author = in.readString();
    }

    /**
     * Parcelable requires this static field named CREATOR; Android uses it to rebuild single
     * instances and arrays from a Parcel.
     */
    public static final Creator<AppsPush> CREATOR = new Creator<AppsPush>() {
        @Override
        public AppsPush createFromParcel(Parcel in) {
            return new AppsPush(in);
        }

        @Override
        public AppsPush[] newArray(int size) {
            return new AppsPush[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(banner);
        dest.writeString(long_desc);
        dest.writeString(short_desc);
        dest.writeString(preview);
        dest.writeString(url);
        dest.writeString(author);
    }

    @Override
    public int describeContents() {
        // 0 means the Parcel holds no file descriptors.
        return 0;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public void setLong_desc(String long_desc) {
        this.long_desc = long_desc;
    }

    public void setShort_desc(String short_desc) {
        this.short_desc = short_desc;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setAuthor(String author) {
        this.author = author;
    }
}
