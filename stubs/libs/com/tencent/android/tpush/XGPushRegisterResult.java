// Stand-in for Tencent push (TPNS/XG; not served by any registry; a push service, not rebuilt): the result of a registration.
package com.tencent.android.tpush;

/**
 * Empty here; the push SDK's class has getters such as getToken.
 */
public class XGPushRegisterResult {
}
