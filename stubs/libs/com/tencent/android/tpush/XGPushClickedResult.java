// Stand-in for Tencent push (TPNS/XG; not served by any registry; a push service, not rebuilt): a tapped notification.
package com.tencent.android.tpush;

/**
 * Empty here; the push SDK's class has getters for the clicked notification.
 */
public class XGPushClickedResult {
}
