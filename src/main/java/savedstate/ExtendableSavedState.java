/*
 * Saves a map of named Bundles on top of a view's parent saved state, so one view can store
 * several pieces of state under string keys. writeToParcel writes the parent state, then the entry
 * count, then the keys as a string array and the values as a typed Bundle array. The parcel
 * constructor reads these back in the same order and rebuilds the map by index. Both
 * createFromParcel forms in CREATOR route to that constructor.
 */
package savedstate;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.collection.SimpleArrayMap;
import androidx.customview.view.AbsSavedState;

public class ExtendableSavedState extends AbsSavedState {
    /**
     * The map is public and mutable: callers add entries after construction, and its contents at
     * write time are what get parcelled.
     */
    public final SimpleArrayMap<String, Bundle> states;

    private ExtendableSavedState(Parcel parcel, ClassLoader classLoader) {
        super(parcel, classLoader);
        // The count must be read first because it sizes both arrays, which the next two reads fill
        // to exactly that length.
        int count = parcel.readInt();
        String[] keys = new String[count];
        parcel.readStringArray(keys);
        Bundle[] values = new Bundle[count];
        parcel.readTypedArray(values, Bundle.CREATOR);
        states = new SimpleArrayMap<>(count);
        // keys[i] pairs with values[i] because writeToParcel filled both arrays from the same map
        // index.
        for (int i = 0; i < count; i++) states.put(keys[i], values[i]);
    }

    @Override public String toString() {
        return "ExtendableSavedState{" + Integer.toHexString(System.identityHashCode(this)) +
                " states=" + states + "}";
    }

    @Override public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        int count = states.size();
        out.writeInt(count);
        String[] keys = new String[count];
        Bundle[] values = new Bundle[count];
        // Copies entries by index so keys and values stay aligned. For example, a map with entries
        // a and b writes count 2, then [a, b], then their two Bundles in that order.
        for (int i = 0; i < count; i++) {
            keys[i] = states.keyAt(i);
            values[i] = states.valueAt(i);
        }
        out.writeStringArray(keys);
        out.writeTypedArray(values, 0);
    }

    /**
     * Used when saving: it wraps the parent state and starts with an empty map.
     */
    public ExtendableSavedState(Parcelable superState) {
        super(superState);
        states = new SimpleArrayMap<>();
    }

    public static final Parcelable.Creator<ExtendableSavedState> CREATOR =
            new Parcelable.ClassLoaderCreator<ExtendableSavedState>() {
                @Override public ExtendableSavedState createFromParcel(Parcel in) {
                    // Without a loader, the parent state is read with a null ClassLoader.
                    return new ExtendableSavedState(in, null);
                }

                @Override public ExtendableSavedState createFromParcel(Parcel in, ClassLoader loader) {
                    return new ExtendableSavedState(in, loader);
                }

                @Override public ExtendableSavedState[] newArray(int size) {
                    return new ExtendableSavedState[size];
                }
            };
}
