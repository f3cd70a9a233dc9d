// Stand-in for the LiteOrm library (com.litesuits.orm, not served): who assigns the primary key.
package com.litesuits.orm.db.enums;

public enum AssignType {
    /** The caller sets the key before saving. */
    BY_MYSELF,
    /** SQLite assigns the key on the first save (while the field is 0); it is written back into the object. */
    AUTO_INCREMENT
}
