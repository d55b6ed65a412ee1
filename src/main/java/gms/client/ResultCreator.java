package gms.client;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.RootTelemetryConfiguration;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Builds a RootTelemetryConfiguration from a parcel written as numbered fields.
 */
public final class ResultCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int intVal = SafeParcelReader.validateObjectHeader(parcel);
        boolean extra = false;
        boolean iGradient = false;
        // Fields absent from the parcel keep these defaults of false or 0.
        int isPhotoIri = 0;
        int backgroundBlurRadius = 0;
        int chatSyncIn = 0;
        // intVal is the end offset of this object, and reading stops there.
        while (parcel.dataPosition() < intVal) {
            int n = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(n)) {
                case 1:
                    backgroundBlurRadius = SafeParcelReader.readInt(parcel, n);
                    break;
                case 2:
                    extra = SafeParcelReader.readBoolean(parcel, n);
                    break;
                case 3:
                    iGradient = SafeParcelReader.readBoolean(parcel, n);
                    break;
                case 4:
                    isPhotoIri = SafeParcelReader.readInt(parcel, n);
                    break;
                case 5:
                    chatSyncIn = SafeParcelReader.readInt(parcel, n);
                    break;
                default:
                    // Unknown field ids are skipped, so parcels carrying extra fields still read.
                    SafeParcelReader.skipUnknownField(parcel, n);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, intVal);
        return new RootTelemetryConfiguration(backgroundBlurRadius, extra, iGradient, isPhotoIri, chatSyncIn);
    }

    @Override
    public final Object[] newArray(int size) {
        return new RootTelemetryConfiguration[size];
    }
}
