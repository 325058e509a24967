// Stand-in for io.realm.FieldAttribute (realm-android-library).
package io.realm;

public enum FieldAttribute {
    REQUIRED,
    PRIMARY_KEY
}
