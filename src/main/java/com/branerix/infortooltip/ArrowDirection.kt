/*
 * Enumerates six arrow placements: start, center or end along a top or bottom edge.
 */
package com.branerix.infortooltip

enum class ArrowDirection {

    //Top arrows
    ARROW_TOP_START,
    ARROW_TOP_CENTER,
    ARROW_TOP_END,

    //Bottom arrows
    ARROW_BOTTOM_START,
    ARROW_BOTTOM_CENTER,
    ARROW_BOTTOM_END



}
