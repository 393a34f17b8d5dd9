/*
 * Three row kinds, each with a fixed integer id from 1 to 3.
 */
package com.branerix.go.models

enum class RowType(val id: Int) {
    TopHeader(1),
    CatHeader(2),
    ProductRow(3);
}
