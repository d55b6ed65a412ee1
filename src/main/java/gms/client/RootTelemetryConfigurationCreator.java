/*
 * Reads a RootTelemetryConfiguration from a SafeParcel parcel: the object header gives the end
 * offset, and each field header gives an id that chooses which constructor argument it fills. The
 * order of fields in the parcel does not matter, and when an id repeats, the last value read is
 * kept.
 */
package gms.client;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.RootTelemetryConfiguration;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Builds a RootTelemetryConfiguration from a parcel written as numbered fields.
 */
public final class RootTelemetryConfigurationCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        boolean methodInvocationTelemetryEnabled = false;
        boolean methodTimingTelemetryEnabled = false;
        // Fields absent from the parcel keep these defaults of false or 0.
        int batchPeriodMillis = 0;
        int version = 0;
        int maxMethodInvocationsInBatch = 0;
        // end is the end offset of this object, and reading stops there.
        while (parcel.dataPosition() < end) {
            // Each header holds the field id together with the field's size, so the read call that
            // takes the header knows how many bytes to consume.
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    version = SafeParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    methodInvocationTelemetryEnabled = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 3:
                    methodTimingTelemetryEnabled = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 4:
                    batchPeriodMillis = SafeParcelReader.readInt(parcel, header);
                    break;
                case 5:
                    maxMethodInvocationsInBatch = SafeParcelReader.readInt(parcel, header);
                    break;
                default:
                    // Unknown field ids are skipped, so parcels carrying extra fields still read.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Fails when the read position is not exactly at end, so a bad length shows up as an error
        // here and is not read into later data.
        SafeParcelReader.ensureAtEnd(parcel, end);
        // The constructor arguments follow the field ids 1 to 5 in order.
        return new RootTelemetryConfiguration(version, methodInvocationTelemetryEnabled, methodTimingTelemetryEnabled, batchPeriodMillis, maxMethodInvocationsInBatch);
    }

    @Override
    public final Object[] newArray(int size) {
        // Typed array, so that arrays read from a parcel have the element type
        // RootTelemetryConfiguration.
        return new RootTelemetryConfiguration[size];
    }
}
