// Stand-in for play-services-flags' internal type zzd (not in any served artifact): the app's copy of
// com.google.android.gms.internal.flags.zzb names it only as the type of an unused static field.
package com.google.android.gms.internal.flags;

public interface zzd {
}
