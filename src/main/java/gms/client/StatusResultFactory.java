package gms.client;

import com.google.android.gms.common.api.Status;

import errors.ResolvableStatusException;
import errors.StatusException;

public class StatusResultFactory {

    public static StatusException fromStatus(Status status) {
        // When F() is true the resolvable subclass is returned. Otherwise a plain StatusException
        // is returned.
        if (status.F())
            return new ResolvableStatusException(status);
        else
            return new StatusException(status);
    }
}
