/*
 * Immutable value object holding three optional session settings plus a cache duration and the
 * time the cache was updated. equals, hashCode and toString each cover all five fields. Two
 * instances built from the same values therefore compare equal and hash alike.
 */
package app.sessionconfig;

import kotlin.jvm.internal.Intrinsics;

public final class SessionConfigs {
    /**
     * Every field may be null, and the accessors return it as is.
     */
    private final Boolean sessionEnabled;

    private final Double samplingRate;

    private final Integer restartTimeout;

    private final Integer cacheDuration;

    private final Long cacheUpdatedTime;

    public SessionConfigs(Boolean sessionEnabled, Double samplingRate, Integer restartTimeout, Integer cacheDuration, Long cacheUpdatedTime) {
        this.sessionEnabled = sessionEnabled;
        this.samplingRate = samplingRate;
        this.restartTimeout = restartTimeout;
        this.cacheDuration = cacheDuration;
        this.cacheUpdatedTime = cacheUpdatedTime;
    }

    public final Integer getCacheDuration() {
        return this.cacheDuration;
    }

    public final Long getCacheUpdatedTime() {
        return this.cacheUpdatedTime;
    }

    public final Boolean getSessionEnabled() {
        return this.sessionEnabled;
    }

    public final Integer getRestartTimeout() {
        return this.restartTimeout;
    }

    public final Double getSamplingRate() {
        return this.samplingRate;
    }

    /**
     * Compares field by field with null-safe equality, so two null fields count as equal.
     */
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof SessionConfigs)) return false;
        SessionConfigs that = (SessionConfigs) other;

        if (!Intrinsics.areEqual(this.sessionEnabled, that.sessionEnabled)) return false;
        if (!Intrinsics.areEqual(this.samplingRate, that.samplingRate)) return false;
        if (!Intrinsics.areEqual(this.restartTimeout, that.restartTimeout)) return false;
        if (!Intrinsics.areEqual(this.cacheDuration, that.cacheDuration)) return false;
        if (!Intrinsics.areEqual(this.cacheUpdatedTime, that.cacheUpdatedTime)) return false;
        return true;
    }

    /**
     * Each null field counts as 0, and each step multiplies by 31. With only cacheDuration set to
     * 1, the result goes 0, 0, 0, 1, then 31 * 1 + 0 = 31.
     */
    public int hashCode() {
        int result = (this.sessionEnabled == null) ? 0 : this.sessionEnabled.hashCode();
        result = 31 * result + (this.samplingRate == null ? 0 : this.samplingRate.hashCode());
        result = 31 * result + (this.restartTimeout == null ? 0 : this.restartTimeout.hashCode());
        result = 31 * result + (this.cacheDuration == null ? 0 : this.cacheDuration.hashCode());
        result = 31 * result + (this.cacheUpdatedTime == null ? 0 : this.cacheUpdatedTime.hashCode());
        return result;
    }

    /**
     * The labels for sampling rate and restart timeout carry a session prefix that the field names
     * lack, so searches of log output must use those longer labels.
     */
    public String toString() {
        return "SessionConfigs(sessionEnabled=" + this.sessionEnabled + ", sessionSamplingRate=" + this.samplingRate + ", sessionRestartTimeout=" + this.restartTimeout + ", cacheDuration=" + this.cacheDuration + ", cacheUpdatedTime=" + this.cacheUpdatedTime + ')';
    }
}
