/*
 * Value types a schema attribute's "type" string must name exactly, since callers use
 * DataType.valueOf.
 */
package com.branerix.idm.database;

public enum DataType
{
    String,
    Integer,
    Decimal,
    Boolean,
    DateTime
}
