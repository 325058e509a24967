// Stand-in for SmartLocation's LocationAccuracy: the one accuracy the code asks for.
package io.nlopez.smartlocation.location.config;

public enum LocationAccuracy {
    HIGH
}
