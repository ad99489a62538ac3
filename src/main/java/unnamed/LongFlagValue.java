/*
 * Hands a key and Long default to GservicesValue; zzd casts zzbq to Long and then throws
 * NullPointerException for every argument.
 */
package unnamed;

import com.google.android.gms.common.config.GservicesValue;

public final class LongFlagValue extends GservicesValue {
    @Override
    public final Object zzd(String str) {
        Long l = (Long) zzbq;
        throw new NullPointerException();
    }

    public LongFlagValue(String str, Long l) {
        super(str, l);
    }
}
