/*
 * Closed set wrapping a HomeModel or a NativeAppModel, so `when` checks can be exhaustive.
 */
package com.branerix.go.models

sealed class ModelItem {
    data class HomeModelItem(val homeModel: HomeModel) : ModelItem()
    data class NativeAppModelItem(val nativeAppModel: NativeAppModel) : ModelItem()
}
