/*
 * Stand-in for the doodle library's DoodleParams (cn.hzw.doodle), which is not served: the
 * Parcelable settings MainPage hands to the doodle editor, with the five fields it sets.
 */
package cn.hzw.doodle;

import android.os.Parcel;
import android.os.Parcelable;

public class DoodleParams implements Parcelable {

    /** Path of the image to draw on. */
    public String mImagePath;
    /** Size of one paint unit. */
    public float mPaintUnitSize;
    public int mPaintColor;
    /** Whether drawn items may be scaled. */
    public boolean mSupportScaleItem;
    /** Zoom factor of the magnifier. */
    public float mZoomerScale;

    public DoodleParams() {
    }

    protected DoodleParams(Parcel in) {
        mImagePath = in.readString();
        mPaintUnitSize = in.readFloat();
        mPaintColor = in.readInt();
        mSupportScaleItem = in.readByte() != 0;
        mZoomerScale = in.readFloat();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mImagePath);
        dest.writeFloat(mPaintUnitSize);
        dest.writeInt(mPaintColor);
        dest.writeByte((byte) (mSupportScaleItem ? 1 : 0));
        dest.writeFloat(mZoomerScale);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DoodleParams> CREATOR = new Creator<DoodleParams>() {
        @Override
        public DoodleParams createFromParcel(Parcel in) {
            return new DoodleParams(in);
        }

        @Override
        public DoodleParams[] newArray(int size) {
            return new DoodleParams[size];
        }
    };
}
