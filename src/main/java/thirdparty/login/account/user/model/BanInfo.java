/*
 * Holds a tip message and two button labels with their int codes, and implements Parcelable so a
 * tip can travel inside a Bundle or Intent.
 */
package thirdparty.login.account.user.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A login tip (ban, account conflict) with its two buttons and the action code of each.
 */
public class BanInfo implements Parcelable {

    public String message;
    public String negativeText;
    public int negativeCode;
    public String positiveText;
    public int positiveCode;

    /**
     * Leaves every field null or 0, so callers fill the public fields directly.
     */
    public BanInfo() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: string, string, int, string, int. Changing
     * one side without the other shifts every later field.
     */
    protected BanInfo(Parcel in) {
        message = in.readString();
        negativeText = in.readString();
        negativeCode = in.readInt();
        positiveText = in.readString();
        positiveCode = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(message);
        dest.writeString(negativeText);
        dest.writeInt(negativeCode);
        dest.writeString(positiveText);
        dest.writeInt(positiveCode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable needs this static CREATOR to rebuild single instances and arrays when a parcel is
     * read back.
     */
    public static final Creator<BanInfo> CREATOR = new Creator<BanInfo>() {
        @Override
        public BanInfo createFromParcel(Parcel in) {
            return new BanInfo(in);
        }

        @Override
        public BanInfo[] newArray(int size) {
            return new BanInfo[size];
        }
    };
}
