package gms.client;

import com.google.android.gms.common.api.Status;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;

public class StatusResultFactory {

    public static ApiException fromStatus(Status status) {
        // When hasResolution() is true the resolvable subclass is returned. Otherwise a plain ApiException
        // is returned.
        if (status.hasResolution())
            return new ResolvableApiException(status);
        else
            return new ApiException(status);
    }
}
