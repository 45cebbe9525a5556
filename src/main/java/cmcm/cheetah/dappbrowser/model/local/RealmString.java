/*
 * Wraps a single string so it can be stored in Realm, where lists of plain strings need an object
 * type, and sent through an Android Parcel. All access goes through the realmGet$value and
 * realmSet$value pair required by the O00O00o interface. The parcel holds just that one string,
 * written by writeToParcel and read back by the Parcel constructor.
 */
package cmcm.cheetah.dappbrowser.model.local;

import android.os.Parcel;
import android.os.Parcelable;

import io.realm.O00O00o;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

public class RealmString extends RealmObject implements Parcelable, O00O00o {
    private String value;

	/**
	 * Each constructor first lets a Realm proxy subclass attach its object context, so the setter
	 * call that follows reaches the managed storage.
	 */
	public RealmString() {
		if (this instanceof RealmObjectProxy) {
			((RealmObjectProxy) this).realm$injectObjectContext();
		}
	}

	public RealmString(String value) {
		if (this instanceof RealmObjectProxy) {
			((RealmObjectProxy) this).realm$injectObjectContext();
		}
		this.realmSet$value(value);
	}

	public String getValue() {
		return realmGet$value();
	}

    protected RealmString(Parcel in) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // Reads the one string writeToParcel writes; the two must stay in step if fields are
        // added.
        realmSet$value(in.readString());
    }

    @Override
    public int describeContents() {
        // 0 because the parcel carries only a string, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(realmGet$value());
    }

    @SuppressWarnings("unused")
    public static final Creator<RealmString> CREATOR = new Creator<RealmString>() {
        @Override
        public RealmString createFromParcel(Parcel in) {
            return new RealmString(in);
        }

        @Override
        public RealmString[] newArray(int size) {
            return new RealmString[size];
        }
    };

    @Override
    public String realmGet$value() {
        return value;
    }

    @Override
    public void realmSet$value(String value) {
        this.value = value;
    }
}
