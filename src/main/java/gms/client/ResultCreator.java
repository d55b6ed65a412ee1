package gms.client;

import android.os.Parcel;
import android.os.Parcelable;

import parcel.ParcelReader;

/**
 * Builds a ResultConfig from a parcel written as numbered fields.
 */
public final class ResultCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int intVal = ParcelReader.readObjectHeader(parcel);
        boolean extra = false;
        boolean iGradient = false;
        // Fields absent from the parcel keep these defaults of false or 0.
        int isPhotoIri = 0;
        int backgroundBlurRadius = 0;
        int chatSyncIn = 0;
        // intVal is the end offset of this object, and reading stops there.
        while (parcel.dataPosition() < intVal) {
            int n = ParcelReader.readFieldHeader(parcel);
            switch (ParcelReader.getFieldId(n)) {
                case 1:
                    backgroundBlurRadius = ParcelReader.readInt(parcel, n);
                    break;
                case 2:
                    extra = ParcelReader.readBoolean(parcel, n);
                    break;
                case 3:
                    iGradient = ParcelReader.readBoolean(parcel, n);
                    break;
                case 4:
                    isPhotoIri = ParcelReader.readInt(parcel, n);
                    break;
                case 5:
                    chatSyncIn = ParcelReader.readInt(parcel, n);
                    break;
                default:
                    // Unknown field ids are skipped, so parcels carrying extra fields still read.
                    ParcelReader.skipField(parcel, n);
                    break;
            }
        }
        ParcelReader.ensureAtEnd(parcel, intVal);
        return new ResultConfig(backgroundBlurRadius, extra, iGradient, isPhotoIri, chatSyncIn);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ResultConfig[size];
    }
}
